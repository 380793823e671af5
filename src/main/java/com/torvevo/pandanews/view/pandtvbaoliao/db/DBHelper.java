/*
 * Creates and upgrades the SQLite file upload.db at version 3. It holds one table for upload tasks
 * and one for their files, and the taskid column of upload_file links the two.
 */
package com.torvevo.pandanews.view.pandtvbaoliao.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库辅助类
 * 
 */
public class DBHelper extends SQLiteOpenHelper {

	/** 数据库版本号 **/
	public static final int DB_VERSION = 3;
	/** 数据库名称 **/
	public static final String DB_NAME = "upload.db";
	/** 任务表名称 **/
	public static final String TABLE_UPLOAD_TASK = "upload_task";
	/** 文件表名称 **/
	public static final String TABLE_UPLOAD_FILE = "upload_file";

	public DBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		// The phone column is part of the fresh schema, so a new install at version 3 needs no
		// upgrade step.
		db.execSQL("CREATE TABLE upload_task (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "message VARCHAR(100), address VARCHAR(10), lon DOUBLE, lat DOUBLE, tags VARCHAR(10),"
				+ " userid VARCHAR(10), username VARCHAR(10),usernickname VARCHAR(10), phone VARCHAR(11), time VARCHAR(20), status INTEGER)");

		db.execSQL("CREATE TABLE upload_file (_id INTEGER PRIMARY KEY AUTOINCREMENT, taskid INTEGER, "
				+ "filePath VARCHAR(100), serverPath VARCHAR(100), uuid VARCHAR(10), md5 VARCHAR(20), "
				+ "fileType INTEGER, totalBytes INTEGER, currentBytes INTEGER, status INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		// Only a step from exactly 2 to 3 keeps data, by adding the phone column. Any other pair,
		// such as 1 to 3, drops both tables and recreates them, discarding every stored task and
		// file.
		if(oldVersion==2&&newVersion==3){
			db.execSQL("ALTER TABLE [upload_task] ADD [phone] VARCHAR(11)");
			System.out.println("upgrad database [upload] alter table [upload_task] add [phone] field");
		}else{
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_UPLOAD_TASK);
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_UPLOAD_FILE);
			onCreate(db);		
		}
		
	}
}
