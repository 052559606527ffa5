/*
 * Stands in for the engine's member and marketplace-session functions: ak.Marketplace.initMarketplaceDefaults
 * and ak.Marketplace.storeUserInfo keep what the app hands the engine, ak.Gallery.Member.getMemberInfoA
 * answers a member's info from the shared State (for a null id the member of the stored session, whom
 * the engine then holds as signed in), and ak.Marketplace.signOut forgets the user info and that member.
 */
package com.evrinex.host;

import java.util.Map;
import java.util.TreeMap;

public final class MemberFunctions {

	private static final Map<String, Object> userInfo = new TreeMap<String, Object>();
	private static final Map<String, Object> defaults = new TreeMap<String, Object>();
	private static volatile State.Member signedIn;

	static void define() {
		Engine.define("ak.Marketplace.initMarketplaceDefaults", args -> keep(defaults, args[0]));
		Engine.define("ak.Marketplace.storeUserInfo", args -> keep(userInfo, args[0]));
		Engine.define("ak.Gallery.Member.getMemberInfoA", args -> {
			State.Member member = args[0] == null ? State.get().member((String) userInfo("sessionId"))
					: byId(((Number) args[0]).intValue());
			if (args[0] == null) {
				signedIn = member;
			}
			Engine.callBlock(args[1], member == null ? null : info(member), member == null ? "No such member" : null);
			return null;
		});
		Engine.define("ak.Marketplace.signOut", args -> {
			synchronized (userInfo) {
				userInfo.clear();
			}
			signedIn = null;
			Engine.callBlock(args[0], (Object) null);
			return null;
		});
	}

	/** What the app stored with ak.Marketplace.storeUserInfo (keys of eMPProfileInfoKey). */
	public static Object userInfo(String key) {
		synchronized (userInfo) {
			return userInfo.get(key);
		}
	}

	/** What the app set with ak.Marketplace.initMarketplaceDefaults (mpEnv, mpAFC, ...). */
	public static Object marketplaceDefault(String key) {
		synchronized (defaults) {
			return defaults.get(key);
		}
	}

	/** The member the engine holds as signed in; null before member info was fetched and after signOut. */
	public static State.Member signedIn() {
		return signedIn;
	}

	static void reset() {
		signedIn = null;
		synchronized (userInfo) {
			userInfo.clear();
		}
		synchronized (defaults) {
			defaults.clear();
		}
	}

	private static Object keep(Map<String, Object> into, Object values) {
		synchronized (into) {
			into.putAll((Map<String, Object>) values);
		}
		return null;
	}

	private static State.Member byId(int id) {
		State state = State.get();
		synchronized (state) {
			for (State.Member member : state.members.values()) {
				if (member.id == id) {
					return member;
				}
			}
		}
		return null;
	}

	private static Map<String, Object> info(State.Member member) {
		Map<String, Object> info = new TreeMap<String, Object>();
		info.put("userId", member.id);
		info.put("userName", member.name);
		info.put("userDescription", member.description);
		info.put("userAvatar", member.avatar);
		info.put("userEmail", member.email);
		return info;
	}

	private MemberFunctions() {
	}
}
