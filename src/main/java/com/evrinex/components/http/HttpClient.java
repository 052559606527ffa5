/*
 * Turns an HttpRequest into one blocking HttpURLConnection exchange and returns the answer's body
 * as a UTF-8 string. The four verb helpers overwrite the request's method and go through
 * sendQuietly, which turns any IOException into a printed stack trace and null. send reads url,
 * method, headers and body straight from the request, so a caller using it directly must set the
 * method first. Every call shares the one static timeout for both connecting and reading.
 */
package com.evrinex.components.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Blocking HTTP calls. get/post/put/delete answer null when the call fails;
 * send lets the failure through as an IOException (a time-out as SocketTimeoutException).
 */
public class HttpClient {
	/** Connect and read time-out in milliseconds. */
	public static int timeout = 30000;

	public static HttpResponse get(HttpRequest request) {
		return sendQuietly(request, HttpMethod.eGet);
	}

	public static HttpResponse post(HttpRequest request) {
		return sendQuietly(request, HttpMethod.ePost);
	}

	public static HttpResponse put(HttpRequest request) {
		return sendQuietly(request, HttpMethod.ePut);
	}

	public static HttpResponse delete(HttpRequest request) {
		return sendQuietly(request, HttpMethod.eDelete);
	}

	private static HttpResponse sendQuietly(HttpRequest request, HttpMethod method) {
		request.method = method;
		try {
			return send(request);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Sends the request with its own method; an answer other than 2xx is an IOException.
	 */
	public static HttpResponse send(HttpRequest request) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(request.url).openConnection();
		try {
			connection.setConnectTimeout(timeout);
			connection.setReadTimeout(timeout);
			// The verb is the enum name without its first letter, upper-cased: eDelete gives
			// "DELETE".
			connection.setRequestMethod(request.method.name().substring(1).toUpperCase());
			if (request.headers != null) {
				for (Map.Entry<String, Object> header : request.headers.entrySet()) {
					// Header values of any type go through String.valueOf, so a null value is sent
					// as the text "null".
					connection.setRequestProperty(header.getKey(), String.valueOf(header.getValue()));
				}
			}
			// Only a POST writes a body; a null body is sent as zero bytes.
			if (request.method == HttpMethod.ePost) {
				connection.setDoOutput(true);
				OutputStream out = connection.getOutputStream();
				out.write((request.body == null ? "" : request.body).getBytes("UTF-8"));
				out.close();
			}
			int status = connection.getResponseCode();
			// Checked before anything is read, so a 404 throws without its body being read; the
			// finally block still disconnects.
			if (status < 200 || status > 299) {
				throw new IOException("HTTP " + status + " from " + request.url);
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;) {
				bytes.write(buffer, 0, n);
			}
			in.close();
			HttpResponse response = new HttpResponse();
			response.body = bytes.toString("UTF-8");
			return response;
		} finally {
			connection.disconnect();
		}
	}
}
