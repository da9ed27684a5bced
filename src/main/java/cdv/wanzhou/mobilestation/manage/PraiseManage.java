/*
 * Stores one praise count per content id in the praise table. insert overwrites any earlier row
 * for that id, and both lookups read only the count column.
 */
package cdv.wanzhou.mobilestation.manage;

import android.content.ContentValues;
import android.database.Cursor;

import cdv.wanzhou.mobilestation.db.SQLHelper;

/**
 * 本地保存点过赞的内容和当时的点赞数
 */
public class PraiseManage {

	private final SQLHelper dbHelper;

	private PraiseManage(SQLHelper dbHelper) {
		this.dbHelper = dbHelper;
	}

	public static PraiseManage getPraiseManage(SQLHelper dbHelper) {
		return new PraiseManage(dbHelper);
	}

	public boolean isHasInfors(String id) {
		Cursor cursor = query(id);
		// moveToFirst is false on an empty result, so an unknown id gives false.
		boolean has = cursor.moveToFirst();
		cursor.close();
		return has;
	}

	/** 返回保存的点赞数，未点过赞时返回 0 */
	public int queryPraiseCount(String id) {
		Cursor cursor = query(id);
		int count = cursor.moveToFirst() ? cursor.getInt(0) : 0;
		cursor.close();
		return count;
	}

	private Cursor query(String id) {
		return dbHelper.getReadableDatabase().query(SQLHelper.TABLE_PRAISE,
				new String[] { "count" }, "id = ?", new String[] { id }, null, null, null);
	}

	public void insert(String id, int count) {
		ContentValues values = new ContentValues();
		values.put("id", id);
		values.put("count", count);
		// replace deletes and reinserts on a primary-key clash, so two inserts for one id keep
		// only the latest count.
		dbHelper.getWritableDatabase().replace(SQLHelper.TABLE_PRAISE, null, values);
	}
}
