/*
 * Turns JSON strings from the report service into tag lists, categories and Content objects. Each
 * method returns null for null or empty input. The list parsers otherwise return a list that keeps
 * the items parsed before a JSONException and is empty if parsing fails at the start. The list
 * parsers read a field only when its key is present, defaulting to 0 or null. parseContentDetail
 * reads most keys without checking and returns null if reading fails before the object is built.
 */
package com.torvevo.pandanews.view.pandtvbaoliao.jsonparser;

import android.text.TextUtils;

import com.torvevo.pandanews.bean.Category;
import com.torvevo.pandanews.util.JSONArray;
import com.torvevo.pandanews.util.JSONObject;
import com.torvevo.pandanews.view.pandtvbaoliao.bean.Content;
import com.torvevo.pandanews.view.pandtvbaoliao.bean.Media;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class JsonParserBaoliao {

	/**
	 * 获取标签列表
	 */
	public static List<String> parseTagList(String jsonStr) {
		// Null or empty input gives null, while a malformed string gives an empty list, so callers
		// must handle both.
		if (TextUtils.isEmpty(jsonStr)) {
			return null;
		}

		List<String> list = new ArrayList<String>();
		try {
			JSONArray jsonList = new JSONArray(jsonStr);

			for (int i = 0; i < jsonList.length(); i++) {
				// Each element is cast to String, so the input is expected to be an array of
				// strings such as ["a","b"].
				String tag = (String) jsonList.get(i);
				list.add(tag);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return list;
	}

	/**
	 * 获取报料分类
	 */
	public static List<Category> parseBaoliaoCategoryList(String jsonStr) {
		if (TextUtils.isEmpty(jsonStr)) {
			return null;
		}

		List<Category> categoryList = new ArrayList<Category>();
		try {
			JSONArray jsonList = new JSONArray(jsonStr);
			for (int i = 0; jsonList != null && i < jsonList.length(); i++) {
				JSONObject beanObject = jsonList.getJSONObject(i);
				// A missing id becomes 0 and a missing name becomes null, so each parsed element
				// still yields a category.
				int bid = beanObject.has("id") ? beanObject.getInt("id") : 0;
				String bname = beanObject.has("name") ? beanObject
						.getString("name") : null;
				Category category = new Category(bid, bname);
				categoryList.add(category);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return categoryList;
	}

	/**
	 * 获取报料内容列表
	 */
	public static List<Content> parseBaoliaoContentList(String jsonStr) {
		if (TextUtils.isEmpty(jsonStr)) {
			return null;
		}

		List<Content> contentList = new ArrayList<Content>();
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			// Items come from the programList array of the top-level object. If reading that array
			// throws, the result is an empty list.
			JSONArray jsonList = jsonObject.getJSONArray("programList");
			for (int i = 0; jsonList != null && i < jsonList.length(); i++) {
				JSONObject obj = jsonList.getJSONObject(i);

				// Each field falls back to 0 or null when its key is absent, so sparse items still
				// produce a Content.
				int id = obj.has("id") ? obj.getInt("id") : 0;

				String title = obj.has("title") ? obj.getString("title")
						: null;

				String message = obj.has("description") ? obj
						.getString("description") : null;

				String tags = obj.has("keyWord") ? obj.getString("keyWord")
						: null;

				String site = obj.has("site") ? obj.getString("site") : null;

				String uname = obj.has("discloseMember") ? obj
						.getString("discloseMember") : null;
				String identity = obj.has("identity") ? obj
						.getString("identity") : null;

				String usernickname = obj.has("nickName") ? obj
						.getString("nickName") : null;

				String time = obj.has("createTime") ? obj
						.getString("createTime") : null;

				// 视频
				String videoUrl = obj.has("videoStreamId") ? obj
						.getString("videoStreamId") : null;

				// 音频
				String audioUrl = obj.has("audioStreamId") ? obj
						.getString("audioStreamId") : null;

				// 图片
				String imgUrl = obj.has("picFileId") ? obj
						.getString("picFileId") : null;
				String picImageUrl = obj.has("picUrl") ? obj
						.getString("picUrl") : null;

				// 状态，0：待审核，1：已审核，2：审核失败
				int status = obj.has("status") ? obj.getInt("status") : 0;

				// Each picUrlList entry must be an object with a picUrl key. The result stays
				// null, not empty, when the array is absent or empty.
				JSONArray jsonImgList = obj.has("picUrlList") ? obj
						.getJSONArray("picUrlList") : null;
				List<String> imgUrlList = null;
				if (jsonImgList != null && jsonImgList.length() > 0) {
					imgUrlList = new ArrayList<String>();
					for (int j = 0; j < jsonImgList.length(); j++) {
						String imgUrl1 = jsonImgList.getJSONObject(j).getString(
								"picUrl");
						imgUrlList.add(imgUrl1);
					}
				}

				// Cycles 0 to 3 by index, so colours repeat every four items; for example, the
				// sixth item (i = 5) gets 1.
				int icon_color = i % 4;

				Content content = new Content();
				content.setId(id);
				content.setTitle(title);
				// Here the description goes to intro and the title to title; parseUploadedList
				// instead stores the title through setMessage.
				content.setIntro(message);
				content.setTags(tags);
				content.setAddress(site);
				content.setUsername(uname);
				content.setIdentity(identity);
				content.setUsernickname(usernickname);
				content.setTime(time);
				content.setVideoUrl(videoUrl);
				content.setAudioUrl(audioUrl);
				content.setImgUrl(imgUrl);
				content.setImgUrlList(imgUrlList);
				content.setPicImageUrl(picImageUrl);
				content.setStatus(status);
				content.setIconColor(icon_color);

				contentList.add(content);
				System.out.println("=========JSONObject========="
						+ contentList.toString());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return contentList;
	}

	/**
	 * 获取报料内容详情
	 */
	public static Content parseContentDetail(String jsonStr) {
		if (TextUtils.isEmpty(jsonStr)) {
			return null;
		}

		// Stays null unless every read succeeds, because the object is created only after all
		// fields are read.
		Content content = null;

		try {

			JSONObject obj = new JSONObject(jsonStr);

			// Unlike the list parsers, these keys are read without has checks. nickName is the
			// only scalar key that is checked.
			int id = obj.getInt("id");

			String title = obj.getString("title");

			String message = obj.getString("description");

			String tags = obj.getString("keyWord");
			String site = obj.getString("site");
			String uname = obj.getString("discloseMember");
			String usernickname = obj.has("nickName") ? obj
					.getString("nickName") : null;
			String time = obj.getString("createTime");
			// Coordinates arrive as strings and are converted to doubles only when the object is
			// filled in.
			String longitude = obj.getString("longitude");
			String latitude = obj.getString("latitude");

			String reply = obj.getString("replyContent");

			String videoImageUrl = obj.getString("videoScreenshot");

			// 视频
			JSONArray jsonVideoList = obj.has("videos") ? obj
					.getJSONArray("videos") : null;
			// Stays null when videos is absent or empty. Entries need videoUrl and isTranscoding.
			List<Media> videoList = null;
			if (jsonVideoList != null && jsonVideoList.length() > 0) {
				videoList = new ArrayList<Media>();
				for (int i = 0; i < jsonVideoList.length(); i++) {
					String videoUrl = jsonVideoList.getJSONObject(i).getString(
							"videoUrl");
					int isTranscoding = jsonVideoList.getJSONObject(i).getInt(
							"isTranscoding");

					Media video = new Media();
					video.setUrl(videoUrl);
					// isTranscoding equal to 1 marks the media as available; any other value marks
					// it unavailable.
					video.setAvailable(isTranscoding == 1 ? true : false);
					videoList.add(video);
				}
			}

			// 音频
			JSONArray jsonAudioList = obj.has("audios") ? obj
					.getJSONArray("audios") : null;
			List<Media> audioList = null;
			if (jsonAudioList != null && jsonAudioList.length() > 0) {
				audioList = new ArrayList<Media>();
				for (int i = 0; i < jsonAudioList.length(); i++) {
					String audioUrl = jsonAudioList.getJSONObject(i).getString(
							"audioUrl");
					int isTranscoding = jsonAudioList.getJSONObject(i).getInt(
							"isTranscoding");

					Media audio = new Media();
					audio.setUrl(audioUrl);
					audio.setAvailable(isTranscoding == 1 ? true : false);
					audioList.add(audio);
				}
			}

			// 图片
			JSONArray jsonImgList = obj.has("picUrlList") ? obj
					.getJSONArray("picUrlList") : null;
			List<String> imgUrlList = null;
			if (jsonImgList != null && jsonImgList.length() > 0) {
				imgUrlList = new ArrayList<String>();
				for (int i = 0; i < jsonImgList.length(); i++) {
					String imgUrl = jsonImgList.getJSONObject(i).getString(
							"picUrl");
					imgUrlList.add(imgUrl);
				}
			}

			// Built only after all reads above. The description is stored as the message here, not
			// as intro.
			content = new Content();
			content.setId(id);
			content.setTitle(title);
			content.setMessage(message);
			content.setTags(tags);
			content.setAddress(site);
			content.setUsername(uname);
			content.setUsernickname(usernickname);
			content.setTime(time);
			content.setVideoList(videoList);
			content.setVideoImageUrl(videoImageUrl);
			content.setAudioList(audioList);
			content.setImgUrlList(imgUrlList);
			content.setReply(reply);
			// An empty coordinate becomes 0. A non-numeric one throws and is caught below, but
			// content is already set, so it is returned with later fields unset; for example, a
			// bad longitude leaves latitude unset.
			content.setLongitude(TextUtils.isEmpty(longitude) ? 0 : Double
							.parseDouble(longitude));
			content.setLatitude(TextUtils.isEmpty(latitude) ? 0 : Double
							.parseDouble(latitude));
		} catch (Exception e) {
			// Catches Exception rather than only JSONException, so number parsing failures are
			// absorbed too.
			e.printStackTrace();
		}
		return content;
	}

	/**
	 * 获取个人报料列表
	 */
	public static List<Content> parseUploadedList(String jsonStr) {
		// Same shape as parseBaoliaoContentList but reads fewer fields: no description, identity,
		// picUrl, picture list or icon colour.
		if (TextUtils.isEmpty(jsonStr)) {
			return null;
		}

		List<Content> contentList = new ArrayList<Content>();
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			JSONArray jsonList = jsonObject.getJSONArray("programList");
			for (int i = 0; jsonList != null && i < jsonList.length(); i++) {
				JSONObject obj = jsonList.getJSONObject(i);

				int id = obj.has("id") ? obj.getInt("id") : 0;

				String title = obj.has("title") ? obj.getString("title")
						: null;

				String tags = obj.has("keyWord") ? obj.getString("keyWord")
						: null;

				String site = obj.has("site") ? obj.getString("site") : null;

				String usernickname = obj.has("nickName") ? obj
						.getString("nickName") : null;

				String uname = obj.has("discloseMember") ? obj
						.getString("discloseMember") : null;

				String time = obj.has("createTime") ? obj
						.getString("createTime") : null;

				// 视频
				String videoUrl = obj.has("videoStreamId") ? obj
						.getString("videoStreamId") : null;

				// 音频
				String audioUrl = obj.has("audioStreamId") ? obj
						.getString("audioStreamId") : null;

				// 图片
				String imgUrl = obj.has("picFileId") ? obj
						.getString("picFileId") : null;

				// 状态，0：待审核，1：已审核，2：审核失败
				int status = obj.has("status") ? obj.getInt("status") : 0;

				Content content = new Content();
				content.setId(id);
				// The title is stored through setMessage rather than setTitle; UploadedListAdapter
				// fills its title view from getMessageTrim.
				content.setMessage(title);
				content.setTags(tags);
				content.setAddress(site);
				content.setUsername(uname);
				content.setUsernickname(usernickname);
				content.setTime(time);
				content.setVideoUrl(videoUrl);
				content.setAudioUrl(audioUrl);
				content.setImgUrl(imgUrl);
				content.setStatus(status);

				contentList.add(content);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return contentList;
	}

}
