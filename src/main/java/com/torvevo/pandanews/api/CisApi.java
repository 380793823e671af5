/*
 * Builds the query URL for each server call and runs it as a blocking GET through
 * HttpUtils.getContent, handing back the raw response body for parsing elsewhere. Most calls take
 * a Rein so the caller can abort a request in flight; user_Points_Ecord does not. Paging
 * parameters come from a Page through pageNo and pageSize, which fall back to page 1 and size 0
 * when no Page is given. Every call waits for the response or a timeout, so callers run them off
 * the main thread.
 */
package com.torvevo.pandanews.api;

import android.util.Base64;

import com.torvevo.pandanews.bean.Page;
import com.torvevo.pandanews.bean.Vote;
import com.torvevo.pandanews.util.Constants;
import com.torvevo.pandanews.util.HttpUtils;
import com.torvevo.pandanews.util.Rein;

import java.nio.charset.Charset;

/**
 * 新闻服务器接口。每个方法请求 BASE_URL + "api/<方法名>?<参数>"，返回响应正文；
 * 请求失败时返回 ""（由 HttpUtils 保证，不会是 null），解析交给 JsonParser。
 */
public class CisApi {

	/** 新闻服务器地址 */
	public static final String BASE_URL = "http://news-server.example:60081/";

	/**
	 * Builds BASE_URL + "api/" + method + "?k1=v1&k2=v2...". params alternate names and values;
	 * values are URL-encoded in UTF-8 (a null value is sent as empty).
	 */
	private static String buildUrl(String method, Object... params) {
		// Example: buildUrl("getCategoryList", "type", 3) yields BASE_URL +
		// "api/getCategoryList?type=3"; with no params, no '?' is added at all.
		StringBuilder url = new StringBuilder(BASE_URL).append("api/").append(method);
		// The i + 1 bound stops at the last complete pair, so a trailing name without a value is
		// skipped.
		for (int i = 0; i + 1 < params.length; i += 2) {
			// Names are appended as given, not encoded, so they must already be URL-safe.
			url.append(i == 0 ? '?' : '&').append(params[i]).append('=');
			Object value = params[i + 1];
			if (value != null) {
				url.append(Constants.transFrom(String.valueOf(value)));
			}
		}
		return url.toString();
	}

	/** 当前页码，page 为空时取第一页 */
	private static int pageNo(Page page) {
		return page == null ? 1 : page.getCurrentPage();
	}

	/** 每页条数，page 为空时为 0（由服务器决定） */
	private static int pageSize(Page page) {
		return page == null ? 0 : page.getPerPage();
	}

	/**
	 * 用户名转码：UTF-8 字节的 Base64（不换行），中文用户名也能原样放进地址；服务器解码还原。
	 */
	public static String baseChange(String str) {
		if (str == null) {
			return "";
		}
		// NO_WRAP keeps the result free of line breaks, which would otherwise split the query
		// string; a null name becomes "" rather than throwing.
		return Base64.encodeToString(str.getBytes(Charset.forName(HttpUtils.CHARSET)), Base64.NO_WRAP);
	}

	// ----------------------- 启动页、首页

	/** 启动页轮播图 */
	public static String get_MobileHomePage(Rein rein) {
		return HttpUtils.getContent(buildUrl("get_MobileHomePage"), rein);
	}

	/** 首页：推荐轮播、广告、最新精选（分页） */
	public static String getHomepageAndRecommendedList2(int recommendedNum, Page page, Rein rein) {
		String url = buildUrl("getHomepageAndRecommendedList2", "recommendedNum", recommendedNum,
				"page", pageNo(page), "pagesize", pageSize(page));
		return HttpUtils.getContent(url, rein);
	}

	// ----------------------- 分类、列表、正文

	/** 某频道（CategoryType）下的分类 */
	public static String getCategoryList(int categoryType, Rein rein) {
		// The channel number is sent under the parameter name type.
		return HttpUtils.getContent(buildUrl("getCategoryList", "type", categoryType), rein);
	}

	/** 分类下的内容列表（分页）及推荐轮播 */
	public static String getContentList(int categoryId, Page page, int recommendedNum, Rein rein) {
		String url = buildUrl("getContentList", "categoryId", categoryId, "page", pageNo(page),
				"pagesize", pageSize(page), "recommendedNum", recommendedNum);
		return HttpUtils.getContent(url, rein);
	}

	/** 新闻正文 */
	public static String getContentDetail(int contentId, Rein rein) {
		return HttpUtils.getContent(buildUrl("getContentDetail", "contentId", contentId), rein);
	}

	/** 影视正文 */
	public static String getFilmDetail(int contentId, Rein rein) {
		return HttpUtils.getContent(buildUrl("getFilmDetail", "contentId", contentId), rein);
	}

