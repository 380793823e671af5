/*
 * Serializable record for one poll. It holds the question, whether one or several options may be
 * chosen, whether the poll has ended, the voter total, an optional linked item and the options
 * with their current share. CisApi.getUserVote reads id when a vote is sent. All members are plain
 * accessors, so no rule tying voteType to how many options are chosen is enforced here.
 */
package com.torvevo.pandanews.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 投票（调查）
 */
public class Vote implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 投票ID */
	private int id;
	/** 投票ID 的字符串形式：用户投票记录（user_vote 表）与投票结果里用它 */
	private String voteid;
	/** 投票类型：0 单选，1 多选 */
	private int voteType;
	/** 标题 */
	private String title;
	/** 是否结束：0 进行中，1 已结束 */
	private int over;
	/** 投票总人数 */
	private int total;
	/** 描述 */
	private String content;
	/** 问题 */
	private String question;
	/** 图片地址 */
	private String imgURL;
	/** 关联内容ID，0 表示无 */
	private int contentId;
	/** 关联内容类型 */
	private int contentType;
	/** 关联内容标题 */
	private String contentTitle;
	/** 选项 */
	private ArrayList<VoteOption> optionList;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	/**
	 * Kept apart from id: setId does not update it, so the two can differ if only one of them is
	 * set.
	 */
	public String getVoteid() {
		return voteid;
	}

	public void setVoteid(String voteid) {
		this.voteid = voteid;
	}

	public int getVoteType() {
		return voteType;
	}

	public void setVoteType(int voteType) {
		this.voteType = voteType;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Any int is stored; nothing here limits it to 0 and 1.
	 */
	public int getOver() {
		return over;
	}

	public void setOver(int over) {
		this.over = over;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getQuestion() {
		return question;
	}

	public void setQuestion(String question) {
		this.question = question;
	}

	public String getImgURL() {
		return imgURL;
	}

	public void setImgURL(String imgURL) {
		this.imgURL = imgURL;
	}

	/**
	 * 0 means no linked item, so check it before opening the linked content.
	 */
	public int getContentId() {
		return contentId;
	}

	public void setContentId(int contentId) {
		this.contentId = contentId;
	}

	public int getContentType() {
		return contentType;
	}

	public void setContentType(int contentType) {
		this.contentType = contentType;
	}

	public String getContentTitle() {
		return contentTitle;
	}

	public void setContentTitle(String contentTitle) {
		this.contentTitle = contentTitle;
	}

	/**
	 * Returns the stored list itself, or null when it was never set.
	 */
	public ArrayList<VoteOption> getOptionList() {
		return optionList;
	}

	public void setOptionList(ArrayList<VoteOption> optionList) {
		this.optionList = optionList;
	}
}
