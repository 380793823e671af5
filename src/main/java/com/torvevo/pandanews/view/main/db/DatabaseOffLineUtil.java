/*
 * Keeps an offline copy of fetched content in a local SQLite database with six tables: news lists,
 * government lists, home lists, home banner items, article details, and a map from image url to a
 * saved local path. A caller builds the object with a Context and must call open() before any
 * other method, because every write and query goes through the mDb handle that open() sets. Insert
 * methods pack their arguments into ContentValues under the KEY_ column names. Delete methods
 * clear a whole table, or one column's news rows. Fetch methods return live Cursors, a single JSON
 * string or a row count.
 */
package com.torvevo.pandanews.view.main.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Each instance owns its own helper and database handle, set by open() and released by close().
 */
public class DatabaseOffLineUtil {
	/**
	 * Used only by the log line in onUpgrade.
	 */
	private static final String TAG = "DatabaseUtil";

	private static final String DATABASE_NAME = "offline_save_database";
	/**
	 * SQLiteOpenHelper compares this with the version stored in the database file; raising it runs
	 * onUpgrade, which drops and recreates every table, so all saved offline rows are lost on that
	 * change.
	 */
	private static final int DATABASE_VERSION = 3;

	/**
	 * The autoincrement primary key of every table here, and the value the row-id lookups and
	 * updateOffLineNews match against.
	 */
	public static final String KEY_ID = "_id";
	public static final String KEY_COMMENT_NUM = "comment_num";
	public static final String KEY_TITLE = "title";
	public static final String KEY_TYPE = "type";
	public static final String KEY_LINK_URL = "linkurl";
	/**
	 * Stored in the column cID; the count helpers below spell cID, columnid and imgurl directly in
	 * their SQL, so renaming one of these constants also means editing those strings.
	 */
	public static final String KEY_NEWS_CONTENT_ID = "cID";
	/**
	 * Stored in the column ID, which holds a different argument depending on the table being
	 * written.
	 */
	public static final String KEY_CATEGORY_ID = "ID";
	public static final String KEY_COLUMN_JSON = "columnjson";
	public static final String KEY_COLUMN_TITLE = "columntitle";
	public static final String KEY_COLUMN_ID = "columnid";
	public static final String KEY_CONTEN_JSON = "contentjson";
	public static final String KEY_SOURCE = "source";
	public static final String KEY_VIDTYPE = "vidtype";
	public static final String KEY_IMGRURL = "imgurl";
	public static final String KEY_IMGRURL_PATH = "imgurl_path";
	public static final String KEY_IS_RECOMMENT = "isRecomment";
	public static final String KEY_KEYWORD = "keyword";
	public static final String KEY_CREATED = "created";
	public static final String KEY_SECTIONNAME = "sectionname";
	public static final String KEY_CREATED_DATA = "createdData";
	public static final String KEY_INTRODUCE = "introduce";
	public static final String KEY_PLAYURL = "playurl";
	public static final String KEY_HITS = "hits";
	public static final String KEY_CATEGORYTYPE = "categoryType";

	/**
	 * The count and JSON helpers repeat these table names as literals inside raw SQL.
	 */
	private static final String DATABASE_NEWS_CONTENT_TABLE = "tb_offline_news_content";
	private static final String DATABASE_GOVERNMENT_CONTENT_TABLE = "tb_offline_government_content";
	private static final String DATABASE_HOME_CONTENT_TABLE = "tb_offline_home_content";
	private static final String DATABASE_HOME_ADV_TABLE = "tb_offline_home_adv";
	private static final String DATABASE_DETAIL_TABLE = "tb_offline_detail";
	private static final String DATABASE_DETAIL_IMAGE_TABLE = "tb_offline_detail_image";

