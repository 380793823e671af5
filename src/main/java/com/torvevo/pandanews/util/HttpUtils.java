/*
 * Runs HTTP GET requests in two ways. One goes through a shared, pooled Apache HttpClient that a
 * Rein can abort; the other uses HttpURLConnection for raw streams, or for bodies decoded in their
 * declared charset. getContent wraps requestGet and maps every exception to "", and
 * getContentInDeclaredCharset does the same over openGet. The pooled client is built lazily under
 * a lock and registers its own https factory, JdkSslSocketFactory, which performs the TLS
 * handshake and the host-name check itself.
 */
package com.torvevo.pandanews.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.Charset;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.LayeredConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

/**
 * 网络工具：联网判断与 GET 请求。
 * 地址由调用方拼好（参数已编码），这里不再编码。
 */
public class HttpUtils {
	private static final String TAG = "HttpUtils";
	/** 连接超时（毫秒） */
	public static final int CONNECT_TIMEOUT = 10 * 1000;
	/** 读取超时（毫秒） */
	public static final int READ_TIMEOUT = 20 * 1000;
	/** 默认编码 */
	public static final String CHARSET = "UTF-8";

	/** 所有请求共用的客户端（连接池线程安全） */
	private static CloseableHttpClient httpClient;

	/**
	 * 共用的 HttpClient。连接管理器自己注册 http/https：HttpClients.createDefault() 会加载
	 * SSLConnectionSocketFactory，它依赖的 org.apache.http.conn.ssl 类与 Android 框架自带的
	 * 旧版同名类冲突（NoSuchFieldError: INSTANCE），所以 https 直接用 JDK 的 SSLSocketFactory。
	 */
	private static synchronized CloseableHttpClient getHttpClient() {
		// synchronized together with the null check builds the client only once, even when several
		// threads ask at the same moment.
		if (httpClient == null) {
			Registry<ConnectionSocketFactory> registry = RegistryBuilder.<ConnectionSocketFactory> create()
					.register("http", PlainConnectionSocketFactory.getSocketFactory())
					.register("https", new JdkSslSocketFactory())
					.build();
			PoolingHttpClientConnectionManager manager = new PoolingHttpClientConnectionManager(registry);
			// At most 20 open connections overall and 10 to one host; further requests wait up to
			// the connection-request timeout set in requestGet for a free one.
			manager.setMaxTotal(20);
			manager.setDefaultMaxPerRoute(10);
			httpClient = HttpClientBuilder.create().setConnectionManager(manager).build();
		}
		return httpClient;
	}

	/**
	 * 当前是否有可用的网络连接
	 */
	public static boolean isNetworkConnected(Context context) {
		// A null context or a missing service counts as offline instead of throwing.
		if (context == null) {
			return false;
		}
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager == null) {
			return false;
		}
		// No active network gives null, which also reads as offline.
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * GET 请求，返回 UTF-8 内容；任何失败（网络错误、非 200、被取消）都返回 ""，不返回 null。
	 */
	public static String getContent(String url) {
		return getContent(url, null);
	}

	/**
	 * GET 请求，请求登记到 rein 中，rein.stop() 可中止它。
	 * 返回 UTF-8 内容；任何失败（网络错误、非 200、被取消）都返回 ""，不返回 null。
	 */
	public static String getContent(String url, Rein rein) {
		try {
			// requestGet throws on a non-200 reply, an abort or an I/O error; catching Exception
			// also covers runtime errors such as an invalid URL rejected by HttpGet.
			return requestGet(url, rein);
		} catch (Exception e) {
			Log.w(TAG, "getContent failed: " + url + " " + e);
			return "";
		}
	}

