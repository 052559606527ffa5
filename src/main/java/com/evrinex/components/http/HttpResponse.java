package com.evrinex.components.http;

/**
 * The body of an answer from {@link HttpClient}.
 */
public class HttpResponse {
	/**
	 * Decoded as UTF-8 and only set for a 2xx answer.
	 */
	public String body;
}