	/**
	 * Every column except _id has TEXT affinity, so SQLite stores integers put into them as text;
	 * for example a contentID of 42 is kept as "42", which is why the lookups bind their ids as
	 * strings.
	 */
	private static final String CREATE_NEWS_CONTENT_TABLE = "create table "
			+ DATABASE_NEWS_CONTENT_TABLE
			+ " (_id integer primary key autoincrement, columnjson text,"
			+ "columnid text,"
			+ "columntitle text,"
			+ "title  text, "
			+ "ID text,"
			+ "cID text,"
			+ "imgurl text,"
			+ "type text,"
			+ "vidtype text,"
			+ "createdData text,"
			+ "comment_num text,"
			+ "isRecomment text," + "contentjson text);";

	/**
	 * Same layout as the news table but without a contentjson column.
	 */
	private static final String CREATE_GOVERNMENT_CONTENT_TABLE = "create table "
			+ DATABASE_GOVERNMENT_CONTENT_TABLE
			+ " (_id integer primary key autoincrement, columnjson text,"
			+ "columnid text,"
			+ "columntitle text,"
			+ "title  text, "
			+ "ID text,"
			+ "cID text,"
			+ "imgurl text,"
			+ "type text,"
			+ "vidtype text,"
			+ "createdData text,"
			+ "comment_num text," + "isRecomment text);";

	private static final String CREATE_HOME_CONTENT_TABLE_OLD = "create table "
			+ DATABASE_HOME_CONTENT_TABLE
			+ " (_id integer primary key autoincrement, " + "title  text, "
			+ "columntitle text," + "ID text," + "cID text," + "imgurl text,"
			+ "type text," + "vidtype text," + "createdData text,"
			+ "comment_num text," + "isRecomment text);";

	/**
	 * Unlike the news table it has no columnjson or columnid, and it adds keyword and hits before
	 * contentjson.
	 */
	private static final String CREATE_HOME_CONTENT_TABLE = "create table "
			+ DATABASE_HOME_CONTENT_TABLE
			+ " (_id integer primary key autoincrement, " + "title  text, "
			+ "columntitle text," + "ID text," + "cID text," + "imgurl text,"
			+ "type text," + "vidtype text," + "createdData text,"
			+ "comment_num text," + "isRecomment text,"
			+ "keyword text," + "hits text,"
			+ "contentjson text);";

	/**
	 * Banner rows; the item id goes into cID and its target address into linkurl.
	 */
	private static final String CREATE_HOME_ADV_TABLE = "create table "
			+ DATABASE_HOME_ADV_TABLE
			+ " (_id integer primary key autoincrement, " + "cID text,"
			+ "title  text," + "imgurl  text," + "linkurl  text);";

	/**
	 * The cID column is the key that fetchOffLineDetailContent and fetchOffLineDetailId search on.
	 */
	private static final String CREATE_DETAIL_TABLE = "create table "
			+ DATABASE_DETAIL_TABLE
			+ " (_id integer primary key autoincrement, " + "title text,"
			+ "imgurl text," + "playurl text," + "ID text," + "cID text,"
			+ "created text," + "sectionname text," + "source text,"
			+ "comment_num text," + "type text," + "categoryType text,"
			+ "introduce text," + "contentjson text);";

	/**
	 * Maps a remote image url to the local path where the image was saved.
	 */
	private static final String CREATE_DETAIL_IMAGE_TABLE = "create table "
			+ DATABASE_DETAIL_IMAGE_TABLE
			+ " (_id integer primary key autoincrement, " + "imgurl text,"
			+ "imgurl_path text);";

	/**
	 * Kept only so open() can build the helper.
	 */
	private final Context mCtx;

