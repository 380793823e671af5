/*
 * Turns JSON response strings from the news server into app beans: adverts, content items,
 * categories, pages, comments, votes, hot words, user data and upload socket settings. Every
 * method is static, and only getJsonUserLoad writes to shared state, the User instance. Most
 * parsers build a JSONObject from the string, walk one named array or object and copy fields into
 * new beans. List parsers mostly fall back to an empty list on null input or a JSONException,
 * while several single-object parsers return null instead. Some responses are read by several
 * methods that return parallel views (full Content list, id list, image URL list), so callers
 * parse one response more than once. Server type codes are remapped: 4 becomes gallery type 2, and
 * vidtype 3 marks type 3.
 */
package com.torvevo.pandanews.api;

import android.text.TextUtils;
import android.util.SparseArray;

import com.torvevo.pandanews.bean.Advertisement;
import com.torvevo.pandanews.bean.Category;
import com.torvevo.pandanews.bean.Comment;
import com.torvevo.pandanews.bean.Content;
import com.torvevo.pandanews.bean.HotWord;
import com.torvevo.pandanews.bean.Page;
import com.torvevo.pandanews.bean.Vote;
import com.torvevo.pandanews.bean.VoteOption;
import com.torvevo.pandanews.util.JSONArray;
import com.torvevo.pandanews.util.JSONObject;
import com.torvevo.pandanews.view.pandtvbaoliao.bean.SocketConfig;
import com.torvevo.pandanews.view.user.User;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class JsonParser {

	

	/**
	 * Success means only that the integer "code" equals 0; null input, unparsable text and a
	 * failing lookup all give false, so a server error cannot be told apart from a malformed
	 * reply.
	 */
	public static boolean isSucessful(String jsonString) {
		boolean issuccessful = false;
		try {
			if (jsonString != null) {
				JSONObject jsonObj = new JSONObject(jsonString);
				int code = jsonObj.getInt("code");
				if (code == 0) {
					issuccessful = true;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return issuccessful;
	}

	/**
	 * Reads the top-level "message" text; null input or a JSONException leaves the result null.
	 */
	public static String showMessger(String jsonString) {
		String message = null;
		try {
			if (jsonString != null) {
				JSONObject jsonObj = new JSONObject(jsonString);
				message = jsonObj.getString("message");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return message;
	}

	/**
	 * Reads the "pageinfo" object, mapping "page" to the current page, "total" to the item count
	 * and "num" to the page count. Unlike parseHomeIndexPage, a failure returns null rather than
	 * an empty Page, so callers must null-check.
	 */
	public static Page parsePageInfo(String jsonString) {
		Page page = null;
		try {
			if (jsonString != null) {
				JSONObject jsonObj = new JSONObject(jsonString);
				JSONObject baseObj = jsonObj.getJSONObject("pageinfo");
				page = new Page();
				page.setCurrentPage(baseObj.getInt("page"));
				page.setTotal(baseObj.getInt("total"));
				page.setTotalPage(baseObj.getInt("num"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Resetting to null keeps a Page created before a later lookup failed from being
			// returned half-filled.
			page = null;
		}
		return page;
	}

	/** 首页广告 */
	public static ArrayList<Advertisement> parseHomeIndexAd(String jsonString) {
		// Each advertisingList entry becomes an Advertisement, with "imgurl" as its image and
		// "urls" as its link; null input or any JSONException gives an empty list.
		ArrayList<Advertisement> list = null;
		if (jsonString == null) {
			list = new ArrayList<Advertisement>();
		} else {
			try {
				JSONObject jsonObj = new JSONObject(jsonString);
				JSONArray jsonArr = jsonObj.getJSONArray("advertisingList");
				list = new ArrayList<Advertisement>();
				for (int i = 0; i < jsonArr.length(); i++) {
					JSONObject obj = jsonArr.getJSONObject(i);
					Advertisement ad = new Advertisement();
					ad.setId(obj.getInt("id"));
					ad.setTitle(obj.getString("title"));
					ad.setImageURL(obj.getString("imgurl"));
					ad.setLinkURL(obj.getString("urls"));
					list.add(ad);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// Replacing the list discards entries read before the failing one, so the result
				// is all-or-nothing; most list parsers below follow the same pattern.
				list = new ArrayList<Advertisement>();
			}
		}
		return list;
	}

	// 首页 加载原图地址
	public static List<String> parseimageUrlHomeIndexAd(String jsonString) {
		// Reads the same advertisingList as parseHomeIndexAd but keeps only the "imgurl" values,
		// so index i matches the i-th Advertisement for the same response; empty strings are kept,
		// which preserves that alignment.
		List<String> list;
		if (jsonString == null) {
			list = new ArrayList<String>();
		} else {
			try {
				JSONObject jsonObj = new JSONObject(jsonString);
				JSONArray jsonArr = jsonObj.getJSONArray("advertisingList");
				list = new ArrayList<String>();
				for (int i = 0; i < jsonArr.length(); i++) {
					JSONObject obj = jsonArr.getJSONObject(i);
					String imageUrl = obj.getString("imgurl");
					list.add(imageUrl);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				list = new ArrayList<String>();
			}
		}
		return list;
	}

	// 首页 url地址
	public static List<String> parseUrlHomeIndexAd(String jsonString) {
		// Collects the "urls" link values in the same order, so this list, the image-URL list and
		// parseHomeIndexAd's result line up by index.
		List<String> list;
		if (jsonString == null) {
			list = new ArrayList<String>();
		} else {
			try {
				JSONObject jsonObj = new JSONObject(jsonString);
				JSONArray jsonArr = jsonObj.getJSONArray("advertisingList");
				list = new ArrayList<String>();
				for (int i = 0; i < jsonArr.length(); i++) {
					JSONObject obj = jsonArr.getJSONObject(i);
					String linkUrl = obj.getString("urls");
					list.add(linkUrl);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				list = new ArrayList<String>();
			}
		}
		return list;
	}

	/** 首页列表分页 */
	public static Page parseHomeIndexPage(String jsonString) {
		// Reads "page" with "cur_page", "total_contents" and "total_page". Null input or a failure
		// returns a fresh Page rather than null, so callers always get an object, holding whatever
		// Page defaults to in that case.
		Page page;
		if (jsonString == null) {
			page = new Page();
		} else {
			try {
				JSONObject jsonObj = new JSONObject(jsonString);
				JSONObject baseObj = jsonObj.getJSONObject("page");
				page = new Page();
				page.setCurrentPage(baseObj.getInt("cur_page"));
				page.setTotal(baseObj.getInt("total_contents"));
				page.setTotalPage(baseObj.getInt("total_page"));
			} catch (JSONException e) {
				e.printStackTrace();
				page = new Page();
			}
		}
		return page;
	}
	

	/** 首页最新精选 */
	public static ArrayList<Content> parseLatestList2(String jsonString) {
		// Parses eliteList into Content items. Type 1 stays 1, type 4 becomes gallery type 2, and
		// any other code leaves whatever type a new Content already has.
		ArrayList<Content> list = null;
		if (jsonString == null) {
			list = new ArrayList<Content>();
		} else {
			try {
				JSONObject jsonObj = new JSONObject(jsonString);
				JSONArray jsonArr = jsonObj.getJSONArray("eliteList");
				list = new ArrayList<Content>();
				for (int i = 0; i < jsonArr.length(); i++) {
					JSONObject obj = jsonArr.getJSONObject(i);
					Content content = new Content();
					content.setId(obj.getInt("id"));
					content.setTitle(obj.getString("title"));
					// Example: "type" 4 with "imgurls" [{"picimg":"a"},{"picimg":"b"}] yields type
					// 2, imageURL "a" and imageListInfo [a, b]; "type" 1 with "imgurls" "c" yields
					// imageURL "c" and no image list.
					switch (obj.getInt("type")) {
					case 1://图文
						content.setType(1);
						break;
					case 4://图集
						content.setType(2);
						break;
					default:
						break;
					}
					
					// For galleries (type 2), "imgurls" is an array of objects carrying "picimg",
					// and the first one, if any, becomes the cover. For other types, "imgurls" is
					// read as a single string.
					if(content.getType() == 2){
						ArrayList<String> imageListInfo=new ArrayList<String>();
						JSONArray imgArr=obj.getJSONArray("imgurls");
						for(int m=0;m<imgArr.length();m++){
							JSONObject jsobj=imgArr.getJSONObject(m);
							String imageUrlItem=jsobj.getString("picimg");
							imageListInfo.add(imageUrlItem);	
						}
						if (!imageListInfo.isEmpty()) {
							content.setImageURL(imageListInfo.get(0));
						}
						content.setImageListInfo(imageListInfo);
					}else{
						content.setImageURL(obj.getString("imgurls"));
					}
					
					content.setCommentNum(obj.getInt("comments"));
					// The one "created" string fills both the created and time fields; it is not
					// reformatted here.
					String strTime = obj.getString("created");
					content.setCreated(strTime);
					content.setTime(strTime);
					content.setKeyWord(obj.getString("keyWord"));
					content.setHitS(obj.getString("hits"));
					
					list.add(content);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				list = new ArrayList<Content>();
			}
		}
		return list;
	}

	// 首页最新精选 原图URL
	public static List<String> parseimageUrlLatestList2(String jsonString) {
		// Flattens every image of the elite list into one list. A gallery contributes each
		// non-empty "picimg", and any other entry its single "imgurls" string if non-empty.
		// Because counts vary per entry, indices do not line up with parseLatestList2; a 3-image
		// gallery plus one article gives up to 4 URLs.
		List<String> list;
		if (jsonString == null) {
			list = new ArrayList<String>();
		} else {
			try {
				JSONObject jsonObj = new JSONObject(jsonString);
				JSONArray jsonArr = jsonObj.getJSONArray("eliteList");
				list = new ArrayList<String>();
				for (int i = 0; i < jsonArr.length(); i++) {
					JSONObject obj = jsonArr.getJSONObject(i);
					// This Content is used only to apply the same type remapping as
					// parseLatestList2, so both methods choose gallery handling the same way.
					Content content = new Content();
					switch (obj.getInt("type")) {
					case 1:
						content.setType(1);
						break;
					case 4:
						content.setType(2);
						break;
					default:
						break;
					}

					if (content.getType() == 2) {

						JSONArray imgArr = obj.getJSONArray("imgurls");
						for (int m = 0; m < imgArr.length(); m++) {
							JSONObject jsobj = imgArr.getJSONObject(m);
							String imageUrlItem = jsobj.getString("picimg");
							if (!TextUtils.isEmpty(imageUrlItem)) {
								list.add(imageUrlItem);
							}
						}

					} else {
						String imageurls = obj.getString("imgurls");
						if (!TextUtils.isEmpty(imageurls)) {
							list.add(imageurls);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				list = new ArrayList<String>();
			}
		}
		return list;
	}

	

	// 首页 id
	public static List<Integer> parseIDLatestList2(String jsonString) {
		// Collects each eliteList "id" in order, so the ids line up by index with
		// parseLatestList2's items for the same response.
		List<Integer> list;
		if (jsonString == null) {
			list = new ArrayList<Integer>();
		} else {
			try {
				JSONObject jsonObj = new JSONObject(jsonString);
				JSONArray jsonArr = jsonObj.getJSONArray("eliteList");
				list = new ArrayList<Integer>();
				for (int i = 0; i < jsonArr.length(); i++) {
					JSONObject obj = jsonArr.getJSONObject(i);
					int contenid = obj.getInt("id");
					list.add(Integer.valueOf(contenid));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				list = new ArrayList<Integer>();
			}
		}
		return list;
	}

	/** 首页推荐 */
	public static ArrayList<Content> parseRecommendedList2(String jsonString) {
		// Parses commendList items, with the image from "imgurl" and the link from "url". Type 1
		// stays 1, 4 becomes 2, 11 is kept as 11, and other codes leave the default type.
		ArrayList<Content> list = null;
		if (jsonString == null) {
			list = new ArrayList<Content>();
		} else {
			try {
				JSONObject jsonObj = new JSONObject(jsonString);
				JSONArray jsonArr = jsonObj.getJSONArray("commendList");
				list = new ArrayList<Content>();
				for (int i = 0; i < jsonArr.length(); i++) {
					JSONObject obj = jsonArr.getJSONObject(i);
					Content content = new Content();
					content.setId(obj.getInt("id"));
					content.setTitle(obj.getString("title"));
					
					//imgurl
					content.setImageURL(obj.getString("imgurl"));
					content.setLinkURL(obj.getString("url"));
					int type=obj.getInt("type");
					switch (type) {
					case 1:
						content.setType(1);
						break;
					case 4:
						content.setType(2);
						break;

					case 11:
						content.setType(11);
						break;
						
					default:
						break;
					}
					list.add(content);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				list = new ArrayList<Content>();
			}
		}
		return list;
	}

	// 首页推荐 url地址
	public static List<String> parseUrlRecommended(String jsonString) {
		// Collects commendList "imgurl" values but skips empty ones, so positions can shift
		// against parseIDRecommendedList2 when an entry has no image.
		List<String> list;
		if (jsonString == null) {
			list = new ArrayList<String>();
		} else {
			try {
				JSONObject jsonObj = new JSONObject(jsonString);
				JSONArray jsonArr = jsonObj.getJSONArray("commendList");
				list = new ArrayList<String>();
				for (int i = 0; i < jsonArr.length(); i++) {
					JSONObject obj = jsonArr.getJSONObject(i);

					String imageURL = obj.getString("imgurl");
					if (!TextUtils.isEmpty(imageURL)) {
						list.add(imageURL);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				list = new ArrayList<String>();
			}
		}
		return list;
	}

	// 首页推荐 id
	public static List<Integer> parseIDRecommendedList2(String jsonString) {
		// Returns the commendList ids in order, lined up by index with parseRecommendedList2.
		List<Integer> list;
		if (jsonString == null) {
			list = new ArrayList<Integer>();
		} else {
			try {
				JSONObject jsonObj = new JSONObject(jsonString);
				JSONArray jsonArr = jsonObj.getJSONArray("commendList");
				list = new ArrayList<Integer>();
				for (int i = 0; i < jsonArr.length(); i++) {
					JSONObject obj = jsonArr.getJSONObject(i);
					int id = obj.getInt("id");
					list.add(Integer.valueOf(id));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				list = new ArrayList<Integer>();
			}
		}
		return list;
	}
	

	/** 首页最新 */
	public static ArrayList<Category> parseLatestList(String jsonString) {
		// Builds one Category per entry of home_page.list, titled with its "sectionname" and
		// holding that section's "sectionslist" items as Content.
		ArrayList<Category> list = null;
		if (jsonString == null) {
			list = new ArrayList<Category>();
		} else {
			try {
				JSONObject jsonObj = new JSONObject(jsonString);
				JSONObject homeObj = jsonObj.getJSONObject("home_page");
				JSONArray jsonArr = homeObj.getJSONArray("list");
				list = new ArrayList<Category>();
				for (int i = 0; i < jsonArr.length(); i++) {
					JSONObject obj = jsonArr.getJSONObject(i);
					JSONArray arr = obj.getJSONArray("sectionslist");
					ArrayList<Content> lastests = new ArrayList<Content>();
					for (int j = 0; j < arr.length(); j++) {
						JSONObject o = arr.getJSONObject(j);
						Content content = new Content();
						content.setId(o.getInt("ID"));
						content.setTitle(o.getString("title"));
						content.setImageURL(o.getString("imgurl"));
						// The raw "type" is kept as the category type. The display type is 2 for
						// type 4, otherwise 3 when vidtype is 3 and 1 when it is not.
						content.setCategoryType(o.getInt("type"));
						content.setType(o.getInt("type") == 4 ? 2 : 1);
						if (content.getType() == 1) {
							// "vidtype" is read from the enclosing section object obj, not from
							// the item o, so every non-gallery item of a section gets the same
							// video flag; "createdDate" below is also taken from the section.
							content.setType(obj.getInt("vidtype") == 3 ? 3 : 1);
						}
						content.setCommentNum(o.getInt("commentNum"));
						String strTime = obj.getString("createdDate");
						content.setCreated(strTime);
						content.setTime(strTime);
						lastests.add(content);
					}

					Category cate = new Category();
					cate.setTitle(obj.getString("sectionname"));
					cate.setLastestList(lastests);
					list.add(cate);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				list = new ArrayList<Category>();
			}
		}
		return list;
	}

	// ----------------------- 分类
	/** 新闻分类页 */
	public static ArrayList<Category> parseCategoryList(String jsonString) {
		// Each category_list entry becomes a Category with id, title, image URL and description; a
		// failure yields an empty list.
		ArrayList<Category> list = null;
		if (jsonString == null) {
			list = new ArrayList<Category>();
		} else {
			try {
				JSONObject jsonObj = new JSONObject(jsonString);
				JSONArray jsonArr = jsonObj.getJSONArray("category_list");
				list = new ArrayList<Category>();
				for (int i = 0; i < jsonArr.length(); i++) {
					JSONObject obj = jsonArr.getJSONObject(i);
					Category cate = new Category();
					cate.setId(obj.getInt("ID"));
					cate.setTitle(obj.getString("title"));
					cate.setImgURL(obj.getString("imgurl"));
					cate.setDesc(obj.getString("desc"));
					list.add(cate);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				list = new ArrayList<Category>();
			}
		}
		return list;
	}

	// ----------------------- 正文页
	/** 新闻分类-内容 */
	public static ArrayList<Content> parseContentList(String jsonString) {
		// Parses home_page.list into Content, keeping the raw type, derived display type, comment
		// count, time and vidtype for each item.
		ArrayList<Content> list = null;
		if (jsonString == null) {
			list = new ArrayList<Content>();
		} else {
			try {
				JSONObject jsonObj = new JSONObject(jsonString);
				JSONObject homePageObj = jsonObj.getJSONObject("home_page");
				JSONArray jsonArr = homePageObj.getJSONArray("list");
				list = new ArrayList<Content>();
				for (int i = 0; i < jsonArr.length(); i++) {
					JSONObject obj = jsonArr.getJSONObject(i);
					Content content = new Content();
					content.setId(obj.getInt("ID"));
					content.setTitle(obj.getString("title"));
					content.setImageURL(obj.getString("imgurl"));
					content.setCategoryType(obj.getInt("type"));
					// Example: type 4 with vidtype 3 gives display type 2, because the gallery
					// check comes first. Type 1 with vidtype 3 gives 3, and type 1 with vidtype 0
					// gives 1.
					content.setType(obj.getInt("type") == 4 ? 2 : 1);
					if (content.getType() == 1) {
						content.setType(obj.getInt("vidtype") == 3 ? 3 : 1);
					}
					content.setCommentNum(obj.getInt("commentNum"));
					String strTime = obj.getString("createdDate");
					
					// vidtype is read again and stored unchanged, so callers see the raw value
					// alongside the derived type.
					int vidtype = obj.getInt("vidtype");
					
					content.setCreated(strTime);
					content.setTime(strTime);
					
					content.setVidtype(vidtype);
					
					list.add(content);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				list = new ArrayList<Content>();
			}
		}
		return list;
	}

	public static List<Integer> parseIDContentList(String jsonString) {
		// Returns the ids of home_page.list in order, lined up by index with parseContentList for
		// the same response.
		List<Integer> list;
		if (jsonString == null) {
			list = new ArrayList<Integer>();
		} else {
			try {
				JSONObject jsonObj = new JSONObject(jsonString);
				JSONObject homePageObj = jsonObj.getJSONObject("home_page");
				JSONArray jsonArr = homePageObj.getJSONArray("list");
				list = new ArrayList<Integer>();
				for (int i = 0; i < jsonArr.length(); i++) {
					JSONObject obj = jsonArr.getJSONObject(i);
					int id = obj.getInt("ID");
					list.add(Integer.valueOf(id));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				list = new ArrayList<Integer>();
			}
		}
		return list;
	}

	// 原图实体
	public static List<String> parseImagesList(String jsonString) {
		// Collects the non-empty "imgurl" values of home_page.list; a skipped entry means index i
		// need not match parseContentList's i-th item.
		List<String> list;
		if (jsonString == null) {
			list = new ArrayList<String>();
		} else {
			try {
				JSONObject jsonObj = new JSONObject(jsonString);
				JSONObject homePageObj = jsonObj.getJSONObject("home_page");
				JSONArray jsonArr = homePageObj.getJSONArray("list");
				list = new ArrayList<String>();
				for (int i = 0; i < jsonArr.length(); i++) {
					JSONObject obj = jsonArr.getJSONObject(i);
					String imageurl = obj.getString("imgurl");
					if (!TextUtils.isEmpty(imageurl)) {
						list.add(imageurl);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				list = new ArrayList<String>();
			}
		}
		return list;
	}

	/** 新闻分类-推荐 */
	public static ArrayList<Content> parseRecommendedContentList(String jsonString) {
		// Applies the same mapping as parseContentList to home_page.recommend, but sets only
		// created, not time or vidtype.
		ArrayList<Content> list = null;
		if (jsonString == null) {
			list = new ArrayList<Content>();
		} else {
			try {
				JSONObject jsonObj = new JSONObject(jsonString);
				JSONObject homePageObj = jsonObj.getJSONObject("home_page");
				JSONArray jsonArr = homePageObj.getJSONArray("recommend");
				list = new ArrayList<Content>();
				for (int i = 0; i < jsonArr.length(); i++) {
					JSONObject obj = jsonArr.getJSONObject(i);
					Content content = new Content();
					content.setId(obj.getInt("ID"));
					content.setTitle(obj.getString("title"));
					content.setImageURL(obj.getString("imgurl"));
					content.setCategoryType(obj.getInt("type"));
					content.setType(obj.getInt("type") == 4 ? 2 : 1);
					if (content.getType() == 1) {
						content.setType(obj.getInt("vidtype") == 3 ? 3 : 1);
					}
					content.setCommentNum(obj.getInt("commentNum"));
					content.setCreated(obj.getString("createdDate"));
					list.add(content);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				list = new ArrayList<Content>();
			}
		}
		return list;
	}

	// 推荐 id
	public static List<Integer> parseIDRecommendedList(String jsonString) {
		// Returns the ids of home_page.recommend in order, lined up with
		// parseRecommendedContentList.
		List<Integer> list;
		if (jsonString == null) {
			list = new ArrayList<Integer>();
		} else {
			try {
				JSONObject jsonObj = new JSONObject(jsonString);
				JSONObject homePageObj = jsonObj.getJSONObject("home_page");
				JSONArray jsonArr = homePageObj.getJSONArray("recommend");
				list = new ArrayList<Integer>();
				for (int i = 0; i < jsonArr.length(); i++) {
					JSONObject obj = jsonArr.getJSONObject(i);
					int id = obj.getInt("ID");
					list.add(Integer.valueOf(id));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				list = new ArrayList<Integer>();
			}
		}
		return list;
	}

	/** 图集-列表 */
	public static ArrayList<Content> parseGalleryList(int categoryId, String jsonString) {
		// Every piclist entry is set to gallery type 2, whatever the JSON holds.
		ArrayList<Content> list = null;
		if (jsonString == null) {
			list = new ArrayList<Content>();
		} else {
			try {
				JSONObject jsonObj = new JSONObject(jsonString);
				JSONArray jsonArr = jsonObj.getJSONArray("piclist");
				list = new ArrayList<Content>();
				for (int i = 0; i < jsonArr.length(); i++) {
					JSONObject obj = jsonArr.getJSONObject(i);
					Content content = new Content();
					content.setId(obj.getInt("ID"));
					content.setTitle(obj.getString("title"));
					content.setImageURL(obj.getString("imgurl"));
					content.setType(2);
					// A categoryId of 0 or below leaves the Content's category untouched, so 0 can
					// be passed when there is no category.
					if (categoryId > 0) {
						content.setCategoryId(categoryId);
					}

					list.add(content);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				list = new ArrayList<Content>();
			}
		}
		return list;
	}

	// 路况
	public static List<Content> jsonParseContentTrafficList(String json) {
		// Unlike most list parsers here, empty or null input and any JSONException return null,
		// not an empty list, so callers must check for null.
		List<Content> mList = null;
		if (TextUtils.isEmpty(json)) {
			return mList;
		}
		mList = new ArrayList<Content>();
		try {
			JSONObject jsonObject = new JSONObject(json);
			JSONArray jsonArray = jsonObject.getJSONArray("traffic");

			for (int i = 0; i < jsonArray.length(); i++) {
				Content content = new Content();
				JSONObject jsonObj = jsonArray.getJSONObject(i);
				content.setId(jsonObj.getInt("ID"));
				content.setTitle(jsonObj.getString("title"));
				content.setImageURL(jsonObj.getString("imgurl"));
				// "tratype" is kept as a string and "type" is stored unmapped, unlike the content
				// lists that remap 4 to 2; "time" fills created.
				content.setTratype(jsonObj.getString("tratype"));

				int type = jsonObj.getInt("type");
				content.setType(type);
				content.setCreated(jsonObj.getString("time"));

				mList.add(content);
			}

		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}

		return mList;
	}

	/**
	 * Treats a null array and a zero-length array alike, so callers need only one check.
	 */
	private static boolean isEmptyJSONArray(JSONArray array) {
		boolean isEmpty = false;
		if (array == null) {
			isEmpty = true;
		} else if (array.length() == 0) {
			isEmpty = true;
		}
		return isEmpty;
	}

	public static SparseArray<List<Content>> topicAllContents(String json) throws JSONException {
		// json must be non-null because trim is called on it, and JSONExceptions are not caught
		// here but reach the caller. Key 1 holds the "recommend" items and key 2 the "list" items.
		// A key is absent, not mapped to an empty list, when its array is empty, so get may return
		// null.
		SparseArray<List<Content>> allMapTopic = new SparseArray<List<Content>>();
		if (!"".equals(json.trim())) {
			JSONObject topicJsonObject = new JSONObject(json).getJSONObject("special_list");
			JSONArray jsonArrayRecommend = topicJsonObject.getJSONArray("recommend");
			List<Content> recommendContentList = new ArrayList<Content>();
			if (!isEmptyJSONArray(jsonArrayRecommend)) {
				for (int i = 0; i < jsonArrayRecommend.length(); i++) {
					JSONObject jsonObjectRecommend = jsonArrayRecommend.getJSONObject(i);
					recommendContentList.add(getJsonContent(jsonObjectRecommend));
				}
				allMapTopic.put(1, recommendContentList);
			}

			JSONArray jsonArrayContentList = topicJsonObject.getJSONArray("list");
			List<Content> contentList = new ArrayList<Content>();
			if (!isEmptyJSONArray(jsonArrayContentList)) {
				for (int i = 0; i < jsonArrayContentList.length(); i++) {
					JSONObject jsonObjectList = jsonArrayContentList.getJSONObject(i);
					contentList.add(getJsonContent(jsonObjectList));
				}
				allMapTopic.put(2, contentList);
			}
		}

		return allMapTopic;
	}

	/**
	 * Shared by both topic lists. The title comes from "albumName", and "type" is stored as
	 * received, without the 4-to-2 remapping used elsewhere.
	 */
	private static Content getJsonContent(JSONObject jsonOBJ) throws JSONException {
		Content content = new Content();
		content.setTitle(jsonOBJ.getString("albumName"));
		content.setId(jsonOBJ.getInt("ID"));
		content.setImageURL(jsonOBJ.getString("imgurl"));
		content.setType(jsonOBJ.getInt("type"));
		content.setCreated(jsonOBJ.getString("createdDate"));
		return content;
	}

	public static String jsonParsepecialSecondIntroduce(String json) {
		// Returns "sectionintroduce" from the first "list" entry, or null when json is blank or a
		// lookup fails; json must be non-null because trim is called on it.
		String introduceStr = null;
		if (!"".equals(json.trim())) {
			try {
				JSONObject jsonObj = new JSONObject(json);
				JSONArray jsonArray = jsonObj.getJSONArray("list");
				JSONObject obj = jsonArray.getJSONObject(0);
				introduceStr = obj.getString("sectionintroduce");
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return introduceStr;
		
	}

	/** 专题-列表recommd */
	public static Content jsonParsepecialSecondList(String json) {
		
		// Always returns a non-null Content. The first "list" entry's "sectionid" and
		// "sectionimage" fill id and image; if the second lookup fails, the id set before it
		// stays.
		Content recommdContent = new Content();
		if (!"".equals(json.trim())) {
			try {
				JSONObject jsonObj = new JSONObject(json);
				JSONArray jsonArray = jsonObj.getJSONArray("list");
				JSONObject obj = jsonArray.getJSONObject(0);
				recommdContent.setId(obj.getInt("sectionid"));
				recommdContent.setImageURL(obj.getString("sectionimage"));
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return recommdContent;
		

	}

	/** 专题-内容 */
	public static ArrayList<Content> jsonParseSpecialSecondList(String json) {
		// Flattens every section's "conlist" into one list, in section order. On a JSONException
		// the list is not reset, so the items parsed before the failure are returned.
		ArrayList<Content> secondTopicList = new ArrayList<Content>();
		if (!"".equals(json.trim())) {
			try {
				JSONObject jsonObj = new JSONObject(json);
				JSONArray jsonArray = jsonObj.getJSONArray("list");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject obj = jsonArray.getJSONObject(i);
					JSONArray jsonarry = obj.getJSONArray("conlist");

					for (int j = 0; j < jsonarry.length(); j++) {
						JSONObject childObj = jsonarry.getJSONObject(j);
						Content c = new Content();
						
						c.setId(childObj.getInt("ID"));
						c.setTitle(childObj.getString("title"));
						c.setImageURL(childObj.getString("imgurl"));
						
						c.setCreated(childObj.getString("createdDate"));
						c.setCommentNum(childObj.getInt("commentNum"));
						int vidtype=childObj.getInt("vidtype");
						
						
						c.setVidtype(vidtype);
						
						//type
						c.setCategoryType(childObj.getInt("type"));
						// Uses the same mapping as parseContentList: type 4 becomes 2, otherwise
						// vidtype 3 gives 3, else 1.
						c.setType(childObj.getInt("type") == 4 ? 2 : 1);
						
						if (c.getType() == 1) {
							c.setType(childObj.getInt("vidtype") == 3 ? 3 : 1);
						}
						

						
						secondTopicList.add(c);

					}

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return secondTopicList;
		

	}

	// ----------------------- 正文内容
	/** 新闻正文 */
	public static Content parseContentDetail(String jsonString) {
		// Reads the "content" object of a detail response; null input or any failure yields null.
		Content content;
		if (jsonString == null) {
			content = null;
		} else {
			try {
				JSONObject jsonObj = new JSONObject(jsonString);
				JSONObject obj = jsonObj.getJSONObject("content");
				content = new Content();
				content.setId(obj.getInt("ID"));//文章ID
				
				
				content.setCategoryName(obj.getString("sectionname"));
				content.setTitle(obj.getString("title"));
				content.setSource(obj.getString("source"));
				content.setIntroduce(obj.getString("introduce"));
				content.setImageURL(obj.getString("imgurl"));
				content.setPlayURL(obj.getString("playurl"));
				content.setCommentNum(obj.getInt("comment_num"));
				content.setIscomment(obj.getString("iscomment"));
				content.setCreated(obj.getString("created"));
				content.setShareURL(obj.getString("share_url"));
				
				JSONArray jsonArray = obj.getJSONArray("imglist"); // 获取图片
				List<String> mListContent = new ArrayList<String>();
				String[] imagListarray = new String[jsonArray.length()];
				for (int i = 0; i < jsonArray.length(); i++) {
					imagListarray[i] = jsonArray.getString(i);
					mListContent.add(imagListarray[i]);
				}

				// The "imglist" strings are stored as they are, empty entries included, unlike
				// parseImageListDetail, which filters them out.
				content.setImageListInfo(mListContent);

				// When "playurl" equals the empty string the article gets type 1; any other value
				// gives video type 3.
				if ("".equals(content.getPlayURL())) {
					content.setType(1);
				} else {
					content.setType(3);
				}

			} catch (JSONException e) {
				e.printStackTrace();
				content = null;
			}
		}
		return content;
	}

	// 原图地址
	public static List<String> parseImageListDetail(int id, String jsonString) {
		// Builds the full-size image list for a detail page: the cover "imgurl" first, then each
		// "imglist" string, with empty ones skipped. Null input or a failure returns null, not an
		// empty list.
		List<String> list;
		if (jsonString == null) {
			list = null;
		} else {
			try {
				JSONObject jsonObj = new JSONObject(jsonString);
				JSONObject obj = jsonObj.getJSONObject("content");
				list = new ArrayList<String>();

				String imageUrl = obj.getString("imgurl");
				if (!TextUtils.isEmpty(imageUrl)) {
					list.add(imageUrl);
				}

				JSONArray jsonArray = obj.getJSONArray("imglist"); // 获取图片
				String[] imagListarray = new String[jsonArray.length()];
				for (int i = 0; i < jsonArray.length(); i++) {
					imagListarray[i] = jsonArray.getString(i);
					if (!TextUtils.isEmpty(imagListarray[i])) {
						list.add(imagListarray[i]);
					}

				}

			} catch (JSONException e) {
				e.printStackTrace();
				list = null;
			}
		}
		return list;
	}

	/** 影视正文 */
	public static Content parseFilmContentDetail(String jsonString) {
		// Reads film details from "content", with "Direct" filling director and "ShowTime" the
		// show time; null input or a failure returns null.
		Content content = null;
		if (jsonString == null) {
		} else {
			try {
				JSONObject jsonObj = new JSONObject(jsonString);
				JSONObject baseObj = jsonObj.getJSONObject("content");
				content = new Content();
				content.setId(baseObj.getInt("ID"));
				content.setActor(baseObj.getString("Actor"));
				content.setDirector(baseObj.getString("Direct"));
				content.setVenue(baseObj.getString("venue"));
				content.setArea(baseObj.getString("Area"));
				content.setTitle(baseObj.getString("title"));
				content.setImageURL(baseObj.getString("imgurl"));
				content.setIntroduce(baseObj.getString("introduce"));
				content.setShowTime(baseObj.getString("ShowTime"));
				content.setCommentNum(baseObj.getInt("comment_num"));
			} catch (JSONException e) {
				e.printStackTrace();
				content = null;
			}
		}
		return content;
	}

	/** 影视-推荐 */
	public static ArrayList<Content> parseRecommendedCinema(String jsonString) {
		// Each "cinema" entry gets type 3 when vidtype is 3 and 1 otherwise; the gallery case does
		// not apply here.
		ArrayList<Content> list = null;
		if (jsonString == null) {
			list = new ArrayList<Content>();
		} else {
			try {
				JSONObject jsonObj = new JSONObject(jsonString);
				JSONArray jsonArr = jsonObj.getJSONArray("cinema");
				list = new ArrayList<Content>();
				for (int i = 0; i < jsonArr.length(); i++) {
					JSONObject obj = jsonArr.getJSONObject(i);
					Content content = new Content();
					content.setId(obj.getInt("ID"));
					content.setTitle(obj.getString("title"));
					content.setImageURL(obj.getString("imgurl"));
					content.setType(obj.getInt("vidtype") == 3 ? 3 : 1);
					list.add(content);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				list = new ArrayList<Content>();
			}
		}
		return list;
	}

	public static Content jsonParseContentRoadcontent(String json) {
		// Returns null for empty input or on any JSONException.
		Content mContent = null;
		if (TextUtils.isEmpty(json)) {
			return mContent;
		}
		mContent = new Content();
		try {
			JSONObject jsonObject = new JSONObject(json);
			JSONObject jsonObj = jsonObject.getJSONObject("content");

			// The id is read from the top-level object, while title, introduction and time come
			// from the nested "content" object.
			mContent.setId(jsonObject.getInt("ID"));
			mContent.setTitle(jsonObj.getString("title"));
			mContent.setIntroduce(jsonObj.getString("introduce"));
			mContent.setCreated(jsonObj.getString("created"));

		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}

		return mContent;
	}

	/** 图集-正文信息 */
	public static ArrayList<Content> parseGalleryDetail(String jsonString) {
		// Each "pic_content" entry is one gallery page. Its "content" text becomes the
		// introduction, its type is set to 2, and its comment count is read per entry.
		ArrayList<Content> list = null;
		if (jsonString == null) {
			list = new ArrayList<Content>();
		} else {
			try {
				JSONObject jsonObj = new JSONObject(jsonString);
				JSONArray jsonArr = jsonObj.getJSONArray("pic_content");
				list = new ArrayList<Content>();
				for (int i = 0; i < jsonArr.length(); i++) {
					JSONObject obj = jsonArr.getJSONObject(i);
					Content content = new Content();
					content.setIntroduce(obj.getString("content"));

					content.setImageURL(obj.getString("imgurl"));
					content.setType(2);
					content.setCommentNum(obj.getInt("commentNum"));

					list.add(content);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				list = new ArrayList<Content>();
			}
		}
		return list;
	}

	/**
	 * Returns the top-level "share_url"; null input or a failure returns shareUrl's initial value.
	 */
	public static String parseGalleryDetailShareUrl(String jsonString) {
		String shareUrl = "";
		try {
			if (jsonString != null) {
				JSONObject jsonObj = new JSONObject(jsonString);
				shareUrl = jsonObj.getString("share_url");// 图集分享地址
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return shareUrl;
	}

	/**
	 * Reads "title" the same way but catches any Exception, so runtime errors during parsing are
	 * also swallowed.
	 */
	public static String parseGalleryDetailTitle(String jsonString) {
		String title = "";
		try {
			if (jsonString != null) {
				JSONObject jsonObj = new JSONObject(jsonString);
				title = jsonObj.getString("title");// 图集标题
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return title;
	}

	public static SparseArray<SocketConfig> parseSocketConfig(String json) {
		// Returns null only for empty input, and otherwise a two-slot SparseArray. Each of
		// "videoFileUploadInfo" and "picFileUploadInfo" is optional, as are its "serverIp" and
		// "port".
		SparseArray<SocketConfig> array = null;
		if (TextUtils.isEmpty(json)) {
			return array;
		}
		array = new SparseArray<SocketConfig>(2);
		try {
			JSONObject root = new JSONObject(json);
			JSONObject videoJsonObj = null;
			String videoHost = null;
			int videoPort = 0;
			SocketConfig videoConfig = null;
			if (root.has("videoFileUploadInfo")) {
				videoJsonObj = root.getJSONObject("videoFileUploadInfo");
			}
			if (videoJsonObj != null) {
				if (videoJsonObj.has("serverIp")) {
					videoHost = videoJsonObj.getString("serverIp");
				}
				if (videoJsonObj.has("port")) {
					videoPort = videoJsonObj.getInt("port");
				}
				// A config is built only when the host is non-empty and the port is non-zero. For
				// example, serverIp "h" with port 0 leaves videoConfig null, and that null is
				// still stored under key 2.
				if (!TextUtils.isEmpty(videoHost) && videoPort != 0) {
					videoConfig = new SocketConfig(videoHost, videoPort, 2);
				}
			}

			JSONObject imgJsonObj = null;
			String imgHost = null;
			int imgPort = 0;
			SocketConfig imageConfig = null;
			if (root.has("picFileUploadInfo")) {
				imgJsonObj = root.getJSONObject("picFileUploadInfo");
			}
			if (imgJsonObj != null) {
				if (imgJsonObj.has("serverIp")) {
					imgHost = imgJsonObj.getString("serverIp");
				}
				if (imgJsonObj.has("port")) {
					imgPort = imgJsonObj.getInt("port");
				}
				if (!TextUtils.isEmpty(imgHost) && imgPort != 0) {
					imageConfig = new SocketConfig(imgHost, imgPort, 2);
				}
			}

			// 2: video upload, 1: image upload
			array.put(2, videoConfig);
			array.put(1, imageConfig);
		} catch (Exception e) {
			// Both puts come after all parsing, so a failure anywhere returns an array with
			// neither key set.
			e.printStackTrace();
		}
		return array;
	}

	// ----------------------评论

	/** 评论 */
	public static ArrayList<Comment> parseCommentDetail(String jsonString) {
		// Each commentlist entry maps "nick", "created", "head" and "comment" onto a Comment. Any
		// Exception, not just a JSONException, yields an empty list.
		ArrayList<Comment> list = null;
		if (jsonString == null) {
			list = new ArrayList<Comment>();
		} else {
			try {
				JSONObject jsonObj = new JSONObject(jsonString);
				JSONArray jsonArr = jsonObj.getJSONArray("commentlist");
				list = new ArrayList<Comment>();
				for (int i = 0; i < jsonArr.length(); i++) {
					JSONObject obj = jsonArr.getJSONObject(i);
					Comment comment = new Comment();

					comment.setUsername(obj.getString("nick"));
					comment.setReleaseTime(obj.getString("created"));
					comment.setUserPhoto(obj.getString("head"));
					comment.setDescription(obj.getString("comment"));
					list.add(comment);
				}
			} catch (Exception e) {
				e.printStackTrace();
				list = new ArrayList<Comment>();
			}
		}
		return list;
	}

	// -----------------------------投票
	/** 投票信息 */
	public static ArrayList<Vote> parseVotetList(String jsonString) {
		// Parses votelist into Vote objects, each carrying its linked-content fields and its
		// option list from "oplist".
		ArrayList<Vote> list = null;
		if (jsonString == null) {
			list = new ArrayList<Vote>();
		} else {
			try {
				JSONObject jsonObj = new JSONObject(jsonString);
				JSONArray jsonArr = jsonObj.getJSONArray("votelist");
				list = new ArrayList<Vote>();
				for (int i = 0; i < jsonArr.length(); i++) {
					JSONObject obj = jsonArr.getJSONObject(i);
					Vote vote = new Vote();
					vote.setVoteType(obj.getInt("type"));
					vote.setTitle(obj.getString("title"));
					vote.setOver(obj.getInt("over"));
					vote.setId(obj.getInt("voteid"));
					vote.setTotal(obj.getInt("total"));
					vote.setContent(obj.getString("content"));
					vote.setQuestion(obj.getString("question"));
					vote.setImgURL(obj.getString("imgurl"));
					// contentId and contentType are first read as strings and converted to int
					// only when non-empty, so a vote without linked content keeps the Vote
					// defaults for these fields.
					if (!TextUtils.isEmpty(obj.getString("contentId"))) {
						vote.setContentId(obj.getInt("contentId"));
					}
					if (!TextUtils.isEmpty(obj.getString("contentType"))) {
						vote.setContentType(obj.getInt("contentType"));
					}

					vote.setContentTitle(obj.getString("contentTitle"));

					JSONArray arr = obj.getJSONArray("oplist");
					ArrayList<VoteOption> oplist = new ArrayList<VoteOption>();
					for (int j = 0; j < arr.length(); j++) {
						JSONObject optionObj = arr.getJSONObject(j);
						VoteOption voteOption = new VoteOption();
						voteOption.setId(optionObj.getString("oid"));
						voteOption.setTitle(optionObj.getString("oname"));
						// "PCT" is kept as a string; nothing here converts it to a number.
						voteOption.setPercent(optionObj.getString("PCT"));
						oplist.add(voteOption);
					}
					vote.setOptionList(oplist);
					list.add(vote);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				list = new ArrayList<Vote>();
			}
		}
		return list;
	}

	// 用户投票信息
	public static Vote parseUserVotet(String jsonString) {
		// Always returns a non-null Vote. Null input or a JSONException gives a fresh, empty Vote,
		// and the fields already read are discarded.
		Vote vote = null;
		if (jsonString == null) {
			vote = new Vote();
		} else {
			try {
				vote = new Vote();
				JSONObject jsonObj = new JSONObject(jsonString);

				vote.setVoteType(jsonObj.getInt("type"));
				vote.setTotal(jsonObj.getInt("total"));
				vote.setVoteid(jsonObj.getString("voteid"));

				ArrayList<VoteOption> oplist = new ArrayList<VoteOption>();
				JSONArray jsonArr = jsonObj.getJSONArray("votelist");

				for (int i = 0; i < jsonArr.length(); i++) {

					JSONObject optionObj = jsonArr.getJSONObject(i);
					VoteOption voteOption = new VoteOption();

					voteOption.setId(optionObj.getString("oid"));
					voteOption.setTitle(optionObj.getString("oname"));
					voteOption.setPercent(optionObj.getString("PCT"));

					oplist.add(voteOption);
					// The option list is attached inside the loop, so when "votelist" is empty
					// setOptionList is never called and the Vote keeps its default option list.
					vote.setOptionList(oplist);
				}

			} catch (JSONException e) {
				e.printStackTrace();
				vote = new Vote();
			}
		}
		return vote;
	}

	// 用户投票
	public static ArrayList<VoteOption> parseUserVotetPer(String jsonString) {
		// Flattens the options of every vote in "votelist" into one list, so it no longer records
		// which vote each option belongs to.
		ArrayList<VoteOption> list = null;
		if (jsonString == null) {
			list = new ArrayList<VoteOption>();
		} else {
			try {
				JSONObject jsonObj = new JSONObject(jsonString);
				JSONArray jsonArr = jsonObj.getJSONArray("votelist");
				list = new ArrayList<VoteOption>();
				for (int i = 0; i < jsonArr.length(); i++) {

					JSONObject objvote = jsonArr.getJSONObject(i);

					JSONArray arr = objvote.getJSONArray("oplist");

					for (int j = 0; j < arr.length(); j++) {

						JSONObject optionObj = arr.getJSONObject(j);
						VoteOption voteOption = new VoteOption();

						voteOption.setId(optionObj.getString("oid"));
						voteOption.setTitle(optionObj.getString("oname"));
						voteOption.setPercent(optionObj.getString("PCT"));

						list.add(voteOption);
					}

				}

			} catch (JSONException e) {
				e.printStackTrace();
				list = new ArrayList<VoteOption>();
			}
		}
		return list;
	}

	public static List<Content> getJsonHotContentList(String json) {
		// ID is read as a string and parsed with Integer.parseInt. A non-numeric ID throws
		// NumberFormatException, which the JSONException handler does not catch, so it reaches the
		// caller. Other failures return the items parsed so far, because the list is not reset.
		List<Content> contentList = new ArrayList<Content>();
		try {
			JSONObject json_data = new JSONObject(json);
			JSONArray jsonArray = json_data.getJSONArray("content_lists");
			for (int i = 0; i < jsonArray.length(); i++) {
				Content content = new Content();
				JSONObject jsonObj = jsonArray.getJSONObject(i);
				content.setId(Integer.parseInt(jsonObj.getString("ID")));
				content.setTitle(jsonObj.getString("title"));
				content.setImageURL(jsonObj.getString("imgurl"));
				content.setType(jsonObj.getInt("type"));
				content.setCreated(jsonObj.getString("time"));
				contentList.add(content);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return contentList;
	}

	/** 解析热词 */
	public static List<HotWord> getJsonHotWord(String json) {
		// Maps word_lists entries to HotWord objects with a string id and word; on a JSONException
		// the words read so far are returned.
		List<HotWord> hotWordList = new ArrayList<HotWord>();
		try {
			JSONObject json_data = new JSONObject(json);
			JSONArray jsonArray = json_data.getJSONArray("word_lists");
			for (int i = 0; i < jsonArray.length(); i++) {
				HotWord hotWord = new HotWord();
				JSONObject jsonHotWord = jsonArray.getJSONObject(i);
				hotWord.setId(jsonHotWord.getString("id"));
				hotWord.setWord(jsonHotWord.getString("word"));
				hotWordList.add(hotWord);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return hotWordList;
	}

	/** 获取操作结果 */
	public static String showCode(String jsonString) {
		// Unlike isSucessful, this returns "code" as a string, so callers can compare values other
		// than 0; null input or a failure gives null.
		String code = null;
		if (jsonString != null) {
			JSONObject jsonObj;
			try {
				jsonObj = new JSONObject(jsonString);
				code = jsonObj.getString("code");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return code;
	}

	public static User getJsonUserLoad(String json) {
		// Fills the shared User instance in place rather than a new object. On a JSONException the
		// fields set before the failure stay updated and the same instance is still returned, so a
		// failed parse can leave the user data partly changed.
		User user = User.getInstance();
		try {
			JSONObject json_data = new JSONObject(json);
			JSONObject jsonObt = json_data.getJSONObject("user");
			user.setUserId(jsonObt.getString("user_id"));
			user.setUsername(jsonObt.getString("user_name"));
			user.setUsernikename(jsonObt.getString("nick"));
			user.setUserPhotoUrl(jsonObt.getString("user_photo"));

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return user;
	}

	/** 解析上传头像地址 */
	public static String getJsonUserUploadPhoto(String json) {
		// Returns the top-level "user_photo" URL, or null when parsing fails.
		String userPhotoUrl = null;
		try {
			JSONObject json_data = new JSONObject(json);
			userPhotoUrl = json_data.getString("user_photo");

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return userPhotoUrl;
	}

	/** 轮播图 */
	public static List<Content> get_MobileHomePage(String json) {
		// Returns null for empty input, a missing or empty "image" array, or a failure before the
		// list exists. Once the list is created, a failure in the loop returns the items already
		// added, because any Exception is caught and list is not reset.
		List<Content> list = null;
		if (TextUtils.isEmpty(json)) {
			return list;
		}
		try {

			JSONObject root = new JSONObject(json);

			JSONObject homePageObj = root.getJSONObject("home_page");
			if (homePageObj == null) {
				return list;
			}
			JSONArray array = homePageObj.getJSONArray("image");

			if (isEmptyJSONArray(array)) {
				return list;
			}
			list = new ArrayList<Content>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				Content c = new Content();
				// "img_url" goes to the img_url field rather than the imageURL field used by the
				// other parsers.
				c.setImg_url(obj.getString("img_url"));
				c.setLinkURL(obj.getString("url"));
				list.add(c);
			}

		} catch (Exception e) {
			e.printStackTrace();

		}
		return list;

	}

}
