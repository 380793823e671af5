/*
 * Holds the HTTP request in progress for a task so it can be aborted from another thread, and
 * records whether that abort happened.
 */
package com.torvevo.pandanews.util;

import org.apache.http.client.methods.HttpUriRequest;

/*
 * 实时取消自己 
 */
public class Rein {
	private HttpUriRequest httpUriRequest;
	private boolean isCancelled = false;

	public HttpUriRequest getHttpUriRequest() {
		return httpUriRequest;
	}

	public void setHttpUriRequest(HttpUriRequest httpUriRequest) {
		this.httpUriRequest = httpUriRequest;
	}

	public void stop() {
		// Nothing happens before a request is set or after it is aborted, and isCancelled then
		// keeps its value.
		if (httpUriRequest != null && !httpUriRequest.isAborted()) {
			httpUriRequest.abort();
			isCancelled = true;
		}
	}
	
	public boolean isCancelled() {
		return isCancelled;
	}
}
