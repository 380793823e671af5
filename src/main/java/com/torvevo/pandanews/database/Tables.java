/*
 * Defines the table and column names and the CREATE statements for the app's local SQLite schema,
 * and createTable runs them all in one pass. Each statement uses CREATE TABLE IF NOT EXISTS, so
 * running createTable on an existing database leaves its tables and data alone and does not alter
 * the columns of an older table.
 */
package com.torvevo.pandanews.database;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

/**
 * 数据库表结构设计
 * @file Tables.java
 */

public class Tables {
	private static String Tag="database.Tables";
	//下载任务表
	public static final String TABLE_LOAD_NAME 		= "downloadinfo";
	public static final String TABLE_LOAD_ID 		= "downloadinfoId";
	public static final String TABLE_LOAD_TITLE 	= "titleid";
	public static final String TABLE_LOAD_LOADURL 	= "loadurl";
	public static final String TABLE_LOAD_FILEURL 	= "fileurl";
	public static final String TABLE_LOAD_LOCALName = "localname";
	public static final String TABLE_LOAD_STARTPOS 	= "startPos";
	public static final String TABLE_LOAD_ENDPOS 	= "endPos";
	public static final String TABLE_LOAD_TYPE 		= "loadtype";
	public static final String TABLE_LOAD_STATE 	= "loadstate";
	public static final String TABLE_LOAD_PID 		= "progrmId";
	public static final String TABLE_LOAD_PIC 		= "progrmImage";
	//查看历史记录表
	public static final String TABLE_HISTROY = "hisrecord";
	//新闻浏览表
	public static final String TABLE_NEWS = "pandanews";
	
	/**
	 * 创建表
	 * @param db
	 */
	public static void createTable(SQLiteDatabase db){
		// One try block covers every statement, so if one fails, the statements after it are
		// skipped and the error is only printed, not rethrown.
		try {
			Log.v(Tag,"开始创建表！！！");

			//创建下载列表表
			db.execSQL(getTableLoadSQL());
			
			//创建新闻表
			db.execSQL(getNewsTableSQL());
			//创新查看历史记录表
			db.execSQL(getHisTableSQL());
			Log.d("1111","pandanews创建成功");
			
			//创建存储用户所有投票ID的表
			String usersql ="CREATE TABLE IF NOT EXISTS user_vote"+
						"("+
						"_id INTEGER PRIMARY KEY AUTOINCREMENT,"+
						"voteid VARCHAR(20)"+
						");";
			db.execSQL(usersql);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 获取创建下载表的sql语句
	 * @return sql
	 */
	public static String getTableLoadSQL(){
		String sql="";
		// Built from the column constants, so renaming a constant changes the column only in new
		// databases; existing tables keep their old columns because of IF NOT EXISTS.
		sql+= "CREATE TABLE IF NOT EXISTS "+TABLE_LOAD_NAME ;
    	sql+=" ( ";
    	sql+=TABLE_LOAD_ID +" INTEGER primary key AutoIncrement,";      //下载单元ID
    	sql+=TABLE_LOAD_TITLE+" TEXT,";      //下载标题
    	sql+=TABLE_LOAD_LOADURL +" TEXT,";      //下载链接
    	sql+=TABLE_LOAD_FILEURL+" TEXT,";      //文件链接
    	sql+=TABLE_LOAD_LOCALName +" TEXT,";      //本地文件名
    	sql+=TABLE_LOAD_STARTPOS +" INTEGER,";     //下载起始位置
    	sql+=TABLE_LOAD_ENDPOS +" INTEGER,";       //下载结束位置
    	sql+=TABLE_LOAD_TYPE +" INTEGER,";   //下载类型
    	sql+=TABLE_LOAD_STATE+" INTEGER,"; //下载状态
    	sql+=TABLE_LOAD_PID+" INTEGER,"; //节目ID
    	sql+=TABLE_LOAD_PIC+" TEXT"; //节目缩略图
    	sql+=" ) ";
    	Log.v(Tag, sql);
		return sql;
	}
	/**
	 * 获取创建新闻列表表的sql语句
	 * @return sql
	 */
	public static String getNewsTableSQL(){
		// The auto-increment _id rises with each insert, and the newest-first lists in the
		// services depend on it through order by _id desc.
		String sql = "CREATE TABLE IF NOT EXISTS "+TABLE_NEWS+
	    	"(_id INTEGER primary key AutoIncrement,"+
	    	"newsid INTEGER,"+
	    	"title VARCHAR(100),"+
	    	"type INTEGER,"+
	    	"imageurl VARCHAR(50)"+ 	
	    	")";
		return sql;
	}
	/**
	 * 获取创建用户浏览记录列表表的sql
	 * @return sql
	 */
	public static String getHisTableSQL(){
		// The columns match the news table's, so rows from both tables are read into Content using
		// the same column names.
		String sql = "CREATE TABLE IF NOT EXISTS "+TABLE_HISTROY+
			    "(_id INTEGER primary key AutoIncrement,"+
			    "newsid INTEGER,"+
			    "title VARCHAR(100),"+
			    "type INTEGER,"+
			    "imageurl VARCHAR(50)"+
			    ")";
		return sql;
	}
}
