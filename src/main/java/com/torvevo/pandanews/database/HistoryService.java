/*
 * Keeps a browsing history of news items in the hisrecord table, mirroring ContentService's
 * operations on that table. Each method opens the database through its own helper, does one
 * insert, delete, lookup or count, and closes it before returning, so no state carries over
 * between calls. Rows map to Content through newsid, title, type and imageurl, and the
 * auto-increment _id gives the order in which entries were added.
 */
package com.torvevo.pandanews.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.torvevo.pandanews.bean.Content;

import java.util.ArrayList;
import java.util.List;

public class HistoryService {
	private SQLiteOpenHelper dbHelper;
	public HistoryService(Context context){
		/**
		 * 初始化DBOpenHelper
		 */
		dbHelper = new SQLiteOpenHelper(context);
	}
	/**
	 * 添加条目
	 * */
	public void insert(Content content) throws Exception{
		Log.d("insert","数据库插入操作");
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		// Nothing checks whether this newsid is already in the history, so viewing an item twice
		// leaves two rows unless the caller first tests getCountByNewsId.
		values.put("newsid", content.getId());
		values.put("title", content.getTitle());
		values.put("type", content.getType());
		values.put("imageurl", content.getImageURL());
		db.insert(Tables.TABLE_HISTROY, null, values);
		Log.d("lala","插入完毕了");
		db.close();
	}
	
	/**
	 * 删除指定条目
	 */
	public void deleteByContentID(Integer contentID) throws Exception{
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		String sql = "delete from hisrecord where newsid = ?";
		Object[] obj = new Object[]{contentID};
		// Removes every history row with this newsid; an unknown id deletes nothing and raises no
		// error.
		db.execSQL(sql, obj);
		db.close();
	}
	
	/**
	 * 删除所有条目
	 */
	public void deleteAll() throws Exception{
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		String sql = "delete from hisrecord";
		db.execSQL(sql);
		db.close();
	}
	
	/**
	 * 无/id查找一条记录
	 */
	public Content queryByContentID(Integer newsId) throws Exception{
		Content content = null;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		String sql = "select * from hisrecord where newsid = ?";
		// A null newsId throws NullPointerException here, before the query runs.
		String[] strArr = {newsId.toString()};
		Cursor cursor = db.rawQuery(sql, strArr);
		// Returns null when the item has no history row; when there are duplicates, the first row
		// returned wins.
		if(cursor.getCount() > 0){
			cursor.moveToFirst();
			content = new Content();
			content.setId(cursor.getInt(cursor.getColumnIndex("newsid")));
			content.setTitle(cursor.getString(cursor.getColumnIndex("title")));
			content.setType(cursor.getInt(cursor.getColumnIndex("type")));
			content.setImageURL(cursor.getString(cursor.getColumnIndex("imageurl")));
		}
		cursor.close();
		db.close();
		return content;
	}
	
	/**
	 * 文章查询
	 */
	public List<Content> queryAll(){
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// The most recent 20 entries by insertion order, newest first; older rows stay in the
		// table but are not returned.
		String sql = "select * from hisrecord order by _id desc limit 20";
		Cursor cursor = db.rawQuery(sql, null);
		List<Content> contentList = new ArrayList<Content>();
		while(cursor.moveToNext()){
			Content content = new Content();
			content.setId(cursor.getInt(cursor.getColumnIndex("newsid")));
			content.setTitle(cursor.getString(cursor.getColumnIndex("title")));
			content.setType(cursor.getInt(cursor.getColumnIndex("type")));
			content.setImageURL(cursor.getString(cursor.getColumnIndex("imageurl")));
			contentList.add(content);
		}
		cursor.close();
		db.close();
		return contentList;
	}
	
	/**
	 * 返回指定新闻的记录数
	 */
	public long getCountByNewsId(Integer newsId){
		String sql = "select count(*) from hisrecord where newsid=?";
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery(sql, new String[]{newsId.toString()});
		// count(*) always yields one row, so moveToNext lands on it, and the value is 0 when the
		// item was never recorded.
		cursor.moveToNext();
		long count = cursor.getLong(0);
		cursor.close();
		db.close();
		return count;
	}
	public long getCount(){
		String sql = "select count(*) from hisrecord";
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery(sql, null);
		cursor.moveToNext();
		long count = cursor.getLong(0);
		cursor.close();
		db.close();
		return count;
	}
	
}