	/**
	 * 用 HttpURLConnection 的 GET 请求（不可取消），按响应头声明的编码解码，没有声明时用 UTF-8。
	 * 任何失败都返回 ""。
	 */
	public static String getContentInDeclaredCharset(String url) {
		HttpURLConnection conn = null;
		try {
			conn = openGet(url);
			// Read before the body; for example, a Content-Type of text/html; charset=GBK decodes
			// the body as GBK.
			Charset charset = charsetOf(conn.getContentType());
			InputStream in = conn.getInputStream();
			try {
				return new String(readAll(in), charset);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			Log.w(TAG, "getContentInDeclaredCharset failed: " + url + " " + e);
			return "";
		} finally {
			if (conn != null) {
				// On a non-200 reply openGet throws before conn is assigned, having disconnected
				// already, so only successful opens reach this call.
				conn.disconnect();
			}
		}
	}

	/**
	 * 用 HttpURLConnection 发 GET 请求（不用缓存）。响应码不是 200 时断开连接并抛出 IOException。
	 */
	public static HttpURLConnection openGet(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(CONNECT_TIMEOUT);
		conn.setReadTimeout(READ_TIMEOUT);
		// Makes each call go to the network instead of to any installed response cache.
		conn.setUseCaches(false);
		// Sends the request and blocks until the status line arrives, bounded by the two timeouts
		// above.
		int code = conn.getResponseCode();
		if (code != HttpURLConnection.HTTP_OK) {
			// Disconnected before throwing, since the caller never receives this connection and so
			// cannot close it.
			conn.disconnect();
			throw new IOException("HTTP " + code + " " + url);
		}
		return conn;
	}

	/**
	 * GET 请求，请求登记到 rein 中（rein 可为 null），rein.stop() 可中止它。
	 * 成功返回 UTF-8 内容；网络错误、被中止或响应码不是 200 时抛出 IOException。
	 */
	public static String requestGet(String url, Rein rein) throws IOException {
		HttpGet httpGet = new HttpGet(url);
		// The socket timeout limits each gap between reads, not the whole download; the
		// connection-request timeout limits the wait for a free pooled connection.
		httpGet.setConfig(RequestConfig.custom()
				.setConnectTimeout(CONNECT_TIMEOUT)
				.setConnectionRequestTimeout(CONNECT_TIMEOUT)
				.setSocketTimeout(READ_TIMEOUT)
				.build());
		if (rein != null) {
			// Registered before execute, so an abort through rein can reach the request at any
			// stage.
			rein.setHttpUriRequest(httpGet);
		}
		try {
			HttpResponse response = getHttpClient().execute(httpGet);
			int status = response.getStatusLine().getStatusCode();
			HttpEntity entity = response.getEntity();
			if (status != HttpStatus.SC_OK) {
				// Draining the body lets the connection go back to the pool for reuse.
				EntityUtils.consumeQuietly(entity);
				throw new IOException("HTTP " + status + " " + url);
			}
			if (entity == null) {
				// A 200 reply with no body yields "", the same value getContent gives for a
				// failure.
				return "";
			}
			// Decoded as UTF-8 whatever the response header says; getContentInDeclaredCharset is
			// the route for servers that send another charset.
			return new String(EntityUtils.toByteArray(entity), CHARSET);
		} finally {
			// 释放连接回连接池（已读完时无操作）
			httpGet.releaseConnection();
		}
	}

	/**
	 * 用 JDK 默认 SSL 设置建立 https 连接，并按 JDK 默认规则校验主机名
	 */
	private static class JdkSslSocketFactory implements LayeredConnectionSocketFactory {

		private SSLSocketFactory factory() {
			return (SSLSocketFactory) SSLSocketFactory.getDefault();
		}

		@Override
		public Socket createSocket(HttpContext context) throws IOException {
			// Returns a plain, unconnected socket; TLS is layered on only after connectSocket has
			// connected it.
			return new Socket();
		}

		@Override
		public Socket connectSocket(int connectTimeout, Socket socket, HttpHost host,
				InetSocketAddress remoteAddress, InetSocketAddress localAddress, HttpContext context)
				throws IOException {
			// The pool may pass a socket already made by createSocket; if it passes none, a new
			// one is made here.
			Socket sock = socket != null ? socket : createSocket(context);
			if (localAddress != null) {
				sock.bind(localAddress);
			}
			// connectTimeout comes from the request's connect timeout, which requestGet sets to
			// CONNECT_TIMEOUT.
			sock.connect(remoteAddress, connectTimeout);
			// Passes the host name rather than the resolved address, so the certificate check
			// compares against the name the URL gave.
			return createLayeredSocket(sock, host.getHostName(), remoteAddress.getPort(), context);
		}

		@Override
		public Socket createLayeredSocket(Socket socket, String target, int port, HttpContext context)
				throws IOException {
			// autoClose is true, so closing the SSL socket also closes the underlying TCP socket.
			SSLSocket ssl = (SSLSocket) factory().createSocket(socket, target, port, true);
			// Forcing the handshake here makes the session and its certificate available for the
			// host-name check; without it the handshake would wait for the first read or write.
			ssl.startHandshake();
			if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(target, ssl.getSession())) {
				// Closed before throwing, so the pool never receives a socket whose certificate
				// names another host.
				ssl.close();
				throw new IOException("host name does not match certificate: " + target);
			}
			return ssl;
		}
	}

	private static Charset charsetOf(String contentType) {
		if (contentType != null) {
			// Example: for text/html; Charset="gbk" the part is trimmed, its prefix is matched
			// case-insensitively, the quotes are stripped and gbk is looked up.
			for (String part : contentType.split(";")) {
				part = part.trim();
				if (part.toLowerCase().startsWith("charset=")) {
					String name = part.substring("charset=".length()).trim().replace("\"", "");
					try {
						// An unknown name is logged and the loop goes on, ending at the UTF-8
						// default when nothing matches.
						return Charset.forName(name);
					} catch (Exception e) {
						Log.w(TAG, "unknown charset " + name);
					}
				}
			}
		}
		return Charset.forName(CHARSET);
	}

	/**
	 * Reads to the end of the stream into memory 4 KB at a time, so the whole body must fit in the
	 * heap; the stream is left open for the caller to close.
	 */
	public static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		return out.toByteArray();
	}
}
