/*
 * Stores draft reports in a separate SQLite database, baoliao_save_database, in a single table
 * tb_baoliao whose columns match the key constants. A caller constructs the utility with a
 * context, calls open to build the helper and get a writable database, uses the insert, update,
 * delete and fetch methods, and finally calls close. Every data method goes through mDb, so open
 * must have run first. Cursors returned by the fetch methods are left open for the caller to
 * close.
 */
package com.torvevo.pandanews.view.pandtvbaoliao.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * 发布保存草稿箱
 *
 */
public class DatabaseUtil {
	public static final String KEY_TITLE = "title";
	public static final String KEY_TIME = "time";
	public static final String KEY_ADDRESS = "address";
	public static final String KEY_MESSAGE = "message";
	public static final String LONGITUDE = "longitude";
	public static final String LATITUDE = "latitude";
	public static final String TAGS = "tags";
	public static final String USERID = "userid";
	public static final String USERNAME = "username";
	public static final String USERNICKNAME = "usernikename";
	public static final String IMAGE_URL = "image_url";
	public static final String VIDEO_URL = "video_url";
	public static final String AUDIO_URL = "audio_url";
	public static final String REPLY = "reply";
	public static final String KEY_ID = "id";
	public static final String STATUS = "status";

	private static final String TAG = "DatabaseUtil";

	private static final String DATABASE_NAME = "baoliao_save_database";
	private static final String DATABASE_TABLE = "tb_baoliao";
	private static final int DATABASE_VERSION = 1;
	private static final String CREATE_BAOLIAO_TABLE = "create table tb_baoliao (id integer primary key autoincrement, "
		 + "title VARCHAR(20), time VARCHAR(20), address VARCHAR(40), message VARCHAR(40), longitude DOUBLE(40), latitude DOUBLE(40), tags VARCHAR(20), userid VARCHAR(20), username VARCHAR(20), usernikename VARCHAR(20), image_url VARCHER(100), video_url VARCHER(100), audio_url VARCHER(100), reply VARCHER(20) );";
	private DatabaseHelper mDbHelper;
	/**
	 * Set only by open; null until then.
	 */
	private SQLiteDatabase mDb;
	private final Context mCtx;

	/**
	 * 辅助Sqlite数据库类，执行数据库创建、升级操作
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			Log.i(TAG, "Creating DataBase: " + CREATE_BAOLIAO_TABLE);
			db.execSQL(CREATE_BAOLIAO_TABLE);
		}

		// 数据库的升级操作
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Upgrades only log the versions and leave the schema unchanged, so raising
			// DATABASE_VERSION alone adds no columns.
			Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
					+ newVersion);
		}
	}

	public DatabaseUtil(Context ctx) {
		this.mCtx = ctx;
	}

	// 打开数据库，并获得SQLiteDatabase实例
	public DatabaseUtil open() throws SQLException {
		// A new helper is built on each call. getWritableDatabase runs onCreate, which creates the
		// table, the first time the database file is made.
		mDbHelper = new DatabaseHelper(mCtx);
		mDb = mDbHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		// Closes the helper and with it the database obtained from it; open must run again before
		// any further use.
		mDbHelper.close();
	}

	public long createBaoLiao(String title, String time, String address,
			String message, double longitude, double latitude, String tags,
			String userid, String username, String usernikename,
			String image_url, String video_url, String audio_url, String reply) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_TITLE, title);
		initialValues.put(KEY_TIME, time);
		initialValues.put(KEY_ADDRESS, address);
		initialValues.put(KEY_MESSAGE, message);
		initialValues.put(LONGITUDE, longitude);
		initialValues.put(LATITUDE, latitude);

		initialValues.put(TAGS, tags);
		initialValues.put(USERID, userid);
		initialValues.put(USERNAME, username);
		initialValues.put(USERNICKNAME, usernikename);
		initialValues.put(IMAGE_URL, image_url);
		initialValues.put(VIDEO_URL, video_url);
		initialValues.put(AUDIO_URL, audio_url);
		initialValues.put(REPLY, reply);
		// Returns the new row id, or -1 when the insert fails, as SQLiteDatabase.insert does.
		return mDb.insert(DATABASE_TABLE, null, initialValues);
	}

	public boolean deleteCBaoliao(long Id) {

		// True only if at least one row had that id; the numeric id is appended directly to the
		// where clause.
		return mDb.delete(DATABASE_TABLE, KEY_ID + "=" + Id, null) > 0;
	}
	public boolean deleteAllCBaoliao() {
		
		return mDb.delete(DATABASE_TABLE, null, null) > 0;
	}

	public Cursor fetchAllBaoliao() {

		return mDb.query(DATABASE_TABLE, new String[] { KEY_ID, KEY_TITLE,
				KEY_TIME, KEY_ADDRESS, KEY_MESSAGE, LONGITUDE, LATITUDE, TAGS,
				USERID, USERNAME, USERNICKNAME, IMAGE_URL, VIDEO_URL,
				AUDIO_URL, REPLY }, null, null, null, null, null);
	}
	public Cursor fetchBaoliao(long rowId) throws SQLException {

		// A distinct query for one id that returns only id, title and time. If no row matches,
		// moveToFirst returns false and the cursor is empty, which the caller has to check.
		Cursor mCursor = mDb.query(true, DATABASE_TABLE, new String[] { KEY_ID,
				KEY_TITLE, KEY_TIME }, KEY_ID + "=" + rowId, null, null, null,
				null, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;

	}

	public boolean updateBaoliao(int rowId, String title, String time,
			String address, String message, double longitude, double latitude,
			String tags, String userid, String username, String usernikename,
			String image_url, String video_url, String audio_url, String reply) {
		ContentValues args = new ContentValues();
		args.put(KEY_TITLE, title);
		args.put(KEY_TIME, time);
		args.put(KEY_ADDRESS, address);
		args.put(KEY_MESSAGE, message);
		args.put(LONGITUDE, longitude);
		args.put(LATITUDE, latitude);
		
		args.put(TAGS, tags);
		args.put(USERID, userid);
		args.put(USERNAME, username);
		args.put(USERNICKNAME, usernikename);
		args.put(IMAGE_URL, image_url);
		args.put(VIDEO_URL, video_url);
		args.put(AUDIO_URL, audio_url);
		args.put(REPLY, reply);
		// True when the row with rowId exists and was updated. Every column is rewritten, so pass
		// the current values for fields that should stay the same.
		return mDb.update(DATABASE_TABLE, args, KEY_ID + "=" + rowId, null) > 0;

	}

	public Cursor fetchBaoliaolimit() {

		// Returns every column of the row with the smallest id, which is the earliest draft still
		// stored because ids autoincrement, or an empty cursor if the table is empty.
		Cursor mCursor = mDb
				.rawQuery(
						"select * from "
								+ DATABASE_TABLE
								+ " order by "
								+ KEY_ID
								+ " asc limit 1",
						null);
		return mCursor;
	}
}
