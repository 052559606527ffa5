package com.evrinex.components.http;

/**
 * The HTTP verbs an {@link HttpRequest} can be sent with.
 */
public enum HttpMethod {
	/**
	 * HttpClient.send strips the leading e to get the verb name.
	 */
	eGet, ePost, ePut, eDelete
}
