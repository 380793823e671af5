/*
 * Loads every pandanews row newest first and splits the rows into pages of PAGE_NUM items, keyed
 * by page number starting at 1. The same call stores the page count in totalPage, so getTotalPage
 * only means something after getPagedContents has run.
 */
package com.torvevo.pandanews.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.torvevo.pandanews.bean.Content;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DBUtil {
	private SQLiteOpenHelper databaseHelper;
	private final int PAGE_NUM = 10;
	private int totalPage;
	public DBUtil(Context context) {
		databaseHelper = new SQLiteOpenHelper(context);
	}
	
	
	public Map<Integer, List<Content>> getPagedContents() {
		Map<Integer, List<Content>> pageDateMap = new HashMap<Integer, List<Content>>();
		try {
			SQLiteDatabase db = databaseHelper
					.getWritableDatabase();
			String sql = "select * from pandanews order by _id desc";
			Cursor cursor = db.rawQuery(sql, null);
			int i = 1;
			int page = 1;

			List<Content> alContentList = new ArrayList<Content>();

			while (cursor.moveToNext()) {
				// 每满PAGE_NUM条存为一页
				if (i > 1 && i % PAGE_NUM == 1) {
					// The check fires at i = 11, 21 and so on, just before that row is read, so
					// page n holds rows 10(n-1)+1 to 10n. For 25 rows, pages 1 and 2 get 10 each
					// and the last 5 are stored after the loop.
					pageDateMap.put(page, alContentList);
					alContentList = new ArrayList<Content>();
					page++;
				}
				Content content = new Content();
				content.setId(cursor.getInt(cursor.getColumnIndex("newsid")));
				content.setTitle(cursor.getString(cursor.getColumnIndex("title")));
				content.setType(cursor.getInt(cursor.getColumnIndex("type")));
				content.setImageURL(cursor.getString(cursor.getColumnIndex("imageurl")));
				alContentList.add(content);
				i++;
			}
			if (!alContentList.isEmpty()) {
				pageDateMap.put(page, alContentList);
			}
			
			// Ceiling division: 25 rows gives 3 pages and 20 rows gives 2. An empty table leaves
			// totalPage at its earlier value, which is 0 on a fresh instance.
			if(cursor.getCount() > 0){
				if(cursor.getCount() % PAGE_NUM == 0){
					totalPage = cursor.getCount() / PAGE_NUM;
				}else{
					totalPage = cursor.getCount() / PAGE_NUM + 1;
				}
			}
			
			cursor.close();
			db.close();
		} catch (Exception e) {
			// A failure is only logged, and the caller gets the map as built so far, which may be
			// empty or partial.
			Log.e("查询", "异常");
		}
		return pageDateMap;
	}


	public int getTotalPage() {
		return totalPage;
	}


	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}
	
}
