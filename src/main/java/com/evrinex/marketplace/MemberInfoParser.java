package com.evrinex.marketplace;

import java.util.TreeMap;

public class MemberInfoParser {

	/**
	 * Returns the member avatar path.
	 */
	public static String getUserAvatar(TreeMap<String, Object> memberInfo) {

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

		Integer member = 0;
		if (memberInfo != null && memberInfo.containsKey("userId"))
			member = (int) ((double) (Double) memberInfo.get("userId"));

		return member;
	}

	/**
	 * Returns the member email.
	 */
	public static String getUserEmail(TreeMap<String, Object> memberInfo) {

		String userDescription = "";
		if (memberInfo != null && memberInfo.containsKey("userEmail"))
			userDescription = (String) memberInfo.get("userEmail");

		return userDescription;
	}
}
