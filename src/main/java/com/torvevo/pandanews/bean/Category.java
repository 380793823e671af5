/*
 * Serializable holder for one category, with its id, title, image and description, plus an
 * optional list of its latest Content. The two-argument constructor fills only id and title; every
 * other field stays null until set.
 */
package com.torvevo.pandanews.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 分类（栏目）。首页"最新"里每个分类还带着它的内容列表。
 */
public class Category implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 分类ID */
	private int id;
	/** 分类名称 */
	private String title;
	/** 分类图片 */
	private String imgURL;
	/** 分类描述 */
	private String desc;
	/** 该分类下的最新内容 */
	private ArrayList<Content> lastestList;

	public Category() {
	}

	public Category(int id, String title) {
		this.id = id;
		this.title = title;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImgURL() {
		return imgURL;
	}

	public void setImgURL(String imgURL) {
		this.imgURL = imgURL;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	/**
	 * Returns the stored list itself, so changes the caller makes show up here; null when it was
	 * never set.
	 */
	public ArrayList<Content> getLastestList() {
		return lastestList;
	}

	public void setLastestList(ArrayList<Content> lastestList) {
		this.lastestList = lastestList;
	}
}
