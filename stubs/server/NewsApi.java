/*
 * Stand-in for the news server API that api.CisApi calls: GET /api/<method>?<params>, answered in
 * the shapes api.JsonParser reads. Success is "code":"000" (a string) with a "message".
 */
package stubs.server;

import static stubs.server.Http.fail;
import static stubs.server.Http.intParam;
import static stubs.server.Http.obj;
import static stubs.server.Http.ok;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import stubs.server.NewsData.Comment;
import stubs.server.NewsData.Content;
import stubs.server.NewsData.Option;
import stubs.server.NewsData.Road;
import stubs.server.NewsData.Section;
import stubs.server.NewsData.Topic;
import stubs.server.NewsData.User;
import stubs.server.NewsData.Vote;
import stubs.server.NewsData.Word;

final class NewsApi implements HttpHandler {

	private static final int DEFAULT_PAGE_SIZE = 10;

	private final NewsData data;

	NewsApi(NewsData data) {
		this.data = data;
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			String method = path.substring(path.lastIndexOf('/') + 1);
			Map<String, String> p = Http.params(ex);
			Object answer;
			synchronized (data) {
				answer = answer(method, p);
			}
			Http.sendAnswer(ex, method, answer);
		} catch (RuntimeException e) {
			Http.sendFailure(ex, e);
		}
	}

	private Object answer(String method, Map<String, String> p) {
		switch (method) {
		case "get_MobileHomePage": return mobileHomePage();
		case "getHomepageAndRecommendedList2": return homepage(p);
		case "getCategoryList": return categoryList(intParam(p, "type", 0));
		case "getContentList": return contentList(p);
		case "getContentDetail": return contentDetail(intParam(p, "contentId", 0));
		case "getFilmDetail": return filmDetail(intParam(p, "contentId", 0));
		case "getGalleryList": return galleryList(p);
		case "getGalleryDetail": return galleryDetail(intParam(p, "contentId", 0));
		case "getCommentList": return commentList(p);
		case "addComment": return addComment(p);
		case "getVoteList": return voteList(p);
		case "getUserVote": return userVote(p);
		case "get_searchwordlist": return searchWordList(intParam(p, "num", 15));
		case "get_searchlist": return searchList(p);
		case "get_SpecialList": return specialList(p);
		case "get_Special": return special(intParam(p, "topicId", 0));
		case "get_TrafficList": return trafficList(p);
		case "get_roadcontent": return roadContent(intParam(p, "id", 0));
		case "user_login": return login(p);
		case "user_register": return register(p);
		case "user_update": return updateUser(p);
		case "user_Points_Ecord": return pointsRecord(p);
		default: return null;
		}
	}

	// ----------------------- helpers

	/** One page of a list: items, the page actually served, the total and the page count. */
	static final class Slice<T> {
		List<T> items;
		int page, total, pages;

		Map<String, Object> pageinfo() {
			return obj("page", page, "total", total, "num", pages);
		}
	}

	/**
	 * Cuts page `page` (1-based) of `size` items from all. A page past the end gives the last page
	 * when clamp is set (callers that compare the served page with the one they asked for), else
	 * an empty list (callers that append whatever comes).
	 */
	static <T> Slice<T> slice(List<T> all, int page, int size, boolean clamp) {
		Slice<T> s = new Slice<>();
		if (size <= 0) {
			size = DEFAULT_PAGE_SIZE;
		}
		s.total = all.size();
		s.pages = Math.max(1, (s.total + size - 1) / size);
		s.page = Math.max(1, page);
		if (s.page > s.pages && clamp) {
			s.page = s.pages;
		}
		int from = Math.min(all.size(), (s.page - 1) * size);
		s.items = new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
		return s;
	}

	private static <T> List<Object> map(List<T> list, Function<T, Object> f) {
		return list.stream().map(f).collect(Collectors.toList());
	}

	/** Picture of a content: its first gallery picture, or its own placeholder. */
	private static String imageOf(Content c) {
		return c.kind == 'g' ? Images.url("g" + c.id + "_1") : Images.url("c" + c.id);
	}

	/** Server type: 4 gallery, 1 anything else. */
	private static int serverType(Content c) {
		return c.kind == 'g' ? 4 : 1;
	}

	/** vidtype: 3 video, 1 anything else. */
	private static int vidtype(Content c) {
		return c.kind == 'v' ? 3 : 1;
	}

	/** Type as the app shows it (DetailHandler): 2 gallery, 3 video, 1 anything else. */
	private static int displayType(Content c) {
		return c.kind == 'g' ? 2 : c.kind == 'v' ? 3 : 1;
	}

	private static String shareUrl(int contentId) {
		return NewsServer.url("/share/" + contentId);
	}

	private static String playUrl(Content c) {
		return c.kind == 'v' ? NewsServer.url("/video/" + c.id + ".mp4") : "";
	}

	/** Text as HTML paragraphs; "\n" in the data starts a new paragraph, "img:name" is a served picture. */
	static String paragraphs(String text) {
		StringBuilder sb = new StringBuilder();
		for (String para : text.split("\\\\n")) {
			sb.append("<p>").append(para.startsWith("img:") ? "<img src=\"" + Images.url(para.substring(4)) + "\">"
					: Http.html(para)).append("</p>");
		}
		return sb.toString();
	}

	/** A content as list entries carry it (content lists, topic sections). */
	private Map<String, Object> listItem(Content c) {
		return obj("ID", c.id, "title", c.title, "imgurl", imageOf(c), "type", serverType(c),
				"vidtype", vidtype(c), "commentNum", data.commentCount(c.id), "createdDate", c.created);
	}

	// ----------------------- 启动页、首页

	private Object mobileHomePage() {
		List<Object> images = map(data.splashes, s -> obj("img_url", Images.url(s[0]),
				"url", shareUrl(Integer.parseInt(s[1]))));
		return ok("home_page", obj("image", images));
	}

	private Object homepage(Map<String, String> p) {
		int recommendedNum = intParam(p, "recommendedNum", 5);
		// 推荐轮播：标 H 的内容与专题，最新的在前
		List<Map<String, Object>> commend = new ArrayList<>();
		for (Content c : data.contents.values()) {
			if (c.has('H')) {
				commend.add(obj("id", c.id, "title", c.title, "imgurl", imageOf(c), "url", "",
						"type", serverType(c), "created", c.created));
			}
		}
		for (Topic t : data.topics.values()) {
			if (t.flags.indexOf('H') >= 0) {
				commend.add(obj("id", t.id, "title", t.title, "imgurl", Images.url("topic" + t.id), "url", "",
						"type", 11, "created", t.created));
			}
		}
		commend.sort(Comparator.comparing((Map<String, Object> m) -> (String) m.get("created")).reversed());
		if (recommendedNum > 0 && commend.size() > recommendedNum) {
			commend = new ArrayList<>(commend.subList(0, recommendedNum));
		}
		List<Object> ads = map(data.ads, a -> obj("id", Integer.parseInt(a[0]), "title", a[1],
				"imgurl", Images.url("ad" + a[0]), "urls", NewsServer.url("/ad/" + a[0])));
		// 最新精选：新闻、政务、图集频道的全部内容，分页
		Slice<Content> s = slice(data.contentsOfChannels(1, 2, 4), intParam(p, "page", 1),
				intParam(p, "pagesize", 0), true);
		List<Object> elite = map(s.items, c -> obj("id", c.id, "title", c.title, "type", serverType(c),
				"imgurls", c.kind == 'g' ? pictures(c) : imageOf(c), "comments", data.commentCount(c.id),
				"created", c.created, "keyWord", data.categoryTitle(c.categoryId), "hits", String.valueOf(c.hits)));
		return ok("commendList", commend, "advertisingList", ads, "eliteList", elite,
				"page", obj("cur_page", s.page, "total_contents", s.total, "total_page", s.pages));
	}

	private static List<Object> pictures(Content c) {
		List<Object> list = new ArrayList<>();
		for (int i = 1; i <= c.pictures.size(); i++) {
			list.add(obj("picimg", Images.url("g" + c.id + "_" + i)));
		}
		return list;
	}

	// ----------------------- 分类、列表、正文

	private Object categoryList(int type) {
		List<Object> list = map(data.categoriesOf(type), c -> obj("ID", c.id, "title", c.title,
				"imgurl", Images.url("cat" + c.id), "desc", c.desc));
		return ok("category_list", list);
	}

	private Object contentList(Map<String, String> p) {
		int categoryId = intParam(p, "categoryId", 0);
		int recommendedNum = intParam(p, "recommendedNum", 0);
		List<Content> all = data.contentsOf(categoryId);
		Slice<Content> s = slice(all, intParam(p, "page", 1), intParam(p, "pagesize", 0), false);
		List<Object> recommend = all.stream().filter(c -> c.has('R'))
				.limit(Math.max(0, recommendedNum)).map(this::listItem).collect(Collectors.toList());
		return ok("home_page", obj("list", map(s.items, this::listItem), "recommend", recommend),
				"pageinfo", s.pageinfo());
	}

	private Object contentDetail(int id) {
		Content c = data.contents.get(id);
		if (c == null) {
			return fail("001", "内容不存在");
		}
		c.hits++;
		List<Object> imglist = new ArrayList<>();
		for (int i = 1; i <= c.pictures.size(); i++) {
			imglist.add(Images.url("g" + c.id + "_" + i));
		}
		return ok("content", obj("ID", c.id, "sectionname", data.categoryTitle(c.categoryId),
				"title", c.title, "source", c.source, "introduce", paragraphs(c.text),
				"imgurl", imageOf(c), "playurl", playUrl(c), "comment_num", data.commentCount(c.id),
				"iscomment", c.has('N') ? "0" : "1", "created", c.created, "share_url", shareUrl(c.id),
				"imglist", imglist));
	}

	private Object filmDetail(int id) {
		Content c = data.contents.get(id);
		if (c == null || c.film == null) {
			return fail("001", "影片不存在");
		}
		c.hits++;
		return ok("content", obj("ID", c.id, "title", c.title, "Actor", c.film[0], "Direct", c.film[1],
				"venue", c.film[2], "Area", c.film[3], "ShowTime", c.film[4], "imgurl", imageOf(c),
				"introduce", c.text, "comment_num", data.commentCount(c.id)));
	}

	private Object galleryList(Map<String, String> p) {
		List<Content> all = data.contentsOf(intParam(p, "categoryId", 0)).stream()
				.filter(c -> c.kind == 'g').collect(Collectors.toList());
		Slice<Content> s = slice(all, intParam(p, "page", 1), intParam(p, "pagesize", 0), false);
		return ok("piclist", map(s.items, c -> obj("ID", c.id, "title", c.title, "imgurl", imageOf(c))));
	}

	private Object galleryDetail(int id) {
		Content c = data.contents.get(id);
		if (c == null || c.kind != 'g') {
			return fail("001", "图集不存在");
		}
		c.hits++;
		int comments = data.commentCount(c.id);
		List<Object> pics = new ArrayList<>();
		for (int i = 0; i < c.pictures.size(); i++) {
			pics.add(obj("content", c.pictures.get(i), "imgurl", Images.url("g" + c.id + "_" + (i + 1)),
					"commentNum", comments));
		}
		return ok("title", c.title, "share_url", shareUrl(c.id), "pic_content", pics);
	}

	// ----------------------- 评论

	private Object commentList(Map<String, String> p) {
		Slice<Comment> s = slice(data.commentsOf(intParam(p, "contentId", 0)), intParam(p, "page", 1),
				intParam(p, "pagesize", 0), false);
		return ok("commentlist", map(s.items, cm -> {
			User u = data.users.get(cm.userId);
			return obj("nick", u == null ? "网友" : u.nick, "created", cm.created,
					"head", u == null ? Images.url("head0") : u.photo, "comment", cm.text);
		}), "pageinfo", s.pageinfo());
	}

	private Object addComment(Map<String, String> p) {
		Content c = data.contents.get(intParam(p, "contentId", 0));
		User u = data.users.get(intParam(p, "userId", 0));
		String text = p.getOrDefault("comment", "");
		if (c == null) {
			return fail("001", "内容不存在");
		}
		if (c.has('N')) {
			return fail("003", "该内容不允许评论");
		}
		if (u == null) {
			return fail("002", "请先登录");
		}
		if (text.isEmpty()) {
			return fail("001", "评论内容不能为空");
		}
		Comment cm = new Comment();
		cm.contentId = c.id;
		cm.userId = u.id;
		cm.created = Http.now();
		cm.text = text;
		data.comments.add(cm);
		return ok("message", "评论成功");
	}

	// ----------------------- 投票调查

	/** Share of each option in all choices made, in whole percent adding up to 100. */
	static List<Object> optionsWithPercent(Vote v) {
		int sum = v.options.stream().mapToInt(o -> o.count).sum();
		int[] pct = new int[v.options.size()];
		if (sum > 0) {
			// Largest remainder: floors first, then the biggest remainders get the missing points.
			int given = 0;
			Integer[] order = new Integer[pct.length];
			for (int i = 0; i < pct.length; i++) {
				pct[i] = v.options.get(i).count * 100 / sum;
				given += pct[i];
				order[i] = i;
			}
			java.util.Arrays.sort(order, Comparator.comparingInt((Integer i) -> v.options.get(i).count * 100 % sum).reversed());
			for (int k = 0; k < 100 - given; k++) {
				pct[order[k]]++;
			}
		}
		List<Object> list = new ArrayList<>();
		for (int i = 0; i < pct.length; i++) {
			Option o = v.options.get(i);
			list.add(obj("oid", o.oid, "oname", o.name, "PCT", String.valueOf(pct[i])));
		}
		return list;
	}

	private Object voteList(Map<String, String> p) {
		List<Vote> all = data.votes.values().stream().filter(v -> v.categoryId == intParam(p, "categoryId", 0))
				.collect(Collectors.toList());
		Slice<Vote> s = slice(all, intParam(p, "page", 1), intParam(p, "pagesize", 0), false);
		return ok("votelist", map(s.items, v -> {
			Content c = data.contents.get(v.contentId);
			return obj("voteid", v.id, "type", v.type, "title", v.title, "over", v.over, "total", v.voters,
					"content", v.content, "question", v.question, "imgurl", Images.url("vote" + v.id),
					"contentId", c == null ? "" : String.valueOf(c.id),
					// 6 opens the gallery in ResearchContentAdapter; other types open the article
					"contentType", c == null ? "" : String.valueOf(c.kind == 'g' ? 6 : displayType(c)),
					"contentTitle", c == null ? "" : c.title, "oplist", optionsWithPercent(v));
		}), "pageinfo", s.pageinfo());
	}

	private Object userVote(Map<String, String> p) {
		Vote v = data.votes.get(intParam(p, "voteid", 0));
		if (v == null) {
			return fail("001", "投票不存在");
		}
		if (v.over == 1) {
			return fail("002", "投票已结束");
		}
		Set<Option> chosen = new LinkedHashSet<>();
		for (String oid : p.getOrDefault("oid", "").split(",")) {
			Option o = v.options.stream().filter(x -> x.oid.equals(oid.trim())).findFirst().orElse(null);
			if (o == null) {
				return fail("001", "选项不存在");
			}
			chosen.add(o);
		}
		if (v.type == 0 && chosen.size() != 1) {
			return fail("001", "单选投票只能选择一项");
		}
		for (Option o : chosen) {
			o.count++;
		}
		v.voters++;
		return ok("message", "投票成功", "type", v.type, "total", v.voters, "voteid", String.valueOf(v.id),
				"votelist", optionsWithPercent(v));
	}

	// ----------------------- 搜索

	private Object searchWordList(int num) {
		List<Word> sorted = new ArrayList<>(data.words);
		sorted.sort(Comparator.comparingInt((Word w) -> w.searches).reversed());
		List<Word> top = sorted.subList(0, Math.min(sorted.size(), num > 0 ? num : sorted.size()));
		return ok("word_lists", map(top, w -> obj("id", String.valueOf(w.id), "word", w.word)));
	}

	private Object searchList(Map<String, String> p) {
		String keywords = p.getOrDefault("keywords", "").trim();
		if (keywords.isEmpty()) {
			return obj("code", "001", "message", "请输入关键词", "content_lists", new ArrayList<>(),
					"pageinfo", obj("page", 1, "total", 0, "num", 1));
		}
		countSearch(keywords);
		String[] terms = keywords.toLowerCase(Locale.ROOT).split("\\s+");
		List<Content> found = new ArrayList<>();
		for (Content c : data.contents.values()) {
			String title = c.title.toLowerCase(Locale.ROOT);
			boolean all = true;
			for (String t : terms) {
				all &= title.contains(t);
			}
			if (all) {
				found.add(c);
			}
		}
		found.sort(NewsData.NEWEST);
		Slice<Content> s = slice(found, intParam(p, "page", 1), intParam(p, "pagesize", 0), true);
		return ok("content_lists", map(s.items, c -> obj("ID", String.valueOf(c.id), "title", c.title,
				"imgurl", imageOf(c), "type", displayType(c), "time", c.created)), "pageinfo", s.pageinfo());
	}

	/** Each search counts for its word in the hot list; a new short word joins the list. */
	private void countSearch(String keywords) {
		for (Word w : data.words) {
			if (w.word.equals(keywords)) {
				w.searches++;
				return;
			}
		}
		if (keywords.length() <= 10) {
			Word w = new Word();
			w.id = data.words.stream().mapToInt(x -> x.id).max().orElse(0) + 1;
			w.word = keywords;
			w.searches = 1;
			data.words.add(w);
		}
	}

	// ----------------------- 专题

	private Map<String, Object> topicItem(Topic t) {
		return obj("ID", t.id, "albumName", t.title, "imgurl", Images.url("topic" + t.id), "type", 11,
				"createdDate", t.created);
	}

	private Object specialList(Map<String, String> p) {
		List<Topic> all = data.topics.values().stream()
				.sorted(Comparator.comparing((Topic t) -> t.created).reversed()).collect(Collectors.toList());
		List<Object> recommend = all.stream().filter(t -> t.flags.indexOf('R') >= 0)
				.limit(Math.max(0, intParam(p, "recommendNum", 5))).map(this::topicItem).collect(Collectors.toList());
		Slice<Topic> s = slice(all, intParam(p, "page", 1), intParam(p, "comNum", 0), true);
		return ok("special_list", obj("recommend", recommend, "list", map(s.items, this::topicItem)),
				"pageinfo", s.pageinfo());
	}

	private Object special(int topicId) {
		if (!data.topics.containsKey(topicId)) {
			return fail("001", "专题不存在");
		}
		List<Object> list = new ArrayList<>();
		for (Section s : data.sections) {
			if (s.topicId == topicId) {
				List<Object> conlist = new ArrayList<>();
				for (int id : s.contentIds) {
					Content c = data.contents.get(id);
					if (c != null) {
						conlist.add(listItem(c));
					}
				}
				list.add(obj("sectionid", s.id, "sectionname", s.name, "sectionimage", Images.url("section" + s.id),
						"sectionintroduce", s.intro, "conlist", conlist));
			}
		}
		return ok("list", list);
	}

	// ----------------------- 路况

	private Object trafficList(Map<String, String> p) {
		List<Road> all = data.roads.values().stream().filter(r -> r.categoryId == intParam(p, "categoryId", 0))
				.sorted(Comparator.comparing((Road r) -> r.created).reversed()).collect(Collectors.toList());
		Slice<Road> s = slice(all, intParam(p, "page", 1), intParam(p, "pagesize", 0), true);
		return ok("traffic", map(s.items, r -> obj("ID", r.id, "title", r.title, "imgurl", Images.url("road" + r.id),
				"tratype", r.tratype, "type", r.type, "time", r.created)), "pageinfo", s.pageinfo());
	}

	private Object roadContent(int id) {
		Road r = data.roads.get(id);
		if (r == null) {
			return fail("001", "路况信息不存在");
		}
		return ok("ID", r.id, "content", obj("title", r.title, "introduce", r.detail, "created", r.created,
				"tratype", r.tratype));
	}

	// ----------------------- 用户

	/** Reverses CisApi.baseChange (Base64 of the UTF-8 name); a name that is not Base64 is kept. */
	static String userName(String encoded) {
		try {
			return new String(Base64.getDecoder().decode(encoded.trim()), StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return encoded;
		}
	}

	private static Map<String, Object> userJson(User u) {
		return obj("user_id", String.valueOf(u.id), "user_name", u.name, "nick", u.nick, "user_photo", u.photo);
	}

	private Object login(Map<String, String> p) {
		User u = data.userByName(userName(p.getOrDefault("username", "")));
		if (u == null || !u.password.equals(p.getOrDefault("password", ""))) {
			return fail("001", "用户名或密码错误");
		}
		return ok("message", "登录成功", "user", userJson(u));
	}

	private Object register(Map<String, String> p) {
		String name = userName(p.getOrDefault("username", "")).trim();
		String password = p.getOrDefault("password", "");
		if (name.isEmpty()) {
			return fail("001", "用户名不能为空");
		}
		if (password.length() < 6) {
			return fail("001", "密码不能少于6位");
		}
		if (data.userByName(name) != null) {
			return fail("002", "用户名已存在");
		}
		User u = new User();
		u.id = data.users.keySet().stream().mapToInt(Integer::intValue).max().orElse(0) + 1;
		u.name = name;
		u.password = password;
		u.nick = name;
		u.photo = Images.url("head" + u.id);
		data.users.put(u.id, u);
		return ok("message", "注册成功", "user", userJson(u));
	}

	private Object updateUser(Map<String, String> p) {
		User u = data.users.get(intParam(p, "userId", 0));
		if (u == null) {
			return fail("001", "用户不存在");
		}
		if (!u.password.equals(p.getOrDefault("oldpassword", ""))) {
			return fail("001", "原密码错误");
		}
		String newPassword = p.getOrDefault("newpassword", "");
		if (newPassword.length() < 6) {
			return fail("001", "新密码不能少于6位");
		}
		u.password = newPassword;
		String photo = p.getOrDefault("user_photo", "");
		if (!photo.isEmpty()) {
			u.photo = photo;
		}
		return ok("message", "密码修改成功", "user", userJson(u));
	}

	private Object pointsRecord(Map<String, String> p) {
		User u = data.users.get(intParam(p, "userId", 0));
		String[] rule = data.pointRules.get(intParam(p, "type", 0));
		if (u == null) {
			return fail("001", "用户不存在");
		}
		if (rule == null) {
			return fail("001", "未知的积分类型");
		}
		int amount = Integer.parseInt(rule[0]);
		u.points += amount;
		return ok("message", rule[1] + "奖励" + amount + "积分，当前积分" + u.points);
	}

	// ----------------------- pages the API links to

	/** The page behind a content's share_url. */
	String sharePage(int id) {
		synchronized (data) {
			Content c = data.contents.get(id);
			if (c == null) {
				return null;
			}
			return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + Http.html(c.title)
					+ "</title></head><body><h1>" + Http.html(c.title) + "</h1><p>" + Http.html(c.source) + " "
					+ Http.html(c.created) + "</p><img src=\"" + imageOf(c) + "\" alt=\"\">" + paragraphs(c.text)
					+ "</body></html>";
		}
	}

	/** The page behind an advertisement's link. */
	String adPage(String id) {
		synchronized (data) {
			for (String[] a : data.ads) {
				if (a[0].equals(id)) {
					return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + Http.html(a[1])
							+ "</title></head><body><h1>" + Http.html(a[1]) + "</h1><img src=\""
							+ Images.url("ad" + a[0]) + "\" alt=\"\"></body></html>";
				}
			}
			return null;
		}
	}

	/** Recommended films for video.example's get_cinemarecommend. */
	Object cinemaRecommend() {
		synchronized (data) {
			List<Object> list = data.contents.values().stream().filter(c -> c.kind == 'f' && c.has('R'))
					.sorted(NewsData.NEWEST)
					.map(c -> (Object) obj("ID", c.id, "title", c.title, "imgurl", imageOf(c), "vidtype", vidtype(c)))
					.collect(Collectors.toList());
			return ok("cinema", list);
		}
	}
}
