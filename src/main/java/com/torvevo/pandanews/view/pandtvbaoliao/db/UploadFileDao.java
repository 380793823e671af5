/*
 * Maps UploadFile objects to and from upload_file rows. It uses the shared DBHelper from
 * UploadTaskDao.getHelper, so it works on the same database as the task table. toContentValues is
 * the single column mapping for insert and update, and queryByTaskId reads the same column names
 * back. UploadTaskDao calls queryByTaskId to attach files to each task it loads.
 */
package com.torvevo.pandanews.view.pandtvbaoliao.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torvevo.pandanews.view.pandtvbaoliao.bean.UploadFile;

import java.util.ArrayList;
import java.util.List;

/**
 * upload.db 中 upload_file 表的读写：上传任务的每个文件一行，记录上传进度，用于断点续传。
 */
public class UploadFileDao {

	private DBHelper helper;

	public UploadFileDao(Context context) {
		this.helper = UploadTaskDao.getHelper(context);
	}

	/**
	 * 插入一个文件，返回新行的id，失败返回-1。文件的id不在这里设置。
	 */
	public long insert(UploadFile file) {
		SQLiteDatabase db = helper.getWritableDatabase();
		// The returned row id is not written back into file. The caller must call setId before
		// passing the file to update, which matches rows on _id.
		return db.insert(DBHelper.TABLE_UPLOAD_FILE, null, toContentValues(file));
	}

	/**
	 * 按id更新文件的全部字段(uuid、md5、服务器路径、进度、状态等)
	 */
	public int update(UploadFile file) {
		SQLiteDatabase db = helper.getWritableDatabase();
		// Returns the number of rows changed, which is 0 when no row has this id.
		return db.update(DBHelper.TABLE_UPLOAD_FILE, toContentValues(file), "_id=?",
				new String[] { String.valueOf(file.getId()) });
	}

	/**
	 * 查询任务的文件，按添加顺序
	 */
	public List<UploadFile> queryByTaskId(int taskId) {
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.query(DBHelper.TABLE_UPLOAD_FILE, null, "taskid=?",
				new String[] { String.valueOf(taskId) }, null, null, "_id ASC");
		// The result is an empty list, never null, when the task has no files.
		List<UploadFile> files = new ArrayList<UploadFile>();
		try {
			while (cursor.moveToNext()) {
				UploadFile file = new UploadFile();
				file.setId(cursor.getInt(cursor.getColumnIndex("_id")));
				file.setTaskId(cursor.getInt(cursor.getColumnIndex("taskid")));
				file.setFilePath(cursor.getString(cursor.getColumnIndex("filePath")));
				file.setServerPath(cursor.getString(cursor.getColumnIndex("serverPath")));
				file.setUuid(cursor.getString(cursor.getColumnIndex("uuid")));
				file.setMd5(cursor.getString(cursor.getColumnIndex("md5")));
				file.setFileType(cursor.getInt(cursor.getColumnIndex("fileType")));
				file.setTotalBytes(cursor.getLong(cursor.getColumnIndex("totalBytes")));
				file.setCurrentBytes(cursor.getLong(cursor.getColumnIndex("currentBytes")));
				file.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
				files.add(file);
			}
		} finally {
			cursor.close();
		}
		return files;
	}

	/**
	 * The id is left out, so insert lets the database assign _id and update never changes the key.
	 */
	private ContentValues toContentValues(UploadFile file) {
		ContentValues cv = new ContentValues();
		cv.put("taskid", file.getTaskId());
		cv.put("filePath", file.getFilePath());
		cv.put("serverPath", file.getServerPath());
		cv.put("uuid", file.getUuid());
		cv.put("md5", file.getMd5());
		cv.put("fileType", file.getFileType());
		cv.put("totalBytes", file.getTotalBytes());
		cv.put("currentBytes", file.getCurrentBytes());
		cv.put("status", file.getStatus());
		return cv;
	}
}
