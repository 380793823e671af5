/*
 * Serializable holder for one poll option. id, title and percent are all Strings exactly as
 * received, so percent must be parsed before it is used for any sum or bar width.
 */
package com.torvevo.pandanews.bean;

import java.io.Serializable;

/**
 * 投票选项。id 与百分比都按服务器给的字符串保存。
 */
public class VoteOption implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 选项ID（oid） */
	private String id;
	/** 选项名称（oname） */
	private String title;
	/** 得票百分比（PCT） */
	private String percent;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPercent() {
		return percent;
	}

	public void setPercent(String percent) {
		this.percent = percent;
	}
}
