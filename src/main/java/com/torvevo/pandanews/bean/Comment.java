/*
 * Serializable value object for one comment: who wrote it, their avatar address, when it was
 * posted and its text. Every field is a String, and releaseTime is kept as text, not parsed into a
 * date.
 */
package com.torvevo.pandanews.bean;

import java.io.Serializable;

/**
 * 评论
 */
public class Comment implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 评论人昵称 */
	private String username;
	/** 发表时间 */
	private String releaseTime;
	/** 评论人头像地址 */
	private String userPhoto;
	/** 评论内容 */
	private String description;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getReleaseTime() {
		return releaseTime;
	}

	public void setReleaseTime(String releaseTime) {
		this.releaseTime = releaseTime;
	}

	public String getUserPhoto() {
		return userPhoto;
	}

	public void setUserPhoto(String userPhoto) {
		this.userPhoto = userPhoto;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
