/*
 * Plain holder for one draft row, with getters and setters for the stored columns plus a selected
 * flag held only in memory. address has a setter but no getter, and toString leaves out selected.
 */
package com.torvevo.pandanews.view.pandtvbaoliao.bean;

/**
 * 草稿箱(tb_baoliao表)中的一条草稿。图片地址可以有多个，用逗号隔开；
 * selected 只在草稿箱的编辑模式下使用，表示是否勾选删除。
 */
public class SaveContentModle {

	/** tb_baoliao表的id **/
	private int id;
	/** 保存日期 **/
	private String time;
	/** 报料文字 **/
	private String message;
	/** 位置 **/
	private String address;
	/** 图片路径，逗号隔开 **/
	private String imgUrl;
	/** 视频路径 **/
	private String videoUrl;
	/** 音频路径 **/
	private String audioUrl;
	/** 编辑模式下是否选中 **/
	private boolean selected;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	/**
	 * Several paths go into one comma-separated string, so callers split it themselves.
	 */
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public String getAudioUrl() {
		return audioUrl;
	}

	public void setAudioUrl(String audioUrl) {
		this.audioUrl = audioUrl;
	}

	/**
	 * Defaults to false, so drafts start unselected each time they are built.
	 */
	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	@Override
	public String toString() {
		return "SaveContentModle [id=" + id + ", time=" + time + ", message=" + message
				+ ", address=" + address + ", imgUrl=" + imgUrl + ", videoUrl=" + videoUrl
				+ ", audioUrl=" + audioUrl + "]";
	}
}
