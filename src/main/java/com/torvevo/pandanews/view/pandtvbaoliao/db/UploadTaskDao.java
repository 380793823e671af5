/*
 * Stores upload tasks in upload_task and rebuilds them together with their files. Every instance,
 * and UploadFileDao too, gets the same DBHelper from getHelper, keyed on the application context.
 * Reads go through getTaskListFromCursor, which builds tasks from the cursor, closes it, and then
 * loads each task's files. deleteById clears both tables in one transaction.
 */
package com.torvevo.pandanews.view.pandtvbaoliao.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torvevo.pandanews.view.pandtvbaoliao.bean.UploadTask;

import java.util.ArrayList;
import java.util.List;

/**
 * upload.db 中 upload_task 表的读写。读出的任务带上它的文件列表(upload_file表)，
 * 删除任务时同时删除它的文件记录。
 */
public class UploadTaskDao {

	/**
	 * 整个进程共用一个DBHelper，界面线程和上传线程用的是同一个数据库连接，不会互相锁住。
	 * 应用(Application)换了以后重新创建。
	 */
	private static DBHelper sharedHelper;
	/**
	 * getHelper compares this with == to decide whether to build a new helper.
	 */
	private static Context sharedHelperContext;

	private Context context;
	private DBHelper helper;

	public UploadTaskDao(Context context) {
		// Each UploadTask is built with this context, and UploadFileDao is created from it.
		this.context = context;
		this.helper = getHelper(context);
	}

	/**
	 * 取得 upload.db 的共用辅助类
	 */
	static synchronized DBHelper getHelper(Context context) {
		// The application context is used so the helper does not hold an Activity. The fallback
		// covers a context whose getApplicationContext returns null.
		Context appContext = context.getApplicationContext();
		if (appContext == null) {
			appContext = context;
		}
		// A new helper is built on first use or when the application context differs from the
		// stored one. Otherwise all callers share one instance, and synchronized keeps two threads
		// from both creating it.
		if (sharedHelper == null || sharedHelperContext != appContext) {
			sharedHelper = new DBHelper(appContext);
			sharedHelperContext = appContext;
		}
		return sharedHelper;
	}

	/**
	 * 插入一条任务，返回新行的id，失败返回-1。任务的id不在这里设置。
	 */
	public long insert(UploadTask task) {
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("message", task.getMessage());
		cv.put("address", task.getAddress());
		cv.put("lon", task.getLongitude());
		cv.put("lat", task.getLatitude());
		cv.put("tags", task.getTags());
		cv.put("userid", task.getUserid());
		cv.put("username", task.getUsername());
		cv.put("usernickname", task.getUsernickname());
		cv.put("phone", task.getPhone());
		cv.put("time", task.getTime());
		// The id column is not set here. The returned long should go to setId before the task's
		// files are inserted with it as their taskid.
		cv.put("status", task.getStatus());
		return db.insert(DBHelper.TABLE_UPLOAD_TASK, null, cv);
	}

	/**
	 * 更新任务状态
	 */
	public int updateStatusById(int id, int status) {
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("status", status);
		return db.update(DBHelper.TABLE_UPLOAD_TASK, cv, "_id=?",
				new String[] { String.valueOf(id) });
	}

	/**
	 * 根据id查询任务(带文件列表)，没有时返回null
	 */
	public UploadTask queryById(int id) {
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.query(DBHelper.TABLE_UPLOAD_TASK, null, "_id=?",
				new String[] { String.valueOf(id) }, null, null, null);
		List<UploadTask> list = getTaskListFromCursor(cursor);
		// A lookup by primary key gives at most one row, so the first element is the only one.
		return list.size() > 0 ? list.get(0) : null;
	}

	/**
	 * 查询所有未归档的任务(带文件列表)，新提交的在前
	 */
	public List<UploadTask> queryUnArchived() {
		SQLiteDatabase db = helper.getReadableDatabase();
		// Every status other than STATE_ARCHIVED matches, and the highest _id comes first.
		Cursor cursor = db.query(DBHelper.TABLE_UPLOAD_TASK, null, "status<>?",
				new String[] { String.valueOf(UploadTask.STATE_ARCHIVED) }, null,
				null, "_id DESC");
		return getTaskListFromCursor(cursor);
	}

	/**
	 * 删除任务及其文件记录
	 */
	public void deleteById(int id) {
		SQLiteDatabase db = helper.getWritableDatabase();
		String[] args = new String[] { String.valueOf(id) };
		db.beginTransaction();
		try {
			// Files are deleted first, then the task. If either delete throws, endTransaction
			// without setTransactionSuccessful rolls both back.
			db.delete(DBHelper.TABLE_UPLOAD_FILE, "taskid=?", args);
			db.delete(DBHelper.TABLE_UPLOAD_TASK, "_id=?", args);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * 将Cursor转换为任务列表，并关闭Cursor
	 */
	private List<UploadTask> getTaskListFromCursor(Cursor cursor) {
		List<UploadTask> tasks = new ArrayList<UploadTask>();
		UploadFileDao fileDao = new UploadFileDao(context);
		try {
			while (cursor.moveToNext()) {
				UploadTask task = new UploadTask(context);
				task.setId(cursor.getInt(cursor.getColumnIndex("_id")));
				task.setMessage(cursor.getString(cursor.getColumnIndex("message")));
				task.setAddress(cursor.getString(cursor.getColumnIndex("address")));
				task.setLongitude(cursor.getDouble(cursor.getColumnIndex("lon")));
				task.setLatitude(cursor.getDouble(cursor.getColumnIndex("lat")));
				task.setTags(cursor.getString(cursor.getColumnIndex("tags")));
				task.setUserid(cursor.getString(cursor.getColumnIndex("userid")));
				task.setUsername(cursor.getString(cursor.getColumnIndex("username")));
				task.setUsernickname(cursor.getString(cursor.getColumnIndex("usernickname")));
				task.setPhone(cursor.getString(cursor.getColumnIndex("phone")));
				task.setTime(cursor.getString(cursor.getColumnIndex("time")));
				task.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
				tasks.add(task);
			}
		} finally {
			cursor.close();
		}
		// Files are loaded only after the task cursor is closed, which costs one extra query per
		// task.
		for (UploadTask task : tasks) {
			task.setUploadFileList(fileDao.queryByTaskId(task.getId()));
		}
		return tasks;
	}
}
