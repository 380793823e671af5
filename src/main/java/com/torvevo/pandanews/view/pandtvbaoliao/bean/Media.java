/*
 * Serializable pair of a play address and an availability flag. available defaults to false until
 * set, so an unset item reads as not yet playable.
 */
package com.torvevo.pandanews.view.pandtvbaoliao.bean;

import java.io.Serializable;

/**
 * 报料详情中的一个视频或音频：播放地址，以及是否已经可以播放（转码完成）。
 */
public class Media implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 播放地址 **/
	private String url;
	/** 是否可用，转码完成后才可播放 **/
	private boolean available;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public boolean isAvailable() {
		return available;
	}

	public void setAvailable(boolean available) {
		this.available = available;
	}

	@Override
	public String toString() {
		return "Media [url=" + url + ", available=" + available + "]";
	}
}
