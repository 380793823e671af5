/*
 * Holds the one in-process user profile: login state, account details, push and auto-login
 * settings, and a Sina Weibo binding. The private constructor and the eagerly created instance
 * mean every caller of getInstance shares the same object. clear and clearSinaWeiboInfo reset
 * fields on that instance: clear resets everything except isAnonymity and responseResult, and
 * clearSinaWeiboInfo resets only the three Sina fields. isLogined compares currentState with
 * LOGINED.
 */
package com.torvevo.pandanews.view.user;

import com.torvevo.pandanews.view.user.modle.ResponseResult;

/**
 * 用户数据
 */
public class User {

	/** 未登录 */
	public static final int NOT_LOGIN = 0;
	/** 已登录 */
	public static final int LOGINED = 1;

	/** 是否是匿名用户 */
	private boolean isAnonymity;
	// 用户id
	private String userId;
	// 用户名
	private String username;
	// 用户名中文昵称
	private String usernikename;
	// 密码
	private String password;
	// 用户头像
	private String userPhotoUrl;
	// 手机号
	private String phone;
	// 排名号
	private String userRank;
	// 排名icon
	private String userRankImgUrl;
	// 积分
	private String userIntegral;
	// 邀请码
	private String userCodes;
	// 是否自动登录
	private boolean isAutoLogin;
	// 是否开启推送
	private boolean isPushflag;
	// 当前登录状态
	private int currentState;
	// 新浪微博token
	private String sinaToken;
	// 新浪微用户id
	private String sinaUid;
	// 新浪微博有效期毫秒
	private long sinaExpiration;

	/**
	 * Not reset by clear, so it outlives a logout.
	 */
	private ResponseResult responseResult;
	/**
	 * Created when the class loads, so the static helpers can use it directly.
	 */
	private static User instance = new User();

	/**
	 * Private, so getInstance is the only way to get a User.
	 */
	private User() {
	}

	/**
	 * Synchronized, so concurrent first calls cannot create two instances.
	 */
	public synchronized static User getInstance() {
		if (instance == null) {
			instance = new User();
		}
		return instance;
	}

	/**
	 * Strings are set to empty, not null, and currentState returns to NOT_LOGIN, so both isLogined
	 * and isAlreadyBindingSinaWeibo return false afterwards.
	 */
	public static void clear() {
		instance.setUserId("");
		instance.setUsername("");
		instance.setUsernikename("");
		instance.setPassword("");
		instance.setUserPhotoUrl("");
		instance.setUserRank("");
		instance.setUserRankImgUrl("");
		instance.setUserIntegral("");
		instance.setUserCodes("");
		instance.setPhone("");
		instance.setAutoLogin(false);
		instance.setPushflag(false);
		instance.setCurrentState(NOT_LOGIN);
		instance.setSinaToken("");
		instance.setSinaUid("");
		// An expiration of 0 is stored together with the emptied token.
		instance.setSinaExpiration(0l);
	}

	/**
	 * 清除绑定新浪微博token及有效期
	 */
	public static void clearSinaWeiboInfo() {
		// Leaves login state and account fields untouched; only the Sina binding is dropped.
		instance.setSinaToken("");
		instance.setSinaUid("");
		instance.setSinaExpiration(0l);
	}

	/**
	 * 是否已绑定新浪微博
	 */
	public boolean isAlreadyBindingSinaWeibo() {
		// A null token and an empty token both count as not bound.
		return (sinaToken != null && !"".equals(sinaToken));
	}

	/**
	 * 是否已登录
	 */
	public boolean isLogined() {
		// Reads the shared instance rather than this, which is the same object because the
		// constructor is private.
		return getInstance().getCurrentState() == User.LOGINED;
	}

	/**
	 * @return 是否是匿名用户
	 */
	public boolean isAnonymity() {
		return isAnonymity;
	}

	/**
	 * 设置用户是否为匿名用户
	 */
	public void setAnonymity(boolean isAnonymity) {
		this.isAnonymity = isAnonymity;
	}

	/**
	 * @return the responseResult
	 */
	public ResponseResult getResponseResult() {
		return responseResult;
	}

	/**
	 * @param responseResult
	 *            the responseResult to set
	 */
	public void setResponseResult(ResponseResult responseResult) {
		this.responseResult = responseResult;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getUsernikename() {
		return usernikename;
	}

	public void setUsernikename(String usernikename) {
		this.usernikename = usernikename;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getUserPhotoUrl() {
		return userPhotoUrl;
	}

	public void setUserPhotoUrl(String userPhotoUrl) {
		this.userPhotoUrl = userPhotoUrl;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public boolean isAutoLogin() {
		return isAutoLogin;
	}

	public void setAutoLogin(boolean isAutoLogin) {
		this.isAutoLogin = isAutoLogin;
	}

	/**
	 * Holds NOT_LOGIN or LOGINED; the default 0 equals NOT_LOGIN, so a fresh instance starts
	 * logged out.
	 */
	public int getCurrentState() {
		return currentState;
	}

	public void setCurrentState(int currentState) {
		this.currentState = currentState;
	}

	public String getSinaToken() {
		return sinaToken;
	}

	public void setSinaToken(String sinaToken) {
		this.sinaToken = sinaToken;
	}

	public long getSinaExpiration() {
		return sinaExpiration;
	}

	public void setSinaExpiration(long sinaExpiration) {
		this.sinaExpiration = sinaExpiration;
	}

	public String getSinaUid() {
		return sinaUid;
	}

	public void setSinaUid(String sinaUid) {
		this.sinaUid = sinaUid;
	}

	public String getUserRank() {
		return userRank;
	}

	public void setUserRank(String userRank) {
		this.userRank = userRank;
	}

	public String getUserRankImgUrl() {
		return userRankImgUrl;
	}

	public void setUserRankImgUrl(String userRankImgUrl) {
		this.userRankImgUrl = userRankImgUrl;
	}

	public String getUserIntegral() {
		return userIntegral;
	}

	public void setUserIntegral(String userIntegral) {
		this.userIntegral = userIntegral;
	}

	public String getUserCodes() {
		return userCodes;
	}

	public void setUserCodes(String userCodes) {
		this.userCodes = userCodes;
	}

	public boolean isPushflag() {
		return isPushflag;
	}

	public void setPushflag(boolean isPushflag) {
		this.isPushflag = isPushflag;
	}

}