	/**
	 * onCreate runs only when the database file does not exist yet, and builds all six tables in
	 * one pass.
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper {
		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(CREATE_NEWS_CONTENT_TABLE);
			db.execSQL(CREATE_GOVERNMENT_CONTENT_TABLE);
			db.execSQL(CREATE_HOME_CONTENT_TABLE);
			db.execSQL(CREATE_HOME_ADV_TABLE);
			db.execSQL(CREATE_DETAIL_TABLE);
			db.execSQL(CREATE_DETAIL_IMAGE_TABLE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
					+ newVersion);
			db.execSQL("DROP TABLE IF EXISTS " + DATABASE_NEWS_CONTENT_TABLE);
			db.execSQL("DROP TABLE IF EXISTS "
					+ DATABASE_GOVERNMENT_CONTENT_TABLE);
			db.execSQL("DROP TABLE IF EXISTS " + DATABASE_DETAIL_TABLE);
			db.execSQL("DROP TABLE IF EXISTS " + DATABASE_DETAIL_IMAGE_TABLE);
			db.execSQL("DROP TABLE IF EXISTS " + DATABASE_HOME_CONTENT_TABLE);
			db.execSQL("DROP TABLE IF EXISTS " + DATABASE_HOME_ADV_TABLE);
			onCreate(db);
		}
	}

	/**
	 * Both fields stay null until open() runs, so close() and every query need open() to have been
	 * called first.
	 */
	private DatabaseHelper mDbHelper;
	private SQLiteDatabase mDb;

	public DatabaseOffLineUtil(Context ctx) {
		this.mCtx = ctx;
	}

	/**
	 * 
	 * @return this (self reference, allowing this to be chained in an
	 *         initialization call)
	 * @throws SQLException
	 *             if the database could be neither opened or created
	 */
	public DatabaseOffLineUtil open() throws SQLException {
		// A new helper is built on each call; getWritableDatabase creates the file or runs
		// onUpgrade on first use.
		mDbHelper = new DatabaseHelper(mCtx);
		mDb = mDbHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		mDbHelper.close();
	}

	/**
	 * Returns the new row's _id, or -1 if SQLiteDatabase.insert fails. The argument news goes to
	 * columntitle, newsclunm to columnid, cageid to ID, and contentID to cID.
	 */
	public long createOffLineNewsContent(String clumnjson, int news,
			int newsclunm, String title, int cageid, String imgurl,
			int contentID, int type, int vidtype, String createdate,
			int commeNum, String isRecomment, String json) {

		ContentValues initialValues = new ContentValues();

		initialValues.put(KEY_COLUMN_JSON, clumnjson);
		initialValues.put(KEY_COLUMN_TITLE, news);
		initialValues.put(KEY_COLUMN_ID, newsclunm);
		initialValues.put(KEY_TITLE, title);
		initialValues.put(KEY_CATEGORY_ID, cageid);
		initialValues.put(KEY_IMGRURL, imgurl);
		initialValues.put(KEY_NEWS_CONTENT_ID, contentID);
		initialValues.put(KEY_TYPE, type);
		initialValues.put(KEY_VIDTYPE, vidtype);
		initialValues.put(KEY_CREATED_DATA, createdate);
		initialValues.put(KEY_COMMENT_NUM, commeNum);
		initialValues.put(KEY_IS_RECOMMENT, isRecomment);
		initialValues.put(KEY_CONTEN_JSON, json);
		// No column besides _id is unique, so inserting the same item twice stores two rows; the
		// count helpers let a caller test for an existing row first.
		return mDb.insert(DATABASE_NEWS_CONTENT_TABLE, null, initialValues);
	}

	/**
	 * Same mapping as createOffLineNewsContent but with no JSON payload, matching the government
	 * table's columns.
	 */
	public long createOffLineGovermentContent(String clumnjson, int news,
			int newsclunm, String title, int cageid, String imgurl,
			int contentID, int type, int vidtype, String createdate,
			int commeNum, String isRecomment) {

		ContentValues initialValues = new ContentValues();

		initialValues.put(KEY_COLUMN_JSON, clumnjson);
		initialValues.put(KEY_COLUMN_TITLE, news);
		initialValues.put(KEY_COLUMN_ID, newsclunm);
		initialValues.put(KEY_TITLE, title);
		initialValues.put(KEY_CATEGORY_ID, cageid);
		initialValues.put(KEY_IMGRURL, imgurl);
		initialValues.put(KEY_NEWS_CONTENT_ID, contentID);
		initialValues.put(KEY_TYPE, type);
		initialValues.put(KEY_VIDTYPE, vidtype);
		initialValues.put(KEY_CREATED_DATA, createdate);
		initialValues.put(KEY_COMMENT_NUM, commeNum);
		initialValues.put(KEY_IS_RECOMMENT, isRecomment);
		return mDb.insert(DATABASE_GOVERNMENT_CONTENT_TABLE, null,
				initialValues);
	}

