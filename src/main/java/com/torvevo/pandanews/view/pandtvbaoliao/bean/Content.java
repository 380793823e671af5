/*
 * Server-side report holding attachment markers from list data, media lists from detail data, a
 * review status and a reply. Two sets of checks answer the same question at different levels.
 * hasImg, hasVideo and hasAudio read the marker strings through hasAttachment. hasImgList,
 * hasVideoList and hasAudioList need a non-null, non-empty list. _id is written only by set_id and
 * read only by toString.
 */
package com.torvevo.pandanews.view.pandtvbaoliao.bean;

import java.util.List;

/**
 * 服务器上的一条报料。列表接口只给出各类附件的id(picFileId、videoStreamId、audioStreamId)，
 * 详情接口给出图片地址列表和视频、音频列表。浏览记录(history表)也存成这个对象。
 */
public class Content extends BaseContent {

	private static final long serialVersionUID = 1L;

	/** 本地浏览记录表的主键 **/
	private int _id;
	/** 标题 **/
	private String title;
	/** 简介 **/
	private String intro;
	/** 报料人身份 **/
	private String identity;
	/** 图片id(列表) **/
	private String imgUrl;
	/** 视频id(列表) **/
	private String videoUrl;
	/** 音频id(列表) **/
	private String audioUrl;
	/** 列表左侧的图片地址 **/
	private String picImageUrl;
	/** 回复 **/
	private String reply;
	/** 状态，0：待审核，1：已审核，2：审核失败 **/
	private int status;
	/** 标签文字的颜色序号 0~3 **/
	private int iconColor;
	/** 图片地址列表 **/
	private List<String> imgUrlList;
	/** 视频列表 **/
	private List<Media> videoList;
	/** 视频截图地址 **/
	private String videoImageUrl;
	/** 音频列表 **/
	private List<Media> audioList;

	public Content() {
		super();
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public void setIdentity(String identity) {
		this.identity = identity;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public void setAudioUrl(String audioUrl) {
		this.audioUrl = audioUrl;
	}

	public String getPicImageUrl() {
		return picImageUrl;
	}

	public void setPicImageUrl(String picImageUrl) {
		this.picImageUrl = picImageUrl;
	}

	public String getReply() {
		return reply;
	}

	public void setReply(String reply) {
		this.reply = reply;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getIconColor() {
		return iconColor;
	}

	public void setIconColor(int iconColor) {
		this.iconColor = iconColor;
	}

	public List<String> getImgUrlList() {
		return imgUrlList;
	}

	public void setImgUrlList(List<String> imgUrlList) {
		this.imgUrlList = imgUrlList;
	}

	public List<Media> getVideoList() {
		return videoList;
	}

	public void setVideoList(List<Media> videoList) {
		this.videoList = videoList;
	}

	public String getVideoImageUrl() {
		return videoImageUrl;
	}

	public void setVideoImageUrl(String videoImageUrl) {
		this.videoImageUrl = videoImageUrl;
	}

	public List<Media> getAudioList() {
		return audioList;
	}

	public void setAudioList(List<Media> audioList) {
		this.audioList = audioList;
	}

	/** 是否有图片（列表中的图片id）**/
	public boolean hasImg() {
		return hasAttachment(imgUrl);
	}

	/** 是否有视频（列表中的视频id）**/
	public boolean hasVideo() {
		return hasAttachment(videoUrl);
	}

	/** 是否有音频（列表中的音频id）**/
	public boolean hasAudio() {
		return hasAttachment(audioUrl);
	}

	/** 是否有图片地址（详情）**/
	public boolean hasImgList() {
		// A null list, as on an object built from list data, and an empty list both count as
		// absent.
		return imgUrlList != null && imgUrlList.size() > 0;
	}

	/** 是否有视频（详情）**/
	public boolean hasVideoList() {
		return videoList != null && videoList.size() > 0;
	}

	/** 是否有音频（详情）**/
	public boolean hasAudioList() {
		return audioList != null && audioList.size() > 0;
	}

	/** 是否有回复 **/
	public boolean hasReplay() {
		// Uses BaseContent.isBlank, so a reply made only of whitespace counts as none.
		return !isBlank(reply);
	}

	/**
	 * 附件id为空或"0"表示没有这种附件。浏览记录里这几列存的是是否有附件(1/0)，同样适用。
	 */
	private static boolean hasAttachment(String idOrUrl) {
		// Examples: null, "", " 0 " and "False" give false, while "17" or "1" gives true. Any
		// other text counts as present.
		return !isBlank(idOrUrl) && !"0".equals(idOrUrl.trim())
				&& !"false".equalsIgnoreCase(idOrUrl.trim());
	}

	@Override
	public String toString() {
		// Lists only some fields; message, address, phone, reply and the media lists are left out.
		return "Content [_id=" + _id + ", id=" + getId() + ", title=" + title + ", intro=" + intro
				+ ", identity=" + identity + ", tags=" + getTags() + ", username=" + getUsername()
				+ ", time=" + getTime() + ", status=" + status + ", imgUrl=" + imgUrl
				+ ", videoUrl=" + videoUrl + ", audioUrl=" + audioUrl + ", imgUrlList=" + imgUrlList
				+ "]";
	}
}
