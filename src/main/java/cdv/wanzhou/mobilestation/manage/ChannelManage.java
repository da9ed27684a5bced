/*
 * Reads and writes the channel table through the given SQLHelper and splits rows by the selected
 * flag. Reads come back sorted by orderId. Writes only append rows and number orderId from each
 * list's position, so replacing a saved layout means calling deleteAllChannel before saving both
 * lists.
 */
package cdv.wanzhou.mobilestation.manage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cdv.wanzhou.mobilestation.data.ChannelItem;
import cdv.wanzhou.mobilestation.db.SQLHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 栏目的本地保存：selected 为 1 的是用户栏目，0 的是其他栏目
 */
public class ChannelManage {

	private final SQLHelper dbHelper;

	private ChannelManage(SQLHelper dbHelper) {
		this.dbHelper = dbHelper;
	}

	public static ChannelManage getManage(SQLHelper dbHelper) {
		// Returns a new wrapper on every call; all state lives in the database.
		return new ChannelManage(dbHelper);
	}

	public List<ChannelItem> getUserChannel() {
		return query(1);
	}

	public List<ChannelItem> getOtherChannel() {
		return query(0);
	}

	public void deleteAllChannel() {
		dbHelper.getWritableDatabase().delete(SQLHelper.TABLE_CHANNEL, null, null);
	}

	public void saveUserChannel(List<ChannelItem> userList) {
		save(userList, 1);
	}

	public void saveOtherChannel(List<ChannelItem> otherList) {
		save(otherList, 0);
	}

	private ArrayList<ChannelItem> query(int selected) {
		ArrayList<ChannelItem> list = new ArrayList<ChannelItem>();
		Cursor cursor = dbHelper.getReadableDatabase().query(SQLHelper.TABLE_CHANNEL,
				new String[] { "id", "name", "type", "groups", "orderId" }, "selected = ?",
				new String[] { String.valueOf(selected) }, null, null, "orderId");
		while (cursor.moveToNext()) {
			// selected is copied from the argument instead of being read from the cursor, because
			// the where clause already limits rows to that value.
			list.add(new ChannelItem(cursor.getInt(0), cursor.getString(1), cursor.getString(2),
					cursor.getString(3), cursor.getInt(4), selected));
		}
		cursor.close();
		return list;
	}

	private void save(List<ChannelItem> list, int selected) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		for (int i = 0; i < list.size(); i++) {
			ChannelItem item = list.get(i);
			ContentValues values = new ContentValues();
			values.put("id", item.id);
			values.put("name", item.name);
			values.put("type", item.type);
			values.put("groups", item.groups);
			// orderId is the index in the given list, not item.orderId, so the list [B, A] saves B
			// as 0 and A as 1 and reads back in that order.
			values.put("orderId", i);
			values.put("selected", selected);
			db.insert(SQLHelper.TABLE_CHANNEL, null, values);
		}
	}
}
