package com.evrinex.utility;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Parameters of a request, written as {@code k1=v1&k2=v2} for a query string or a form body.
 * Values are written as given: callers encode what needs encoding.
 */
public class QueryParams {
	/**
	 * Insertion order is kept. Adding an existing key replaces its value but keeps its first
	 * position.
	 */
	private final LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();

	public QueryParams(String key, String value) {
		add(key, value);
	}

	public QueryParams(Map<String, String> params) {
		this.params.putAll(params);
	}

	public void add(String key, String value) {
		params.put(key, value);
	}

	@Override
	public String toString() {
		// For example a=1 then b=2 gives "a=1&b=2", and no params give "".
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> param : params.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			// A null value is written as the text "null".
			sb.append(param.getKey()).append('=').append(param.getValue());
		}
		return sb.toString();
	}
}
