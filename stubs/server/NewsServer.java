/*
 * Stand-in for the app's servers, on this machine only (the host names resolve to 127.0.0.1 via
 * stubs/hosts given to the JVM with -Djdk.net.hosts.file):
 * <ul>
 * <li>news port (system property stubs.newsPort, default 60081): the news API of api.CisApi under
 * /api/, placeholder pictures under /img/, share pages /share/ID, ad pages /ad/ID, the placeholder
 * clip stubs/data/video.mp4 for every /video/ID.mp4, and the tip ("disclose") API that
 * stubs.server.TipApi registers;</li>
 * <li>video port (stubs.videoPort, default 60080): /api/wireless.php?action=get_cinemarecommend;</li>
 * <li>weather port (stubs.weatherPort, default 80): the juhe weather API /weather/index, and
 * placeholder pictures for any other *.png / *.jpg path.</li>
 * </ul>
 * Data: stubs/data/news.txt. In process: {@link #start()} / {@link #stop()}; all its threads are
 * daemon threads. From a shell: {@link #main(String[])}.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class NewsServer {

	private static final List<HttpServer> SERVERS = new ArrayList<>();
	private static ExecutorService executor;
	private static CountDownLatch stopped;
	private static int boundNewsPort = -1;

	private NewsServer() {
	}

	private static int port(String property, int def) {
		return Integer.getInteger(property, def);
	}

	/** The news port: the bound one while running, else the configured one. */
	public static int newsPort() {
		return boundNewsPort > 0 ? boundNewsPort : port("stubs.newsPort", 60081);
	}

	/** Address of path on the news port. */
	static String url(String path) {
		return "http://news-server.example:" + newsPort() + path;
	}

	public static synchronized boolean isRunning() {
		return !SERVERS.isEmpty();
	}

	/**
	 * Loads the data and starts the three servers; does nothing if already running. A port that
	 * cannot be bound (port 80 needs root) is reported on stderr and skipped.
	 */
	public static synchronized void start() {
		if (isRunning()) {
			return;
		}
		System.setProperty("java.awt.headless", "true");
		NewsData data = new NewsData();
		NewsApi api = new NewsApi(data);
		executor = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stub-server");
			t.setDaemon(true);
			return t;
		});
		stopped = new CountDownLatch(1);

		HttpServer news = create("news", port("stubs.newsPort", 60081));
		if (news != null) {
			boundNewsPort = news.getAddress().getPort();
			news.createContext("/api/", api);
			news.createContext("/img/", new Images());
			news.createContext("/share/", ex -> page(ex, api.sharePage(lastInt(ex))));
			news.createContext("/ad/", ex -> page(ex, api.adPage(String.valueOf(lastInt(ex)))));
			news.createContext("/video/", ex -> Http.send(ex, 200, "video/mp4",
					Files.readAllBytes(Http.dataDir().resolve("video.mp4"))));
			TipApi.register(news);
		}
		HttpServer video = create("video", port("stubs.videoPort", 60080));
		if (video != null) {
			video.createContext("/api/wireless.php", ex -> {
				String action = Http.params(ex).getOrDefault("action", "");
				Http.sendJson(ex, "get_cinemarecommend".equals(action) ? api.cinemaRecommend()
						: Http.fail("001", "未知操作: " + action));
			});
		}
		HttpServer weather = create("weather", port("stubs.weatherPort", 80));
		if (weather != null) {
			weather.createContext("/weather/index", new WeatherApi(data));
			weather.createContext("/", new Images());
		}
		// Started from a daemon thread: the servers' dispatcher threads inherit its daemon flag, so
		// a test JVM does not wait for them.
		Thread starter = new Thread(() -> SERVERS.forEach(HttpServer::start), "stub-server-start");
		starter.setDaemon(true);
		starter.start();
		try {
			starter.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	private static HttpServer create(String name, int port) {
		try {
			HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("news-server.example"), port), 0);
			server.setExecutor(executor);
			SERVERS.add(server);
			return server;
		} catch (IOException | SecurityException e) {
			System.err.println("stub server: " + name + " port " + port + " not available: " + e);
			return null;
		}
	}

	/** Stops every server (and the tip API's extra listeners); start() may be called again. */
	public static synchronized void stop() {
		if (SERVERS.isEmpty()) {
			return;
		}
		TipApi.stop();
		for (HttpServer server : SERVERS) {
			server.stop(0);
		}
		SERVERS.clear();
		executor.shutdownNow();
		boundNewsPort = -1;
		stopped.countDown();
	}

	private static int lastInt(HttpExchange ex) {
		String path = ex.getRequestURI().getPath();
		try {
			return Integer.parseInt(path.substring(path.lastIndexOf('/') + 1));
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	private static void page(HttpExchange ex, String html) throws IOException {
		if (html == null) {
			Http.sendText(ex, 404, "not found");
		} else {
			Http.sendHtml(ex, html);
		}
	}

	/** Starts the servers and keeps running until the process is stopped. */
	public static void main(String[] args) throws Exception {
		start();
		Runtime.getRuntime().addShutdownHook(new Thread(NewsServer::stop));
		System.out.println("stub server: news " + newsPort() + ", video " + port("stubs.videoPort", 60080)
				+ ", weather " + port("stubs.weatherPort", 80) + "; data " + Http.dataDir().toAbsolutePath());
		CountDownLatch latch;
		synchronized (NewsServer.class) {
			latch = stopped;
		}
		latch.await();
	}
}
