/*
 * Keeps the signed-in member's session tokens and profile fields in one private preferences file,
 * with every setter committing its value at once. Getters fall back to an empty string, or to -1
 * for the user id, when nothing is stored. isLoggedIn is therefore true only after a non-empty
 * session id has been saved. clearSession removes every key together, so afterwards all getters
 * return those defaults.
 */
package com.evrinex.marketplace;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * The signed-in member's session and profile, kept in the shared preferences.
 */
public class SessionHelper {
	private static final String PREFS = "com.evrinex.catch.session";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	private static void putString(String key, String value, Context context) {
		// commit writes synchronously before returning, so an immediate read sees the new value,
		// but the call blocks the calling thread until the write finishes.
		prefs(context).edit().putString(key, value).commit();
	}

	public static boolean isLoggedIn(Context context) {
		return !TextUtils.isEmpty(getSessionId(context));
	}

	public static String getSessionId(Context context) {
		return prefs(context).getString("sessionId", "");
	}

	public static void setSessionId(String sessionId, Context context) {
		putString("sessionId", sessionId, context);
	}

	public static String getSecureSessionId(Context context) {
		return prefs(context).getString("secureSessionId", "");
	}

	public static void setSecureSessionId(String secureSessionId, Context context) {
		putString("secureSessionId", secureSessionId, context);
	}

	public static void setUserDescription(String userDescription, Context context) {
		putString("userDescription", userDescription, context);
	}

	public static String getUserName(Context context) {
		return prefs(context).getString("userName", "");
	}

	public static void setUserName(String userName, Context context) {
		putString("userName", userName, context);
	}

	/**
	 * -1 stands for no member; SubscriptionRegistry.getPlanId treats that value as having no kept
	 * subscription.
	 */
	public static int getUserId(Context context) {
		return prefs(context).getInt("userId", -1);
	}

	public static void setUserId(int userId, Context context) {
		prefs(context).edit().putInt("userId", userId).commit();
	}

	public static void setUserAvatarPath(String userAvatarPath, Context context) {
		putString("userAvatarPath", userAvatarPath, context);
	}

	public static String getUserEmail(Context context) {
		return prefs(context).getString("userEmail", "");
	}

	public static void setUserEmail(String userEmail, Context context) {
		putString("userEmail", userEmail, context);
	}

	/**
	 * Clears session tokens and profile together, so a later isLoggedIn returns false and
	 * getUserId returns -1.
	 */
	public static void clearSession(Context context) {
		prefs(context).edit().clear().commit();
	}
}
