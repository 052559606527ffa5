/*
 * Reads member profile values from the info map that loadMemberInfo receives; each getter returns
 * an empty string, or 0 for the id, when the map is null or lacks the key.
 */
package com.evrinex.marketplace;

import java.util.TreeMap;

public class MemberInfoParser {

	/**
	 * Returns the member avatar path.
	 */
	public static String getUserAvatar(TreeMap<String, Object> memberInfo) {

		// A key that is present with a null value returns null, not the empty default.
		String userAvatarPath = "";
		if (memberInfo != null && memberInfo.containsKey("userAvatar"))
			userAvatarPath = (String) memberInfo.get("userAvatar");

		return userAvatarPath;
	}

	/**
	 * Returns the member description.
	 */
	public static String getUserDescription(TreeMap<String, Object> memberInfo) {

		String userDescription = "";
		if (memberInfo != null && memberInfo.containsKey("userDescription"))
			userDescription = (String) memberInfo.get("userDescription");

		return userDescription;
	}

	/**
	 * Returns the member name.
	 */
	public static String getUserName(TreeMap<String, Object> memberInfo) {

		String userName = "";
		if (memberInfo != null && memberInfo.containsKey("userName"))
			userName = (String) memberInfo.get("userName");

		return userName;
	}

	/**
	 * Returns the member ID.
	 */
	public static Integer getUserId(TreeMap<String, Object> memberInfo) {

		Integer userId = 0;
		// The id must arrive as a Double, or the cast throws ClassCastException, and any fraction
		// is dropped: 42.0 gives 42.
		if (memberInfo != null && memberInfo.containsKey("userId"))
			userId = (int) ((double) (Double) memberInfo.get("userId"));

		return userId;
	}

	/**
	 * Returns the member email.
	 */
	public static String getUserEmail(TreeMap<String, Object> memberInfo) {

		String userEmail = "";
		if (memberInfo != null && memberInfo.containsKey("userEmail"))
			userEmail = (String) memberInfo.get("userEmail");

		return userEmail;
	}
}