	/**
	 * The columntitle stored here is the value that fetchOffLineHomeContent(String) filters on.
	 */
	public long createOffLineHomeContent(String title, String columntitle,
			int cageid, String imgurl, int contentID, int type, int vidtype,
			String createdate, int commeNum, String isRecomment,
			String keyword, String hits, String jsonContent) {

		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_TITLE, title);
		initialValues.put(KEY_COLUMN_TITLE, columntitle);
		initialValues.put(KEY_CATEGORY_ID, cageid);
		initialValues.put(KEY_IMGRURL, imgurl);
		initialValues.put(KEY_NEWS_CONTENT_ID, contentID);
		initialValues.put(KEY_TYPE, type);
		initialValues.put(KEY_VIDTYPE, vidtype);
		initialValues.put(KEY_CREATED_DATA, createdate);
		initialValues.put(KEY_COMMENT_NUM, commeNum);
		initialValues.put(KEY_IS_RECOMMENT, isRecomment);
		initialValues.put(KEY_KEYWORD, keyword);
		initialValues.put(KEY_HITS, hits);
		initialValues.put(KEY_CONTEN_JSON, jsonContent);
		return mDb.insert(DATABASE_HOME_CONTENT_TABLE, null, initialValues);
	}

	/**
	 * The id argument is stored in the cID column.
	 */
	public long createOffLineHomeAdv(int id, String title, String imgurl,
			String linkurl) {

		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_NEWS_CONTENT_ID, id);
		initialValues.put(KEY_TITLE, title);
		initialValues.put(KEY_IMGRURL, imgurl);
		initialValues.put(KEY_LINK_URL, linkurl);
		return mDb.insert(DATABASE_HOME_ADV_TABLE, null, initialValues);
	}

	/**
	 * contentid goes to cID, which is the lookup key for later reads, and detailid goes to ID.
	 */
	public long creatOffLineDetail(String title, String imageurl,
			String playurl, int contentid, int detailid, String created,
			String sectionname, String source, int comment_num, int type,
			int categoryType, String intorduce, String jsonContent) {

		ContentValues initialValues = new ContentValues();

		initialValues.put(KEY_TITLE, title);
		initialValues.put(KEY_IMGRURL, imageurl);
		initialValues.put(KEY_PLAYURL, playurl);
		initialValues.put(KEY_NEWS_CONTENT_ID, contentid);
		initialValues.put(KEY_CATEGORY_ID, detailid);
		initialValues.put(KEY_CREATED, created);
		initialValues.put(KEY_SECTIONNAME, sectionname);
		initialValues.put(KEY_SOURCE, source);
		initialValues.put(KEY_COMMENT_NUM, comment_num);
		initialValues.put(KEY_TYPE, type);
		initialValues.put(KEY_CATEGORYTYPE, categoryType);
		initialValues.put(KEY_INTRODUCE, intorduce);
		initialValues.put(KEY_CONTEN_JSON, jsonContent);

		return mDb.insert(DATABASE_DETAIL_TABLE, null, initialValues);
	}

	/**
	 * Pairs a remote image url with the local path of the saved image, for
	 * fetchOffLineDetailimageurlpath to read back by exact url.
	 */
	public long creatOffLineDetailImagePath(String imageurl, String imageurlPath) {

		ContentValues initialValues = new ContentValues();

		initialValues.put(KEY_IMGRURL, imageurl);
		initialValues.put(KEY_IMGRURL_PATH, imageurlPath);

		return mDb.insert(DATABASE_DETAIL_IMAGE_TABLE, null, initialValues);
	}

	public boolean deleteAllOffLineNewsConntent() {

		// A null where clause deletes every row; the result is true only if at least one row was
		// removed, so an already empty table gives false rather than an error.
		final int rowNum = mDb.delete(DATABASE_NEWS_CONTENT_TABLE, null, null);
		return rowNum > 0;
	}

	/** 删除某栏目已存的列表，新取到的列表随后存入 */
	public boolean deleteOffLineNewsContent(int columnId) {

		// The column id is bound as a string; for example 7 becomes "7", which matches the text
		// kept in the columnid column.
		final int rowNum = mDb.delete(DATABASE_NEWS_CONTENT_TABLE, KEY_COLUMN_ID + "=?",
				new String[] { String.valueOf(columnId) });
		return rowNum > 0;
	}

	public boolean deleteAllOffLineGovermentConntent() {

		final int rowNum = mDb.delete(DATABASE_GOVERNMENT_CONTENT_TABLE, null,
				null);
		return rowNum > 0;
	}

	public boolean deleteAllOffLineHomeContent() {

		// Clears only home list rows; banner rows live in their own table and are cleared by
		// deleteAllOffLineHomeADV.
		final int rowNum = mDb.delete(DATABASE_HOME_CONTENT_TABLE, null, null);
		return rowNum > 0;
	}

	public boolean deleteAllOffLineHomeADV() {

		final int rowNum = mDb.delete(DATABASE_HOME_ADV_TABLE, null, null);
		return rowNum > 0;
	}

	public boolean deleteAllOffLineDetail() {

		final int rowNum = mDb.delete(DATABASE_DETAIL_TABLE, null, null);
		return rowNum > 0;
	}

	public boolean deleteAllOffLineDetailImagePath() {

		final int rowNum = mDb.delete(DATABASE_DETAIL_IMAGE_TABLE, null, null);
		return rowNum > 0;
	}

	public Cursor fetchAllOffLineNewsContent() {

		// With no ORDER BY, row order is whatever SQLite returns; the caller owns the returned
		// cursor and must close it.
		return mDb.query(DATABASE_NEWS_CONTENT_TABLE, new String[] {
				KEY_ID, KEY_COLUMN_JSON, KEY_COLUMN_TITLE,
				KEY_COLUMN_ID, KEY_TITLE, KEY_CATEGORY_ID, KEY_IMGRURL,
				KEY_NEWS_CONTENT_ID, KEY_TYPE, KEY_VIDTYPE, KEY_CREATED_DATA,
				KEY_COMMENT_NUM, KEY_IS_RECOMMENT, KEY_CONTEN_JSON }, null,
				null, null, null, null);
	}

	public Cursor fetchAllOffLineGovernmentContent() {

		return mDb.query(DATABASE_GOVERNMENT_CONTENT_TABLE, new String[] {
				KEY_ID, KEY_COLUMN_JSON, KEY_COLUMN_TITLE,
				KEY_COLUMN_ID, KEY_TITLE, KEY_CATEGORY_ID, KEY_IMGRURL,
				KEY_NEWS_CONTENT_ID, KEY_TYPE, KEY_VIDTYPE, KEY_CREATED_DATA,
				KEY_COMMENT_NUM, KEY_IS_RECOMMENT }, null, null, null, null,
				null);
	}

	public Cursor fetchAllOffLineDetailContent() {

		// Returns every saved detail row with the same column set that fetchOffLineDetailContent
		// uses.
		return mDb.query(DATABASE_DETAIL_TABLE, new String[] { KEY_ID,
				KEY_TITLE, KEY_IMGRURL, KEY_PLAYURL, KEY_CATEGORY_ID,
				KEY_NEWS_CONTENT_ID, KEY_CATEGORY_ID, KEY_CREATED,
				KEY_SECTIONNAME, KEY_SOURCE, KEY_COMMENT_NUM, KEY_TYPE,
				KEY_CATEGORYTYPE, KEY_INTRODUCE, KEY_CONTEN_JSON }, null, null,
				null, null, null);
	}

	/**
	 * @param rowId
	 *            the _id of the row to retrieve
	 * @return Cursor moved to the first matching row
	 */
	public Cursor fetchOffLineNews(long rowId) throws SQLException {

		// The selection is built by appending the numeric rowId to the text, with no bind
		// arguments; _id is the primary key, so at most one row comes back.
		Cursor mCursor =

		mDb.query(true, DATABASE_NEWS_CONTENT_TABLE, new String[] {
				KEY_ID, KEY_COLUMN_JSON, KEY_COLUMN_TITLE,
				KEY_COLUMN_ID, KEY_TITLE, KEY_CATEGORY_ID,
				KEY_NEWS_CONTENT_ID, KEY_IMGRURL, KEY_TYPE, KEY_VIDTYPE,
				KEY_CREATED_DATA, KEY_COMMENT_NUM, KEY_IS_RECOMMENT,
				KEY_CONTEN_JSON }, KEY_ID + "=" + rowId, null, null, null,
				null, null);
		if (mCursor != null) {
			// If no row matches, moveToFirst returns false and the cursor stays before the first
			// row, so callers must check the count before reading values.
			mCursor.moveToFirst();
		}
		return mCursor;

	}

	public Cursor fetchAllHomeAdv() {

		// Returns every banner row; the caller closes the cursor.
		return mDb.query(DATABASE_HOME_ADV_TABLE, new String[] { KEY_ID,
				KEY_NEWS_CONTENT_ID, KEY_TITLE, KEY_IMGRURL, KEY_LINK_URL },
				null, null, null, null, null);
	}

	public Cursor fetchOffLineHomeContent(String title) {

		// Matches columntitle exactly; String.valueOf turns a null title into the text "null", so
		// a null argument matches only rows whose columntitle is that literal text.
		return mDb
				.query(DATABASE_HOME_CONTENT_TABLE, new String[] { KEY_ID,
						KEY_TITLE, KEY_COLUMN_TITLE, KEY_CATEGORY_ID,
						KEY_NEWS_CONTENT_ID, KEY_IMGRURL, KEY_TYPE,
						KEY_VIDTYPE, KEY_CREATED_DATA, KEY_COMMENT_NUM,
						KEY_IS_RECOMMENT, KEY_KEYWORD, KEY_HITS,
						KEY_CONTEN_JSON }, KEY_COLUMN_TITLE + "=?",
						new String[] { String.valueOf(title) }, null, null,
						null, null);
	}

	public Cursor fetchOffLineHomeContent() {

		// Same column set as the filtered overload above, but returns every home row.
		return mDb.query(DATABASE_HOME_CONTENT_TABLE,
				new String[] { KEY_ID, KEY_TITLE, KEY_COLUMN_TITLE,
						KEY_CATEGORY_ID, KEY_NEWS_CONTENT_ID, KEY_IMGRURL,
						KEY_TYPE, KEY_VIDTYPE, KEY_CREATED_DATA,
						KEY_COMMENT_NUM, KEY_IS_RECOMMENT, KEY_KEYWORD,
						KEY_HITS, KEY_CONTEN_JSON }, null, null, null, null,
				null);
	}

	/**
	 * @param rowId
	 *            the _id of the row to retrieve
	 * @return Cursor moved to the first matching row
	 */
	public Cursor fetchOffLineHomeContent(long rowId) throws SQLException {

		// The projection here leaves out columntitle, so a caller of this overload cannot read
		// that column from the cursor.
		Cursor mCursor = mDb.query(true, DATABASE_HOME_CONTENT_TABLE,
				new String[] { KEY_ID, KEY_TITLE, KEY_CATEGORY_ID,
						KEY_NEWS_CONTENT_ID, KEY_IMGRURL, KEY_TYPE,
						KEY_VIDTYPE, KEY_CREATED_DATA, KEY_COMMENT_NUM,
						KEY_IS_RECOMMENT, KEY_KEYWORD, KEY_HITS,
						KEY_CONTEN_JSON }, KEY_ID + "=" + rowId, null,
				null, null, null, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * Looks up the stored detail by content id; the category type is not
	 * used in the query.
	 */
	public Cursor fetchOffLineDetailContent(int categoryType, int newsId)
			throws SQLException {

		// newsId is compared with cID, the value that creatOffLineDetail stored from its contentid
		// argument.
		String selection = KEY_NEWS_CONTENT_ID + "=?";
		String[] selectionArgs = new String[] {String.valueOf( newsId)};

		Cursor mCursor = mDb.query(DATABASE_DETAIL_TABLE, new String[] {
				KEY_ID, KEY_TITLE, KEY_IMGRURL, KEY_PLAYURL, KEY_CATEGORY_ID,
				KEY_NEWS_CONTENT_ID, KEY_CATEGORY_ID,
				KEY_CREATED, KEY_SECTIONNAME, KEY_SOURCE, KEY_COMMENT_NUM,
				KEY_TYPE, KEY_CATEGORYTYPE, KEY_INTRODUCE, KEY_CONTEN_JSON },
				selection, selectionArgs , null, null, null, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * Counts the detail rows whose cID equals newID; for example newID 42 binds "42", and a result
	 * above 0 means that article is already saved. newID must not be null, since toString is
	 * called on it.
	 */
	public long  fetchOffLineDetailId(Integer newID) {
		long  count = 0;
		String sql = "select count(*) from tb_offline_detail where cID=?";
		Cursor cur = mDb.rawQuery(sql, new String[] {newID.toString()});
        // count(*) always returns exactly one row, so this branch runs even when the table is
        // empty, and then yields 0.
        if(cur.moveToNext()) {
             count = cur.getLong(0);//取得第一列的值,第一列的索引从0开始
        }
        // The cursor is closed here because only the number leaves the method.
        cur.close();
        return count;
	}
	/**
	 * Total number of saved detail rows.
	 */
	public long getCount(){
		long  count = 0;
		String sql = "select count(*) from tb_offline_detail";
		Cursor cur = mDb.rawQuery(sql, null);
        if(cur.moveToNext()) {
             count = cur.getLong(0);//取得第一列的值,第一列的索引从0开始
        }
        cur.close();
        return count;
	}
	/**
	 * Counts home list rows by cID; newID must not be null.
	 */
	public long  fetchHomeListId(Integer newID) {
		long  count = 0;
		String sql = "select count(*) from tb_offline_home_content where cID=?";
		Cursor cur = mDb.rawQuery(sql, new String[] {newID.toString()});
        if(cur.moveToNext()) {
             count = cur.getLong(0);//取得第一列的值,第一列的索引从0开始
        }
        cur.close();
        return count;
	}
	/**
	 * Total number of saved home list rows.
	 */
	public long getCountHomeList(){
		long  count = 0;
		String sql = "select count(*) from tb_offline_home_content";
		Cursor cur = mDb.rawQuery(sql, null);
        if(cur.moveToNext()) {
             count = cur.getLong(0);//取得第一列的值,第一列的索引从0开始
        }
        cur.close();
        return count;
	}
	/**
	 * Unlike the other id counters, this one filters the news table on columnid, so it counts the
	 * rows saved for one column, not one article.
	 */
	public long  fetchNewsListId(Integer newID) {
		long  count = 0;
		String sql = "select count(*) from tb_offline_news_content where columnid=?";
		Cursor cur = mDb.rawQuery(sql, new String[] {newID.toString()});
        if(cur.moveToNext()) {
             count = cur.getLong(0);//取得第一列的值,第一列的索引从0开始
        }
        cur.close();
        return count;
	}
	/**
	 * Total number of saved news list rows.
	 */
	public long getCountNewsList(){
		long  count = 0;
		String sql = "select count(*) from tb_offline_news_content";
		Cursor cur = mDb.rawQuery(sql, null);
        if(cur.moveToNext()) {
             count = cur.getLong(0);//取得第一列的值,第一列的索引从0开始
        }
        cur.close();
        return count;
	}
	/**
	 * Counts image rows whose imgurl matches imagesId exactly, with no trimming or case folding.
	 */
	public long  fetchImagesListId(String imagesId) {
		long  count = 0;
		String sql = "select count(*) from tb_offline_detail_image where imgurl=?";
		Cursor cur = mDb.rawQuery(sql, new String[] {imagesId});
        if(cur.moveToNext()) {
             count = cur.getLong(0);//取得第一列的值,第一列的索引从0开始
        }
        cur.close();
        return count;
	}
	/**
	 * Total number of saved image path rows.
	 */
	public long getImagesList(){
		long  count = 0;
		String sql = "select count(*) from tb_offline_detail_image";
		Cursor cur = mDb.rawQuery(sql, null);
        if(cur.moveToNext()) {
             count = cur.getLong(0);//取得第一列的值,第一列的索引从0开始
        }
        cur.close();
        return count;
	}

	/**
	 * @return the local path stored for the given image url, or null
	 */
	public String fetchOffLineDetailimageurlpath(String imageURL)
			throws SQLException {
		// Stays null when no row matches the url.
		String url = null;
		String[] trimmedArgs = new String[] { imageURL.trim() };
		// The query binds imageURL exactly as passed in. imageURL must not be null, because the
		// trim() call just above would throw before the query runs.
		Cursor mCursor = mDb.rawQuery(
				"select * from tb_offline_detail_image where imgurl = ?",
				new String[] { imageURL });

		if (mCursor != null && mCursor.moveToNext()) {
			// select * returns every column, so the path column is located by name rather than by
			// position.
			url = mCursor.getString(mCursor.getColumnIndex(KEY_IMGRURL_PATH));
		}
		mCursor.close();
		return url;
	}

	/**
	 * Only the title is written; the other parameters are ignored.
	 */
	public boolean updateOffLineNews(int rowId, String title, String time,
			String address, String message, double longitude, double latitude,
			String tags, String userid, String username, String usernikename,
			String image_url, String video_url, String audio_url, String reply) {

		ContentValues args = new ContentValues();

		args.put(KEY_TITLE, title);

		// The rowId is appended to the where clause; the result is true only when a row with that
		// _id existed and was updated.
		return mDb.update(DATABASE_NEWS_CONTENT_TABLE, args, KEY_ID + "="
				+ rowId, null) > 0;
	}

	public Cursor fetchOffLineNewslimit() {

		// Ascending _id with limit 1 returns the oldest inserted news row, or no rows when the
		// table is empty.
		String sql = "select * from tb_offline_news_content order by _id asc limit 1";

		// The cursor is returned unpositioned; the caller must move it before reading and then
		// close it.
		Cursor mCursor = mDb.rawQuery(sql, null);
		return mCursor;

	}

	/**
	 * Returns the contentjson of the first home row the unordered query returns, or an empty
	 * string when the table has no rows.
	 */
	public String fetchOffHomeJson() throws SQLException {
		String json = "";
		Cursor mCursor = mDb
				.rawQuery(
						"select * from tb_offline_home_content",
						null);

		if (mCursor != null && mCursor.moveToNext()) {
			json = mCursor.getString(mCursor.getColumnIndex(KEY_CONTEN_JSON));
		}
		mCursor.close();

		return json;
	}

	/**
	 * Reads the contentjson of the first row in the whole news table, whatever column that row
	 * belongs to; returns an empty string when the table is empty.
	 */
	public String fetchOffNewsJson() throws SQLException {

		String json = "";
		Cursor mCursor = mDb
				.rawQuery(
						"select * from tb_offline_news_content",
						null);

		if (mCursor != null && mCursor.moveToNext()) {
			json = mCursor.getString(mCursor.getColumnIndex(KEY_CONTEN_JSON));
		}
		mCursor.close();

		return json;
	}

	/**
	 * Limited to rows whose columnid matches; for example colID 5 binds "5". colID must not be
	 * null, and an empty string comes back when that column has no saved rows.
	 */
	public String fetchOffNewsJson(Integer colID) throws SQLException {

		String json = "";
		String where = KEY_COLUMN_ID + " = ?";
		String[] args = new String[] {colID.toString()
				};
		Cursor mCursor = mDb.rawQuery(
				"select * from tb_offline_news_content where " + where,
				args);

		if (mCursor != null && mCursor.moveToNext()) {
			json = mCursor.getString(mCursor.getColumnIndex(KEY_CONTEN_JSON));
		}
		mCursor.close();

		return json;
	}
}
