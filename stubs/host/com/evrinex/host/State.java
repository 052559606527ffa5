/*
 * Stands in for what the servers behind Catch keep: the marketplace's members and sessions, the
 * catalog's assets and the photoscene service's scenes. In memory only; the server stand-in
 * (Server) and the engine stand-in read and change the same State.
 */
package com.evrinex.host;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class State {
	/** A scene needs this many photos to be turned into a model; with fewer it fails. */
	public static final int MIN_PHOTOS = 3;
	/** The scene status of an asset whose scene failed (in the marketplace's error range 504..542). */
	public static final int SCENE_FAILED = 504;

	private static State current = new State();

	public static class Member {
		public int id;
		public String email;
		public String password;
		public String name;
		public String description = "";
		public String avatar = "";
	}

	public static class Comment {
		public Member author;
		public String body;
	}

	public static class Session {
		public String token;
		public String secureToken;
		/** null for a guest session */
		public Member member;
	}

	public static class Asset {
		public String id;
		public Member owner;
		public JSONObject metadata;
		public boolean boltStatus;
		public String sceneLink;
		public final List<Comment> comments = new ArrayList<Comment>();
		/** how often it was reported */
		public int flags;
		/** the published thumbnail's file and the camera it was framed with */
		public String thumbnail;
		public Map<?, ?> camera;
	}

	public static class Photoscene {
		public String id;
		public String name;
		public Member owner;
		public Asset asset;
		public final Map<String, byte[]> photos = new LinkedHashMap<String, byte[]>();
		public int progress;
		public String progressMessage = "CREATED";
		public String sceneLink;
	}

	public final Map<String, Member> members = new LinkedHashMap<String, Member>();
	public final Map<String, Session> sessions = new LinkedHashMap<String, Session>();
	public final Map<String, Asset> assets = new LinkedHashMap<String, Asset>();
	public final Map<String, Photoscene> photoscenes = new LinkedHashMap<String, Photoscene>();
	/** Devices registered for push messages, with the session that registered each. */
	public final Map<String, Session> devices = new LinkedHashMap<String, Session>();
	/** How long the photoscene service takes to answer: a slow network. */
	public volatile long photosceneDelayMillis;
	private int lastId = 1000;

	public static synchronized State get() {
		return current;
	}

	/** Starts again from an empty state. */
	public static synchronized State reset() {
		current = new State();
		return current;
	}

	public synchronized int nextId() {
		return ++lastId;
	}

	public synchronized Session guestSession() {
		return newSession(null);
	}

	/** Signs in the member with that email, who is created on first sign-in; null for a wrong password. */
	public synchronized Session signIn(String email, String password) {
		Member member = members.get(email);
		if (member == null) {
			member = new Member();
			member.id = nextId();
			member.email = email;
			member.password = password;
			member.name = email.substring(0, email.indexOf('@') < 0 ? email.length() : email.indexOf('@'));
			members.put(email, member);
		} else if (!member.password.equals(password)) {
			return null;
		}
		return newSession(member);
	}

	private Session newSession(Member member) {
		Session session = new Session();
		session.token = UUID.randomUUID().toString().replace("-", "");
		session.secureToken = UUID.randomUUID().toString().replace("-", "");
		session.member = member;
		sessions.put(session.token, session);
		return session;
	}

	/** The member signed in with that session; null for a guest or an unknown session. */
	public synchronized Member member(String session) {
		Session s = session == null ? null : sessions.get(session);
		return s == null ? null : s.member;
	}

	public synchronized Asset createAsset(Member owner, JSONObject metadata) {
		Asset asset = new Asset();
		asset.id = String.valueOf(nextId());
		asset.owner = owner;
		asset.metadata = metadata;
		assets.put(asset.id, asset);
		return asset;
	}

	public synchronized Photoscene createPhotoscene(Member owner, String name, String assetId) {
		Photoscene scene = new Photoscene();
		scene.id = "PS" + nextId();
		scene.owner = owner;
		scene.name = name;
		scene.asset = assetId == null ? null : assets.get(assetId);
		photoscenes.put(scene.id, scene);
		return scene;
	}

	/**
	 * Processing is not rebuilt: a scene is done once its photos arrived, or fails with fewer than
	 * MIN_PHOTOS. Its asset takes the outcome as its scene and bolt status.
	 */
	public synchronized void process(Photoscene scene, String sceneLink) {
		boolean done = scene.photos.size() >= MIN_PHOTOS;
		scene.progress = 100;
		scene.progressMessage = done ? "DONE" : "ERROR";
		scene.sceneLink = done ? sceneLink : null;
		if (scene.asset != null) {
			try {
				scene.asset.metadata.put("sceneStatus", done ? 0 : SCENE_FAILED);
			} catch (JSONException e) {
				throw new IllegalStateException(e);
			}
			scene.asset.boltStatus = done;
			scene.asset.sceneLink = scene.sceneLink;
		}
	}
}
