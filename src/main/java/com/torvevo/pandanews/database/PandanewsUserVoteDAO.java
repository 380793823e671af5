/*
 * Records vote ids in the user_vote table through one database handle that stays open between
 * calls. OpenDB must run before insert or query, which otherwise use a null handle, and closeDB
 * releases the handle afterward.
 */
package com.torvevo.pandanews.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torvevo.pandanews.bean.Vote;

import java.util.ArrayList;

/**
 * 用户投票记录DAO
 * @file PandanewsUserVoteDAO.java
 */

public class PandanewsUserVoteDAO {
	private Context mContext;
	private SQLiteOpenHelper dbHelper;//SQLite数据库访问帮助类
	private SQLiteDatabase db;//SQLite数据库访问类
	public PandanewsUserVoteDAO(Context ctx){
		mContext = ctx;
	}
	//打开数据库
	public PandanewsUserVoteDAO OpenDB(){
		dbHelper = new SQLiteOpenHelper(mContext);
		db = dbHelper.getWritableDatabase();
		return this;
	}
	//关闭数据库
	public void closeDB(){
		if(db != null){
			db.close();
		}
		if(dbHelper != null){
			dbHelper.close();
		}
	}
	
	//插入一个对象的信息到数据集中
	public void insert(Vote vote){
		// No uniqueness check is made, so recording the same vote id twice stores two rows.
		db.execSQL("insert into user_vote(voteid) values(?)", new Object[]{vote.getVoteid()});
	}
	
	/**
	 * Returns every stored row in the table's default order, and the database stays open after the
	 * cursor closes.
	 */
	public ArrayList<Vote> query(){
		ArrayList<Vote> votelists = new ArrayList<Vote>();
		Cursor cursor = db.query("user_vote", null,null,null,null,null,null);
		while(cursor.moveToNext()){
			Vote c = new Vote();
			String cid = cursor.getString(cursor.getColumnIndex("voteid"));
			c.setVoteid(cid);
			votelists.add(c);
		}
		cursor.close();
		
		return votelists;
	}
}
