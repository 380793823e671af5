/*
 * Saves one user's profile, login flags and Sina token fields into a private SharedPreferences
 * file named by USER_INFO and loads them back, using the key constants below for both directions.
 * The constructor opens the store and a single editor, which the write and clear methods reuse. A
 * write replaces the whole stored set. A read fills the object from User.getInstance() only when a
 * non-blank user ID is stored, and returns null otherwise.
 */
package com.torvevo.pandanews.view.user.modle;

import android.content.Context;
import android.content.SharedPreferences;

import com.torvevo.pandanews.view.user.User;

/**
 * UserInfo 信息共享
 * 
 */
public class SharedUser {
	//当前用户ID
	public static final String shared_userId = "userId";
	//当前用户名
	public static final String shared_username = "username";
	//当前密码
	public static final String shared_password = "password";
	//用户等级
	public static final String shared_userRank = "userRank";
	//当前积分
	public static final String shared_userIntegral = "userIntegral";
	//手机号码
	public static final String shared_phone = "phone";
	//用户头像
	public static final String shared_photo = "photo";
	//是否自动登录
	public static final String shared_isAutoLogin = "isAutoLogin";
	//是否推送开启
	public static final String shared_isPushflag = "isPushflag";
	//新浪微博
	public static final String shared_sina_uid = "sinaUid";//微博ID
	public static final String shared_sina_token = "sinaToken";//微博令牌
	public static final String shared_sina_token_expires = "sinaTokenExpires";//微博过期时间
	public final static String USER_INFO = "user_info";//用户信息
	
	private Context context;
	
	public SharedUser(Context context) {
		this.context = context;
		shared = this.context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE);
		editor = shared.edit();
	}

	/**
	 * Assigned in the constructor even though declared after it; public, so other code can read
	 * the same store directly.
	 */
	public SharedPreferences shared;
	
	public SharedPreferences.Editor editor;
	
	/**
	 * 写入用户信息
	 */
	public void writeUserInfo(User user){
		// Clearing and committing first drops every old key, so nothing from an earlier account
		// survives; the final commit saves the new set.
		editor.clear();
		editor.commit();
		editor.putString(SharedUser.shared_userId, user.getUserId());
		editor.putString(SharedUser.shared_username, user.getUsername());
		editor.putString(SharedUser.shared_password, user.getPassword());
		editor.putString(SharedUser.shared_userRank, user.getUserRank());
		editor.putString(SharedUser.shared_userIntegral, user.getUserIntegral());
		editor.putString(SharedUser.shared_phone, user.getPhone());
		editor.putString(SharedUser.shared_photo, user.getUserPhotoUrl());
		editor.putBoolean(SharedUser.shared_isAutoLogin, user.isAutoLogin());
		editor.putBoolean(SharedUser.shared_isPushflag, user.isPushflag());
		editor.putString(SharedUser.shared_sina_uid, user.getSinaUid());
		editor.putString(SharedUser.shared_sina_token, user.getSinaToken());
		editor.putLong(SharedUser.shared_sina_token_expires, user.getSinaExpiration());
		editor.commit();
	}
	
	/**
	 * 读取用户信息
	 */
	public User readUserInfo() {
		// Fills the object returned by User.getInstance() in place rather than building a new
		// User.
		User user = User.getInstance();
		try {
			if (isExistUserInfo()) {
				user.setUserId(shared.getString(SharedUser.shared_userId, ""));
				user.setUsername(shared.getString(SharedUser.shared_username, ""));
				user.setPassword(shared.getString(SharedUser.shared_password, ""));
				user.setUserRank(shared.getString(SharedUser.shared_userRank, ""));
				user.setUserIntegral(shared.getString(SharedUser.shared_userIntegral, ""));
				user.setPhone(shared.getString(SharedUser.shared_phone, ""));
				user.setUserPhotoUrl(shared.getString(SharedUser.shared_photo, ""));
				user.setAutoLogin(shared.getBoolean(SharedUser.shared_isAutoLogin, false));
				// A missing push key reads as enabled, while a missing auto-login key reads as
				// disabled.
				user.setPushflag(shared.getBoolean(SharedUser.shared_isPushflag, true));
				user.setSinaUid(shared.getString(SharedUser.shared_sina_uid, ""));
				user.setSinaToken(shared.getString(SharedUser.shared_sina_token, ""));
				user.setSinaExpiration(shared.getLong(SharedUser.shared_sina_token_expires, 0));
			} else {
				// If an exception is thrown, the partly filled user is still returned.
				user = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return user;
	}
	
	/**
	 * 清除用户信息
	 */
	public boolean clearUserInfo() {
		boolean isClear = false;
		try {
			editor.clear();
			editor.commit();
			// Set only when clear and commit both run without throwing.
			isClear = true;
		} catch (Exception e) {}
		return isClear;
	}

	/**
	 * 存在用户信息
	 */
	public boolean isExistUserInfo() {
		// Trimming makes an ID of only spaces count as absent, so "  " trims to "" and the method
		// returns false.
		String uid = shared.getString(SharedUser.shared_userId, "").trim();
		return !"".equals(uid);
	}
	
}
