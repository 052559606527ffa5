package com.evrinex.components.http;

import java.util.TreeMap;

/**
 * A request for {@link HttpClient}: url, headers and, for a POST, a form body.
 */
public class HttpRequest {
	public String requestType;
	public String url;
	public TreeMap<String, Object> headers;
	/**
	 * get, post, put and delete overwrite this default.
	 */
	public HttpMethod method = HttpMethod.eGet;
	public String body;

	public HttpRequest() {
	}
}
