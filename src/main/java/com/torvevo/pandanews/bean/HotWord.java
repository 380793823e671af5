/*
 * Serializable holder for one search hot word; only word can be read back, since id has a setter
 * alone.
 */
package com.torvevo.pandanews.bean;

import java.io.Serializable;

/**
 * 搜索热词
 */
public class HotWord implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	/** 热词 */
	private String word;

	public void setId(String id) {
		this.id = id;
	}

	public String getWord() {
		return word;
	}

	public void setWord(String word) {
		this.word = word;
	}
}
