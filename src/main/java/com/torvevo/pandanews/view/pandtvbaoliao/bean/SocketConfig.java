/*
 * Upload-server endpoint whose host, port and retry count are set once in the constructor and only
 * read afterwards; none of the values is checked.
 */
package com.torvevo.pandanews.view.pandtvbaoliao.bean;

/**
 * 文件上传服务器的地址，由getFileUploadInfo返回(JsonParser.parseSocketConfig)：
 * 图片一个，视频和音频一个。retryTimes为连不上服务器时最多尝试的次数。
 */
public class SocketConfig {

	/** 服务器地址 **/
	private String host;
	/** 端口 **/
	private int port;
	/** 连接失败时最多尝试的次数 **/
	private int retryTimes;

	public SocketConfig(String host, int port, int retryTimes) {
		super();
		this.host = host;
		this.port = port;
		this.retryTimes = retryTimes;
	}

	public String getHost() {
		return host;
	}

	public int getPort() {
		return port;
	}

	public int getRetryTimes() {
		return retryTimes;
	}

	@Override
	public String toString() {
		return "SocketConfig [host=" + host + ", port=" + port + ", retryTimes=" + retryTimes + "]";
	}
}
