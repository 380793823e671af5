/*
 * Single Serializable record used for every kind of item the app shows, from list rows to full
 * detail, with type choosing how it is displayed. Most members are plain accessors. getTime falls
 * back to the creation time. clearContentImagerUrL blanks the two image addresses of the Content
 * it is given. mListContent nests further records for topic sections, and imageListInfo holds a
 * gallery's picture addresses.
 */
package com.torvevo.pandanews.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 内容实体：新闻、图集、视频、影视、路况、专题等列表项与正文共用。
 * Serializable, because it travels in Bundles (GalleryDetailActivity) and Messages.
 */
public class Content implements Serializable {

	/**
	 * Fixed so that serialized copies stay readable after fields are added; changing it makes
	 * previously serialized objects fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	/** 内容ID */
	private int id;
	/** 标题 */
	private String title;
	/** 显示类型：1 图文，2 图集，3 视频，11 专题 */
	private int type;
	/** 服务器原始类型 */
	private int categoryType;
	/** 视频类型 */
	private int vidtype;
	/** 所属分类ID */
	private int categoryId;
	/** 所属分类名称（栏目名） */
	private String categoryName;
	/** 缩略图地址 */
	private String imageURL;
	/** 轮播图地址 */
	private String img_url;
	/** 链接地址 */
	private String linkURL;
	/** 分享地址 */
	private String shareURL;
	/** 播放地址 */
	private String playURL;
	/** 来源 */
	private String source;
	/** 简介/正文 */
	private String introduce;
	/** 评论数 */
	private int commentNum;
	/** 是否允许评论："1" 允许，"0" 不允许 */
	private String iscomment;
	/** 创建时间 */
	private String created;
	/** 显示时间 */
	private String time;
	/** 关键字 */
	private String keyWord;
	/** 阅读数 */
	private String hitS;
	/** 路况类型 */
	private String tratype;
	/** 正文图片（图集为各图地址） */
	private List<String> imageListInfo;
	/** 专题栏目下的内容 */
	private List<Content> mListContent;

	// 影视
	/** 主演 */
	private String actor;
	/** 导演 */
	private String director;
	/** 场馆 */
	private String venue;
	/** 地区 */
	private String area;
	/** 上映/演出时间 */
	private String showTime;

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

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setCategoryType(int categoryType) {
		this.categoryType = categoryType;
	}

	public int getVidtype() {
		return vidtype;
	}

	public void setVidtype(int vidtype) {
		this.vidtype = vidtype;
	}

	public int getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public String getImageURL() {
		return imageURL;
	}

	public void setImageURL(String imageURL) {
		this.imageURL = imageURL;
	}

	public String getImg_url() {
		return img_url;
	}

	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}

	public String getLinkURL() {
		return linkURL;
	}

	public void setLinkURL(String linkURL) {
		this.linkURL = linkURL;
	}

	public String getShareURL() {
		return shareURL;
	}

	public void setShareURL(String shareURL) {
		this.shareURL = shareURL;
	}

	public String getPlayURL() {
		return playURL;
	}

	public void setPlayURL(String playURL) {
		this.playURL = playURL;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getIntroduce() {
		return introduce;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}

	/**
	 * Plain int, so an item without a count reads as 0.
	 */
	public int getCommentNum() {
		return commentNum;
	}

	public void setCommentNum(int commentNum) {
		this.commentNum = commentNum;
	}

	public String getIscomment() {
		return iscomment;
	}

	public void setIscomment(String iscomment) {
		this.iscomment = iscomment;
	}

	public String getCreated() {
		return created;
	}

	public void setCreated(String created) {
		this.created = created;
	}

	/**
	 * 显示时间。未单独设置时（如离线库只存了创建时间）取创建时间，都没有时为空串，不返回 null，
	 * 因为列表适配器直接对它做字符串处理。
	 */
	public String getTime() {
		// Example: time null with created set returns created; both null returns "".
		if (time != null) {
			return time;
		}
		return created != null ? created : "";
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getKeyWord() {
		return keyWord;
	}

	public void setKeyWord(String keyWord) {
		this.keyWord = keyWord;
	}

	/**
	 * Kept as a String, so callers convert it before any arithmetic.
	 */
	public String getHitS() {
		return hitS;
	}

	public void setHitS(String hitS) {
		this.hitS = hitS;
	}

	public String getTratype() {
		return tratype;
	}

	public void setTratype(String tratype) {
		this.tratype = tratype;
	}

	/**
	 * Returns the stored list itself; changes the caller makes affect this record, and it is null
	 * when not set.
	 */
	public List<String> getImageListInfo() {
		return imageListInfo;
	}

	public void setImageListInfo(List<String> imageListInfo) {
		this.imageListInfo = imageListInfo;
	}

	/**
	 * No setter exists, so this stays null unless the field is filled some other way, such as
	 * deserialization.
	 */
	public List<Content> getmListContent() {
		return mListContent;
	}

	public String getActor() {
		return actor;
	}

	public void setActor(String actor) {
		this.actor = actor;
	}

	public void setDirector(String director) {
		this.director = director;
	}

	public String getVenue() {
		return venue;
	}

	public void setVenue(String venue) {
		this.venue = venue;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getShowTime() {
		return showTime;
	}

	public void setShowTime(String showTime) {
		this.showTime = showTime;
	}

	/**
	 * 清空给定内容的图片地址（刷新前调用，避免继续显示旧图）。null 时什么也不做。
	 */
	public void clearContentImagerUrL(Content content) {
		// Acts on the argument, not on the object it is called on; only imageURL and img_url are
		// cleared, while imageListInfo and the other addresses stay.
		if (content != null) {
			content.setImageURL(null);
			content.setImg_url(null);
		}
	}

	@Override
	public String toString() {
		// Lists only identifying fields for logs; text bodies, the other addresses and nested
		// lists are left out to keep the output short.
		return "Content [id=" + id + ", title=" + title + ", type=" + type
				+ ", categoryId=" + categoryId + ", imageURL=" + imageURL
				+ ", commentNum=" + commentNum + ", created=" + created + "]";
	}
}
