/*
 * Opens the app's SQLite database and creates its two tables on first open. Channel rows are keyed
 * by an auto-increment _id, and praise rows are keyed by content id.
 */
package cdv.wanzhou.mobilestation.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地数据库：栏目表和点赞表
 */
public class SQLHelper extends SQLiteOpenHelper {

	public static final String DB_NAME = "database.db";
	public static final int VERSION = 1;
	public static final String TABLE_CHANNEL = "channel";
	public static final String TABLE_PRAISE = "praise";

	public SQLHelper(Context context) {
		super(context, DB_NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE_CHANNEL + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " id INTEGER, name TEXT, type TEXT, groups TEXT, orderId INTEGER, selected INTEGER)");
		// Making id the primary key allows one row per content item, which lets PraiseManage use
		// replace to overwrite an earlier count.
		db.execSQL("CREATE TABLE " + TABLE_PRAISE + " (id TEXT PRIMARY KEY, count INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
