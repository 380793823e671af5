/*
 * Stand-in for the tip ("disclose", 爆料) server of the app's view.pandtvbaoliao module:
 * GET/POST /mms4/disclose/<name>.jspa on the news port (the app calls it as news-server.example,
 * media.example, moss.example and tags.example, which all resolve here), answered in the shapes
 * view.pandtvbaoliao.jsonparser.JsonParserBaoliao and api.JsonParser.parseSocketConfig read.
 * <ul>
 * <li>listKeyword, listCategoryByParentId, listApprovedProgramByCategoryId, listProgramByUser,
 * getProgram: tips and keywords from stubs/data/tips.txt plus the tips submitted while running;</li>
 * <li>getFileUploadInfo: where UploadService sends files (this server, as media.example);</li>
 * <li>getUploadedSize, uploadFile: resumable upload. A file is known by the client's uuid; each
 * POST carries the bytes from offset, which must equal what the server has so far (else code
 * 003 with the server's size); when all bytes are in, the MD5 is checked (code 002 on mismatch,
 * the bytes are dropped) and the file gets its serverPath /mms4/disclose/file/<uuid>.<ext>;</li>
 * <li>addProgram: form fields programXml (UploadTask.toArchiveXml, which must be well-formed XML),
 * userName and nickName; stores a pending tip (status 0) whose pictures, video and audio are
 * completed uploads;</li>
 * <li>file/<uuid>.<ext>: the uploaded bytes.</li>
 * </ul>
 * Uploaded bytes live in a temporary folder that stop() deletes; everything else is in memory.
 */
package stubs.server;

import static stubs.server.Http.fail;
import static stubs.server.Http.intParam;
import static stubs.server.Http.obj;
import static stubs.server.Http.ok;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.xml.parsers.DocumentBuilderFactory;

import org.xml.sax.InputSource;

public final class TipApi implements HttpHandler {

	/** Host the app is told to upload to (resolves to this machine through stubs/hosts). */
	private static final String UPLOAD_HOST = "media.example";
	private static final String FILE_PATH = "/mms4/disclose/file/";
	/** Largest block one uploadFile request may carry, and largest file. */
	private static final int MAX_BLOCK = 4 * 1024 * 1024;
	private static final long MAX_FILE = 512L * 1024 * 1024;
	private static final Pattern UUID_PATTERN = Pattern.compile("[A-Za-z0-9_-]{1,64}");

	private static TipApi instance;

	static final class Category {
		int id, parentId;
		String name;
	}

	static final class Program {
		int id, categoryId, status;
		String created, userName, nickName, identity, keyWord, site, longitude, latitude, reply, text;
		/** Picture addresses (absolute), in order. */
		final List<String> pictures = new ArrayList<>();
		/** Ids shown in lists (picFileId and the like): "" when there is none. */
		String picFileId = "", videoStreamId = "", audioStreamId = "";
		/** Uploaded video / audio, null when none. */
		Upload video, audio;
	}

	static final class Upload {
		String uuid, ext;
		long total, size;
		String md5;
		boolean completed;
		Path file;

		String serverPath() {
			return FILE_PATH + uuid + (ext.isEmpty() ? "" : "." + ext);
		}
	}

	private final List<String> keywords = new ArrayList<>();
	private final List<Category> categories = new ArrayList<>();
	private final Map<Integer, Program> programs = new LinkedHashMap<>();
	private final Map<String, Upload> uploads = new HashMap<>();
	private final Path uploadDir;
	private final int port;
	private int nextId;

	private TipApi(int port) throws IOException {
		this.port = port;
		Http.load("tips.txt", this::add);
		nextId = programs.keySet().stream().mapToInt(Integer::intValue).max().orElse(0) + 1;
		this.uploadDir = Files.createTempDirectory("tip-uploads");
	}

