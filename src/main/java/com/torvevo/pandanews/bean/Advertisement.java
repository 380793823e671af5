/*
 * Serializable holder for one home-page advertisement: the image to show, its title and the
 * address opened on tap. id can be set but has no getter.
 */
package com.torvevo.pandanews.bean;

import java.io.Serializable;

/**
 * 首页广告
 */
public class Advertisement implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 广告ID */
	private int id;
	/** 标题 */
	private String title;
	/** 图片地址 */
	private String imageURL;
	/** 点击后打开的地址 */
	private String linkURL;

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImageURL() {
		return imageURL;
	}

	public void setImageURL(String imageURL) {
		this.imageURL = imageURL;
	}

	public String getLinkURL() {
		return linkURL;
	}

	public void setLinkURL(String linkURL) {
		this.linkURL = linkURL;
	}
}
