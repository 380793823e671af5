/*
 * Serializable holder for the fields shared by a local upload task and a server-side report, with
 * plain accessors plus has* checks. Each has* method treats null, empty and whitespace-only text
 * alike as absent through isBlank, so callers need no null checks before deciding whether to show
 * a field.
 */
package com.torvevo.pandanews.view.pandtvbaoliao.bean;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 报料的公共字段：内容、位置、标签和报料人。UploadTask(本地上传任务，对应upload_task表)和
 * Content(服务器上的报料)都由它派生。
 */
public class BaseContent implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 编号：上传任务为本地行号，报料为服务器上的节目id **/
	private int id;
	/** 报料文字 **/
	private String message;
	/** 位置 **/
	private String address;
	/** 经度 **/
	private double longitude;
	/** 纬度 **/
	private double latitude;
	/** 标签，多个用逗号隔开 **/
	private String tags;
	/** 用户id **/
	private String userid;
	/** 用户名 **/
	private String username;
	/** 用户昵称 **/
	private String usernickname;
	/** 手机号 **/
	private String phone;
	/** 时间 **/
	private String time;

	/**
	 * All fields start as null or zero until they are set.
	 */
	public BaseContent() {
		super();
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * 去掉首尾空白的文字，用于列表显示。没有文字时返回""，不返回null。
	 */
	public String getMessageTrim() {
		return message == null ? "" : message.trim();
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * Longitude and latitude default to 0.0 when never set, so a missing location cannot be told
	 * apart from one at 0,0.
	 */
	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public String getTags() {
		return tags;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getUsernickname() {
		return usernickname;
	}

	public void setUsernickname(String usernickname) {
		this.usernickname = usernickname;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	/** 是否有文字（只有空白也算没有） **/
	public boolean hasMsg() {
		return !isBlank(message);
	}

	/** 是否有位置 **/
	public boolean hasAddress() {
		return !isBlank(address);
	}

	/** 是否有标签 **/
	public boolean hasTags() {
		return !isBlank(tags);
	}

	/** 是否有用户名 **/
	public boolean hasUsername() {
		return !isBlank(username);
	}

	/** 是否有昵称 **/
	public boolean hasUserNickname() {
		return !isBlank(usernickname);
	}

	/** 是否有时间 **/
	public boolean hasTime() {
		return !isBlank(time);
	}

	/**
	 * Null is checked first, so trim never runs on null. For example, "  " trims to "" and counts
	 * as blank, while " a " does not. The method is protected and static so that Content reuses it
	 * for its own fields.
	 */
	protected static boolean isBlank(String s) {
		return s == null || TextUtils.isEmpty(s.trim());
	}
}
