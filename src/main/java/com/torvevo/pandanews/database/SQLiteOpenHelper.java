/*
 * Opens the app's single SQLite database file and hands all schema work to Tables.createTable,
 * both when the file is first created and on any version bump. Raising DATABASE_VERSION runs
 * createTable again and nothing else, so altering an existing table needs its own step in
 * onUpgrade.
 */
package com.torvevo.pandanews.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

/**
 * 本应用数据库（下载任务、新闻浏览、查看历史、用户投票）的帮助类。
 * 表结构见 Tables；各 Service/DAO 每次 new 一个，用完关闭数据库。
 */
public class SQLiteOpenHelper extends android.database.sqlite.SQLiteOpenHelper {
	private static final String TAG = "database.SQLiteOpenHelper";
	/** 数据库文件名 */
	public static final String DATABASE_NAME = "pandanews.db";
	/** 数据库版本 */
	public static final int DATABASE_VERSION = 1;

	public SQLiteOpenHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.v(TAG, "onCreate " + DATABASE_NAME);
		Tables.createTable(db);
	}

	/**
	 * 建表语句都是 IF NOT EXISTS，升级时只补建缺少的表，已有表和数据保持不变。
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.v(TAG, "onUpgrade " + oldVersion + " -> " + newVersion);
		Tables.createTable(db);
	}
}
