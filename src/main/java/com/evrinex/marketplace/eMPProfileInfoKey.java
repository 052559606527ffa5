package com.evrinex.marketplace;

/**
 * Keys of the member profile values handed to the engine's ak.Marketplace.storeUserInfo;
 * the member-info names are those MemberInfoParser reads back.
 */
public enum eMPProfileInfoKey {
	eMPProfileInfoKeyUserId("userId"),
	eMPProfileInfoKeySessionId("sessionId"),
	eMPProfileInfoKeySecureSessionId("secureSessionId"),
	eMPProfileInfoKeyUserDescription("userDescription"),
	eMPProfileInfoKeyUserName("userName"),
	/**
	 * The key here is "userAvatar", while SessionHelper stores the path under "userAvatarPath".
	 */
	eMPProfileInfoKeyUserAvatarPath("userAvatar"),
	eMPProfileInfoKeyUserEmail("userEmail");

	private final String key;

	private eMPProfileInfoKey(String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}
}