	/** 图集列表（分页） */
	public static String getGalleryList(int categoryId, Page page, Rein rein) {
		String url = buildUrl("getGalleryList", "categoryId", categoryId, "page", pageNo(page),
				"pagesize", pageSize(page));
		return HttpUtils.getContent(url, rein);
	}

	/** 图集正文：全部图片 */
	public static String getGalleryDetail(int contentId, Rein rein) {
		return HttpUtils.getContent(buildUrl("getGalleryDetail", "contentId", contentId), rein);
	}

	// ----------------------- 评论

	/** 评论列表（分页） */
	public static String getCommentList(int contentId, Page page, Rein rein) {
		String url = buildUrl("getCommentList", "contentId", contentId, "page", pageNo(page),
				"pagesize", pageSize(page));
		return HttpUtils.getContent(url, rein);
	}

	/** 发表评论 */
	public static String addComment(int contentId, String userId, String comment, Rein rein) {
		String url = buildUrl("addComment", "contentId", contentId, "userId", userId, "comment",
				comment);
		return HttpUtils.getContent(url, rein);
	}

	// ----------------------- 投票调查

	/** 分类下的投票（分页） */
	public static String getVoteList(int categoryId, Page page, Rein rein) {
		String url = buildUrl("getVoteList", "categoryId", categoryId, "page", pageNo(page),
				"pagesize", pageSize(page));
		return HttpUtils.getContent(url, rein);
	}

	/** 投票：oid 为选项 id，多选时以逗号分隔，如 "3,7" */
	public static String getUserVote(Vote vote, String oid, Rein rein) {
		// vote must not be null, because getId is called without a check.
		String url = buildUrl("getUserVote", "voteid", vote.getId(), "oid", oid);
		return HttpUtils.getContent(url, rein);
	}

	// ----------------------- 搜索

	/** 热词列表，num 为最多条数 */
	public static String get_searchwordlist(int num, Rein rein) {
		return HttpUtils.getContent(buildUrl("get_searchwordlist", "num", num), rein);
	}

	/**
	 * 按关键词搜索标题（分页）。keywords 由调用方按 UTF-8 编码过，这里原样放进地址，不再编码。
	 */
	public static String get_searchlist(String keywords, Page page, Rein rein) {
		// keywords is appended after buildUrl and so bypasses its value encoding; page and
		// pagesize always come first, so the URL already holds '?' and '&' is the right joiner.
		String url = buildUrl("get_searchlist", "page", pageNo(page), "pagesize", pageSize(page))
				+ "&keywords=" + (keywords == null ? "" : keywords);
		return HttpUtils.getContent(url, rein);
	}

	// ----------------------- 专题

	/** 专题列表：recommendNum 条推荐，每页 comNum 条普通专题 */
	public static String get_SpecialList(int recommendNum, int comNum, Page page, Rein rein) {
		String url = buildUrl("get_SpecialList", "recommendNum", recommendNum, "comNum", comNum,
				"page", pageNo(page));
		return HttpUtils.getContent(url, rein);
	}

	/** 专题正文：各栏目及其内容 */
	public static String get_Special(int topicId, Rein rein) {
		return HttpUtils.getContent(buildUrl("get_Special", "topicId", topicId), rein);
	}

	// ----------------------- 路况

	/** 路况列表（分页） */
	public static String get_TrafficList(int categoryId, Page page, Rein rein) {
		String url = buildUrl("get_TrafficList", "categoryId", categoryId, "page", pageNo(page),
				"pagesize", pageSize(page));
		return HttpUtils.getContent(url, rein);
	}

	/** 路况详情 */
	public static String get_roadcontent(int id, Rein rein) {
		return HttpUtils.getContent(buildUrl("get_roadcontent", "id", id), rein);
	}

	// ----------------------- 用户

	/** 登录，username 为 baseChange 转码后的用户名 */
	public static String user_login(String username, String password, Rein rein) {
		String url = buildUrl("user_login", "username", username, "password", password);
		return HttpUtils.getContent(url, rein);
	}

	/** 注册，username 为 baseChange 转码后的用户名 */
	public static String user_register(String username, String password, String email, Rein rein) {
		String url = buildUrl("user_register", "username", username, "password", password,
				"email", email);
		return HttpUtils.getContent(url, rein);
	}

	/** 修改密码（头像地址一并提交） */
	public static String user_update(int userId, String oldPassword, String newPassword,
			String userPhoto, Rein rein) {
		String url = buildUrl("user_update", "userId", userId, "oldpassword", oldPassword,
				"newpassword", newPassword, "user_photo", userPhoto);
		return HttpUtils.getContent(url, rein);
	}

	/** 积分记录：type 为积分事由（1 爆料） */
	public static String user_Points_Ecord(int userId, int type) {
		// Uses the overload without a Rein, so this request cannot be aborted; a failure still
		// yields "".
		return HttpUtils.getContent(buildUrl("user_Points_Ecord", "userId", userId, "type", type));
	}
}