	/** Adds /mms4/disclose/ to the news-port server (called by NewsServer before it starts). */
	public static synchronized void register(HttpServer server) {
		try {
			stop();
			instance = new TipApi(server.getAddress().getPort());
			server.createContext("/mms4/disclose/", instance);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** Forgets submitted tips and deletes the uploaded files (called by NewsServer.stop()). */
	public static synchronized void stop() {
		if (instance != null) {
			instance.deleteUploads();
			instance = null;
		}
	}

	// ------------------------------------------------------------------ data

	private void add(String[] f) {
		switch (f[0]) {
		case "kw":
			keywords.add(f[1]);
			break;
		case "cat": {
			Category c = new Category();
			c.id = Integer.parseInt(f[1]);
			c.parentId = Integer.parseInt(f[2]);
			c.name = f[3];
			categories.add(c);
			break;
		}
		case "tip": {
			Program p = new Program();
			p.id = Integer.parseInt(f[1]);
			p.categoryId = Integer.parseInt(f[2]);
			p.status = Integer.parseInt(f[3]);
			p.created = f[4];
			p.userName = f[5];
			p.nickName = f[6];
			p.identity = f[7];
			p.keyWord = f[8];
			p.site = f[9];
			p.longitude = f[10];
			p.latitude = f[11];
			int pictures = Integer.parseInt(f[12]);
			for (int i = 1; i <= pictures; i++) {
				p.pictures.add(Images.url("tip" + p.id + "_" + i));
			}
			p.picFileId = pictures > 0 ? "tip" + p.id + "_1" : "";
			p.reply = f[13];
			p.text = f[14].replace("\\n", "\n");
			programs.put(p.id, p);
			break;
		}
		default:
			throw new IllegalArgumentException("unknown record " + f[0]);
		}
	}

	private void deleteUploads() {
		synchronized (this) {
			for (Upload u : uploads.values()) {
				try {
					Files.deleteIfExists(u.file);
				} catch (IOException e) {
					// left for the system's temp cleaning
				}
			}
			uploads.clear();
		}
		try {
			Files.deleteIfExists(uploadDir);
		} catch (IOException e) {
			// not empty: left for the system's temp cleaning
		}
	}

	// ------------------------------------------------------------------ dispatch

	@Override
	public void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.startsWith(FILE_PATH)) {
				sendFile(ex, path.substring(FILE_PATH.length()));
				return;
			}
			String name = path.substring(path.lastIndexOf('/') + 1);
			if (name.endsWith(".jspa")) {
				name = name.substring(0, name.length() - ".jspa".length());
			}
			Object answer;
			if ("uploadFile".equals(name)) {
				answer = uploadFile(ex);
			} else {
				Map<String, String> p = Http.params(ex);
				synchronized (this) {
					answer = answer(name, p);
				}
			}
			Http.sendAnswer(ex, name, answer);
		} catch (RuntimeException e) {
			Http.sendFailure(ex, e);
		}
	}

	private Object answer(String name, Map<String, String> p) {
		switch (name) {
		case "listKeyword":
			return new ArrayList<Object>(keywords);
		case "listCategoryByParentId":
			return categoryList(intParam(p, "parentId", 0));
		case "listApprovedProgramByCategoryId": {
			int categoryId = intParam(p, "categoryId", 0);
			return programPage(p, x -> x.status == 1 && x.categoryId == categoryId);
		}
		case "listProgramByUser": {
			String user = p.getOrDefault("userName", "").trim();
			return programPage(p, x -> !user.isEmpty() && user.equals(x.userName));
		}
		case "getProgram":
			return program(intParam(p, "programId", 0));
		case "getFileUploadInfo":
			return fileUploadInfo();
		case "getUploadedSize":
			return uploadedSize(p.getOrDefault("uuid", ""));
		case "addProgram":
			return addProgram(p);
		default:
			return null;
		}
	}

	// ------------------------------------------------------------------ lists

	private List<Object> categoryList(int parentId) {
		List<Object> list = new ArrayList<>();
		for (Category c : categories) {
			if (c.parentId == parentId) {
				list.add(obj("id", c.id, "name", c.name));
			}
		}
		return list;
	}

	/** Newest first, then by id (newest id first) for tips of the same minute. */
	private static final Comparator<Program> NEWEST = Comparator
			.comparing((Program x) -> x.created).reversed()
			.thenComparing(Comparator.comparingInt((Program x) -> x.id).reversed());

	/** One page (page from 1, perPage default 10) of the tips that match, newest first. */
	private Map<String, Object> programPage(Map<String, String> p, Predicate<Program> filter) {
		List<Program> all = programs.values().stream().filter(filter).sorted(NEWEST)
				.collect(Collectors.toList());
		List<Program> page = NewsApi.slice(all, intParam(p, "page", 1), intParam(p, "perPage", 0), false).items;
		return ok("programList", page.stream().map(this::listItem).collect(Collectors.toList()));
	}

	/**
	 * A list entry. A tip with one picture shows it on the left (picUrl); with two or more they
	 * go in the row of thumbnails (picUrlList).
	 */
	private Map<String, Object> listItem(Program x) {
		List<Object> picUrlList = new ArrayList<>();
		if (x.pictures.size() > 1) {
			for (String url : x.pictures.subList(0, Math.min(3, x.pictures.size()))) {
				picUrlList.add(obj("picUrl", url));
			}
		}
		return obj("id", x.id, "title", title(x), "description", x.text, "keyWord", x.keyWord,
				"site", x.site, "discloseMember", x.userName, "identity", x.identity,
				"nickName", x.nickName, "createTime", x.created, "videoStreamId", x.videoStreamId,
				"audioStreamId", x.audioStreamId, "picFileId", x.picFileId,
				"picUrl", x.pictures.size() == 1 ? x.pictures.get(0) : "", "status", x.status,
				"picUrlList", picUrlList);
	}

	/** The title is the text's first sentence (or line), at most 30 characters. */
	static String title(Program x) {
		String text = x.text.strip();
		int end = text.length();
		for (String stop : new String[] { "\n", "。", "！", "？", "!", "?" }) {
			int i = text.indexOf(stop);
			if (i >= 0 && i < end) {
				end = i;
			}
		}
		String title = text.substring(0, end).strip();
		if (title.codePointCount(0, title.length()) > 30) {
			title = title.substring(0, title.offsetByCodePoints(0, 30)) + "…";
		}
		return title;
	}

	// ------------------------------------------------------------------ detail

	private Map<String, Object> program(int id) {
		Program x = programs.get(id);
		if (x == null) {
			return fail("001", "报料不存在: " + id);
		}
		List<Object> pics = new ArrayList<>();
		for (String url : x.pictures) {
			pics.add(obj("picUrl", url));
		}
		List<Object> videos = new ArrayList<>();
		if (x.video != null) {
			videos.add(obj("videoUrl", fileUrl(x.video), "isTranscoding", transcoded(x.video)));
		}
		List<Object> audios = new ArrayList<>();
		if (x.audio != null) {
			audios.add(obj("audioUrl", fileUrl(x.audio), "isTranscoding", transcoded(x.audio)));
		}
		return ok("id", x.id, "title", title(x), "description", x.text, "keyWord", x.keyWord,
				"site", x.site, "discloseMember", x.userName, "nickName", x.nickName, "identity", x.identity,
				"createTime", x.created, "longitude", x.longitude, "latitude", x.latitude,
				"replyContent", x.reply, "status", x.status,
				"videoScreenshot", x.video != null ? Images.url("tip" + x.id + "_video") : "",
				"videos", videos, "audios", audios, "picUrlList", pics);
	}

	/** 1 when the media file is all there and can be played, else 0. */
	private static int transcoded(Upload u) {
		return u.completed && Files.isRegularFile(u.file) ? 1 : 0;
	}

	private String fileUrl(Upload u) {
		return "http://" + UPLOAD_HOST + ":" + port + u.serverPath();
	}

	// ------------------------------------------------------------------ upload

	/** Both kinds of file go to this server; the app picks picFileUploadInfo for pictures. */
	private Map<String, Object> fileUploadInfo() {
		return ok("videoFileUploadInfo", obj("serverIp", UPLOAD_HOST, "port", port),
				"picFileUploadInfo", obj("serverIp", UPLOAD_HOST, "port", port));
	}

	private Map<String, Object> uploadedSize(String uuid) {
		Upload u = uploads.get(uuid);
		if (u == null) {
			return ok("uuid", uuid, "size", 0, "completed", false, "serverPath", "");
		}
		synchronized (u) {
			return uploadState(u, "000", "成功");
		}
	}

	private static Map<String, Object> uploadState(Upload u, String code, String message) {
		return obj("code", code, "message", message, "uuid", u.uuid, "size", u.size,
				"completed", u.completed, "serverPath", u.completed ? u.serverPath() : "");
	}

	/**
	 * POST uploadFile.jspa?uuid=&offset=&totalBytes=&fileType=&fileName=&md5= with the bytes from
	 * offset as the body. Writing happens outside the API lock, one request per file at a time.
	 * Locks are taken in one order: the API's (this), then an upload's.
	 */
	private Object uploadFile(HttpExchange ex) throws IOException {
		if (!"POST".equalsIgnoreCase(ex.getRequestMethod())) {
			return fail("001", "需要POST");
		}
		Map<String, String> p = Http.params(ex);
		String uuid = p.getOrDefault("uuid", "");
		long offset = intParam(p, "offset", -1);
		long total = intParam(p, "totalBytes", -1);
		if (!UUID_PATTERN.matcher(uuid).matches() || offset < 0 || total < 0 || total > MAX_FILE) {
			return fail("001", "参数错误");
		}
		byte[] body;
		try (InputStream in = ex.getRequestBody()) {
			body = in.readNBytes(MAX_BLOCK + 1);
		}
		if (body.length > MAX_BLOCK) {
			return fail("001", "一次最多上传" + MAX_BLOCK + "字节");
		}
		Upload u;
		synchronized (this) {
			u = uploads.get(uuid);
			if (u == null) {
				u = new Upload();
				u.uuid = uuid;
				u.ext = extension(p.getOrDefault("fileName", ""));
				u.total = total;
				u.md5 = p.getOrDefault("md5", "").toLowerCase(Locale.ROOT);
				u.file = uploadDir.resolve(u.serverPath().substring(FILE_PATH.length()));
				uploads.put(uuid, u);
			}
		}
		synchronized (u) {
			if (u.completed) {
				return uploadState(u, "000", "已完成");
			}
			if (total != u.total) {
				return fail("001", "文件大小与之前不一致");
			}
			if (offset != u.size) {
				return uploadState(u, "003", "位置不对，请从已收到的位置继续");
			}
			if (offset + body.length > u.total) {
				return fail("001", "超出文件大小");
			}
			try (OutputStream out = Files.newOutputStream(u.file, StandardOpenOption.CREATE,
					StandardOpenOption.APPEND)) {
				out.write(body);
			}
			u.size += body.length;
			if (u.size == u.total) {
				if (!u.md5.isEmpty() && !u.md5.equals(md5(u.file))) {
					// The bytes are dropped; the upload starts again from 0 (the app takes a new uuid).
					Files.deleteIfExists(u.file);
					u.size = 0;
					return uploadState(u, "002", "文件校验失败，请重新上传");
				}
				u.completed = true;
			}
			return uploadState(u, "000", u.completed ? "上传完成" : "成功");
		}
	}

	/** Lower-case extension of the original name, letters and digits only. */
	private static String extension(String fileName) {
		int dot = fileName.lastIndexOf('.');
		String ext = dot < 0 ? "" : fileName.substring(dot + 1).toLowerCase(Locale.ROOT);
		return ext.matches("[a-z0-9]{1,8}") ? ext : "";
	}

	private static String md5(Path file) throws IOException {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			try (InputStream in = Files.newInputStream(file)) {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1) {
					digest.update(buffer, 0, n);
				}
			}
			StringBuilder sb = new StringBuilder();
			for (byte b : digest.digest()) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private void sendFile(HttpExchange ex, String name) throws IOException {
		Upload found;
		synchronized (this) {
			found = uploadAt(FILE_PATH + name);
		}
		if (found == null || !Files.isRegularFile(found.file)) {
			Http.sendText(ex, 404, "no such file: " + name);
			return;
		}
		Http.send(ex, 200, contentType(found.ext), Files.readAllBytes(found.file));
	}

	private static String contentType(String ext) {
		switch (ext) {
		case "jpg":
		case "jpeg":
			return "image/jpeg";
		case "png":
			return "image/png";
		case "mp4":
			return "video/mp4";
		case "amr":
			return "audio/amr";
		default:
			return "application/octet-stream";
		}
	}

	// ------------------------------------------------------------------ archive

	private static final Pattern PICTURE = Pattern.compile("<picture>(.*?)</picture>", Pattern.DOTALL);

	/** Text of the first <tag>...</tag> in the XML (entities decoded), "" when absent or "null". */
	private static String element(String xml, String tag) {
		Matcher m = Pattern.compile("<" + tag + ">(.*?)</" + tag + ">", Pattern.DOTALL).matcher(xml);
		if (!m.find()) {
			return "";
		}
		String value = unescape(m.group(1)).strip();
		return "null".equals(value) ? "" : value;
	}

	private static String unescape(String s) {
		return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
				.replace("&apos;", "'").replace("&#39;", "'").replace("&amp;", "&");
	}

	/** The completed upload with this serverPath, or null (called under the API lock). */
	private Upload uploadAt(String serverPath) {
		for (Upload u : uploads.values()) {
			synchronized (u) {
				if (u.completed && u.serverPath().equals(serverPath)) {
					return u;
				}
			}
		}
		return null;
	}

	/**
	 * Stores a submitted tip as pending (status 0, no category until it is reviewed). Every path in
	 * the XML must be a completed upload.
	 */
	private Map<String, Object> addProgram(Map<String, String> p) {
		String xml = p.getOrDefault("programXml", "");
		if (!xml.contains("<program>")) {
			return fail("001", "缺少programXml");
		}
		try {
			DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
		} catch (Exception e) {
			return fail("001", "programXml格式错误: " + e.getMessage());
		}
		String text = element(xml, "content");
		if (text.isEmpty()) {
			return fail("001", "报料内容不能为空");
		}
		Program x = new Program();
		x.text = text;
		x.keyWord = element(xml, "keyword");
		x.site = element(xml, "site");
		x.longitude = element(xml, "longitude");
		x.latitude = element(xml, "latitude");
		String video = element(xml, "video");
		String audio = element(xml, "audio");
		List<Upload> pictures = new ArrayList<>();
		Matcher m = PICTURE.matcher(xml);
		while (m.find()) {
			String path = unescape(m.group(1)).strip();
			Upload u = uploadAt(path);
			if (u == null) {
				return fail("004", "图片未上传: " + path);
			}
			pictures.add(u);
		}
		if (!video.isEmpty() && (x.video = uploadAt(video)) == null) {
			return fail("004", "视频未上传: " + video);
		}
		if (!audio.isEmpty() && (x.audio = uploadAt(audio)) == null) {
			return fail("004", "音频未上传: " + audio);
		}
		x.id = nextId++;
		x.status = 0;
		x.created = Http.now();
		String userName = p.getOrDefault("userName", "").trim();
		String nickName = p.getOrDefault("nickName", "").trim();
		x.userName = userName.isEmpty() ? "匿名网友" : userName;
		x.nickName = nickName;
		x.identity = "网友";
		x.reply = "";
		for (Upload u : pictures) {
			x.pictures.add(fileUrl(u));
		}
		x.picFileId = pictures.isEmpty() ? "" : pictures.get(0).uuid;
		x.videoStreamId = x.video == null ? "" : x.video.uuid;
		x.audioStreamId = x.audio == null ? "" : x.audio.uuid;
		programs.put(x.id, x);
		return ok("message", "报料成功，等待审核", "programId", x.id);
	}
}
