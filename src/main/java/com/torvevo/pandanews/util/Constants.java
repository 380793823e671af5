/*
 * Holds server endpoint URLs, a table name and an app directory, plus helpers that URL-encode text
 * and format the current time. Several URLs are format strings whose %s slots are filled in order,
 * such as listApprovedProgramByCategoryId taking a category id and then a page, with perPage fixed
 * at 10.
 */
package com.torvevo.pandanews.util;

import android.annotation.SuppressLint;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Constants {
	/**
	 * The endpoints below repeat this prefix in full rather than building on it.
	 */
	public static final String BASE_URL = "http://news-server.example:60081/mms4/disclose/";
	
	/**获取根据时间降序排列的子文件夹*/
	public static final String listCategoryByParentId = "http://news-server.example:60081/mms4/disclose/listCategoryByParentId.jspa";
	/**获取轮播节目*/
	public static final String listRecommendProgramByCategoryId = "http://news-server.example:60081/mms4/disclose/listRecommendProgramByCategoryId.jspa?contentCount=%s";
	/**分页获取文件夹下的节目 **/
	public static final String listApprovedProgramByCategoryId = "http://news-server.example:60081/mms4/disclose/listApprovedProgramByCategoryId.jspa?categoryId=%s&page=%s&perPage=10";
	/**获取单条节目**/
	public static final String getProgram = "http://news-server.example:60081/mms4/disclose/getProgram.jspa?programId=%s&clientType=android";
	/**获取文件上传信息 **/
	public static final String getFileUploadInfo = "http://news-server.example:60081/mms4/disclose/getFileUploadInfo.jspa";
	/**添加乐曝 **/
	public static final String addProgram = "http://news-server.example:60081/mms4/disclose/addProgram.jspa";
	/**分页搜索节目***/
	public static final String searchProgram = "http://news-server.example:60081/mms4/disclose/searchProgram.jspa?keyWords=%s&tags=%s&page=%s&perPage=%s";
	/**查询某个用户下的所有节目**/
	public static final String listProgramByUser = "http://news-server.example:60081/mms4/disclose/listProgramByUser.jspa?userName=%s&page=%s&perPage=%s";
	/**获取关键字**/
	public static final String listKeyword = "http://news-server.example:60081/mms4/disclose/listKeyword.jspa";
	
	/**数据库表名 **/
	public static final String TABLE_VOTE = "user_vote"; 
	/** 应用的基础文件夹 */
	public static final String APP_DIR = "/PandaNews/";
		/** 文字转编码 **/
	public static String transFrom(String str){
		// Stays empty only if UTF-8 were unsupported; otherwise the encoded text is returned, with
		// a space becoming a plus sign, so "a b" gives "a+b".
		String url = "";
		try {
			url = URLEncoder.encode(str, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return url;
	}
		
	/** 时间**/
	@SuppressLint("SimpleDateFormat")
	public static String getStringDate(){
		long time = System.currentTimeMillis();                       
		// The % and digits are not pattern letters, so they pass through and the date and time
		// come out joined by a literal %20, ready for a URL query.
		SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd%20HH:mm:ss");  
		return s.format(new Date(time));
	}
	/**
	 * Returns the current time as a Date.
	 */
	public static Date getDate() {
		long time = System.currentTimeMillis();
		return new Date(time);
	}

}
