/*
 * Reads and writes the history table through DBOpenHelper, turning Content objects into rows and
 * back. Each write method opens the database, runs one statement and closes it again. The list
 * queries share getContentListFromCursor, which walks the cursor, copies each row onto a new
 * Content and closes the cursor. Single-record methods key on the ID column, while the full
 * listing orders by the _id primary key.
 */
package com.torvevo.pandanews.view.pandtvbaoliao.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torvevo.pandanews.view.pandtvbaoliao.bean.Content;

import java.util.ArrayList;
import java.util.List;

public class HistoryDao {
	private DBOpenHelper helper;

	public HistoryDao(Context context) {
		helper = new DBOpenHelper(context);
	}

	/**
	 * @param c
	 */
	public long insert(Content c) {
		// Stays 0 if any step throws, because the exception is printed and swallowed. A failed
		// insert that throws nothing gives -1 from db.insert.
		long rowID = 0;
		SQLiteDatabase db = helper.getWritableDatabase();
		try {
			// The three media columns receive whatever hasImgList, hasVideoList and hasAudioList
			// return, and getContentListFromCursor reads them back as strings into imgUrl,
			// videoUrl and audioUrl.
			ContentValues cv = new ContentValues();
			cv.put("ID", c.getId());
			cv.put("MESSAGE", c.getMessage());
			cv.put("ADDRESS", c.getAddress());
			cv.put("LONGITUDE", c.getLongitude());
			cv.put("LATITUDE", c.getLatitude());
			cv.put("TAGS", c.getTags());
			cv.put("USERID", c.getUserid());
			cv.put("USERNAME", c.getUsername());
			cv.put("TIME", c.getTime());
			// 图片
			cv.put("IMAGE_URL", c.hasImgList());
			// 视频
			cv.put("VIDEO_URL", c.hasVideoList());
			// 音频
			cv.put("AUDIO_URL", c.hasAudioList());

			cv.put("REPLY", c.getReply());
			cv.put("STATUS", c.getStatus());

			rowID = db.insert("history", null, cv);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs in finally, so the database is closed whether or not the insert succeeded.
			if (db != null)
				db.close();
		}
		return rowID;
	}

	/**
	 * 删除一条记录
	 * 
	 * @param id
	 */
	public void del_one(int id) {
		SQLiteDatabase db = helper.getWritableDatabase();
		String sql = "DELETE FROM history WHERE "
				+ "ID" + "=?";
		// The id is bound as a parameter. Every row with that ID is removed, and nothing happens
		// if there is none.
		db.execSQL(sql, new Object[] { id });
		db.close();
	}

	/**
	 * 删除全部
	 */
	public void del_all() {
		SQLiteDatabase db = helper.getWritableDatabase();
		String sql = "DELETE FROM history";
		db.execSQL(sql);
		db.close();
	}

	/**
	 * 查询某一cid 对应记录数
	 * 
	 * @param cid
	 * @return
	 */
	public long getCount(String cid) {
		long count = 0;
		// Any failure, such as a missing table, is printed and yields 0.
		try {
			SQLiteDatabase db = helper.getReadableDatabase();
			String sql = "SELECT COUNT(*) FROM history"
					+ " WHERE " + "ID" + "=?";
			Cursor cursor = db.rawQuery(sql, new String[] { cid });
			// COUNT(*) always returns exactly one row, so moving to the first row is enough to
			// read the total.
			cursor.moveToFirst();
			count = cursor.getLong(0);
			if (cursor != null) {
				cursor.close();
			}
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
			count = 0;
		}
		return count;
	}
	
	/**
	 * 分页查询数据
	 * 
	 * @param offset
	 *            查询的起始值(索引从0开始)
	 * @param maxResult
	 *            查询的个数
	 * @return
	 */
	public List<Content> getScrollData(Integer offset, Integer maxResult) {
		SQLiteDatabase db = helper.getReadableDatabase();
		// SQLite reads LIMIT a,b as offset a and count b, so offset 20 with maxResult 10 returns
		// the 21st to 30th rows. There is no ORDER BY, so rows come in whatever order SQLite
		// yields.
		String sql = "SELECT * FROM history" + " LIMIT ?,?";
		Cursor cursor = db.rawQuery(sql, new String[] { offset.toString(),
				maxResult.toString() });
		return getContentListFromCursor(cursor);
	}

	/**
	 * 查询所有记录(根据主键排序)
	 */
	public List<Content> getAllData() {
		SQLiteDatabase db = helper.getReadableDatabase();
		// Highest _id first.
		String sql = "SELECT * FROM history" + " ORDER BY "
				+ "_id" + " DESC";
		Cursor cursor = db.rawQuery(sql, null);
		return getContentListFromCursor(cursor);
	}

	/**
	 * 将Cursor对象转换为Contnet集合对象
	 * 
	 * @param cursor
	 * @return
	 */
	private List<Content> getContentListFromCursor(Cursor cursor) {
		List<Content> contents = new ArrayList<Content>();
		// The cursor starts before the first row, so moveToNext visits every row, and an empty
		// result gives an empty list.
		while (cursor.moveToNext()) {
			int _id = cursor.getInt(cursor.getColumnIndex("_id"));// 主键
			int ID = cursor.getInt(cursor.getColumnIndex("ID"));// 新闻id

			String message = cursor.getString(cursor
					.getColumnIndex("MESSAGE"));//内容
			String address = cursor.getString(cursor
					.getColumnIndex("ADDRESS"));// 位置
			double longitude = cursor.getDouble(cursor
					.getColumnIndex("LONGITUDE"));// 经度
			double latitude = cursor.getDouble(cursor
					.getColumnIndex("LATITUDE")); // 纬度
			String tags = cursor.getString(cursor.getColumnIndex("TAGS"));// 	标签
			String userid = cursor.getString(cursor.getColumnIndex("USERID"));// userid
			String username = cursor.getString(cursor
					.getColumnIndex("USERNAME"));// 用户名
			String time = cursor.getString(cursor.getColumnIndex("TIME"));// 时间

			// 图片
			String imgUrl = cursor.getString(cursor
					.getColumnIndex("IMAGE_URL"));
			// 视频
			String videoUrl = cursor.getString(cursor
					.getColumnIndex("VIDEO_URL"));
			// 音频
			String audioUrl = cursor.getString(cursor
					.getColumnIndex("AUDIO_URL"));

			String reply = cursor.getString(cursor.getColumnIndex("REPLY"));

			int status = cursor.getInt(cursor.getColumnIndex("STATUS"));

			Content c = new Content();
			
			c.set_id(_id);
			c.setId(ID);
			c.setMessage(message);	
			c.setAddress(address);			
			c.setLongitude(longitude);
			c.setLatitude(latitude);			
			c.setTags(tags);
			c.setUserid(userid);
			c.setUsername(username);
			c.setTime(time);
			
			c.setImgUrl(imgUrl);
			c.setVideoUrl(videoUrl);
			c.setAudioUrl(audioUrl);
			c.setReply(reply);
			c.setStatus(status);
			contents.add(c);
		}
		
		if (cursor != null)
			cursor.close();
		return contents;
	}

}
