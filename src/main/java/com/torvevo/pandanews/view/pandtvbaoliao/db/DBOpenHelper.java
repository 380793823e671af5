/*
 * SQLiteOpenHelper calls onCreate the first time the history database is opened, and calls
 * onUpgrade when DB_VERSION is higher than the stored version.
 */
package com.torvevo.pandanews.view.pandtvbaoliao.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 报料浏览记录数据库(history表)，由HistoryDao使用。
 * 上传任务在upload.db(DBHelper)，草稿在baoliao_save_database(DatabaseUtil)。
 */
public class DBOpenHelper extends SQLiteOpenHelper {

	/** 数据库名称 **/
	public static final String DB_NAME = "baoliao_history.db";
	/** 数据库版本号 **/
	public static final int DB_VERSION = 1;
	/** 浏览记录表 **/
	public static final String TABLE_HISTORY = "history";

	public DBOpenHelper(Context context) {
		// A null factory means the default cursor factory is used.
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// ID为服务器上报料的id，_id为本表主键；IMAGE_URL、VIDEO_URL、AUDIO_URL 存是否有这种附件
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_HISTORY
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, ID INTEGER, MESSAGE TEXT,"
				+ " ADDRESS TEXT, LONGITUDE DOUBLE, LATITUDE DOUBLE, TAGS TEXT, USERID TEXT,"
				+ " USERNAME TEXT, TIME TEXT, IMAGE_URL TEXT, VIDEO_URL TEXT, AUDIO_URL TEXT,"
				+ " REPLY TEXT, STATUS INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// 浏览记录可以丢弃，升级时重建
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_HISTORY);
		// Because the table is recreated after the drop, every stored history row is lost on any
		// version change.
		onCreate(db);
	}
}
