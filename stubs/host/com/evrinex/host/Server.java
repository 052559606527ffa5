/*
 * Stands in for the servers Catch talks to: the marketplace API (sessions, assets with their bolt
 * status, URL signing), the catalog's CreateAsset and the photoscene service (create a scene, take
 * its photos, process it, report progress and the scene link). One JDK HTTP server on 127.0.0.1 on
 * a free port; every answer is computed from the request and the shared State.
 * start() sets the system property catch.server, which points the app's base URLs here.
 */
package com.evrinex.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Server {
	private static final Pattern OAUTH = Pattern.compile("(\\w+)=\"([^\"]*)\"");
	private static HttpServer server;
	private static String baseUrl;

	/** Starts the server once and points the app at it; returns its base URL. */
	public static synchronized String start() throws IOException {
		if (server == null) {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			server.createContext("/", Server::handle);
			// Daemon threads keep the handler pool from holding the JVM open once the test run
			// ends.
			server.setExecutor(Executors.newCachedThreadPool(r -> {
				Thread thread = new Thread(r, "server stand-in");
				thread.setDaemon(true);
				return thread;
			}));
			server.start();
			baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		}
		System.setProperty("catch.server", baseUrl);
		return baseUrl;
	}

	static final class Answer extends Exception {
		final int status;

		Answer(int status, String message) {
			super(message);
			this.status = status;
		}
	}

	private static void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath().substring(1);
		boolean xml = path.startsWith("photoscene") || path.equals("file");
		int status = 200;
		String body;
		try {
			Map<String, String> params = params(exchange.getRequestURI().getRawQuery());
			// Body pairs are parsed as URL-encoded form data whatever the content type and added
			// after the query's, so a name in both takes the body's value; a pair without '=' or
			// with an empty name is dropped.
			params.putAll(params(new String(read(exchange.getRequestBody()), StandardCharsets.UTF_8)));
			body = xml ? photoscene(exchange, path, params) : marketplace(exchange, path, params).toString();
		} catch (Answer e) {
			status = e.status;
			body = xml ? "<Response><Error><code>" + e.status + "</code><msg>" + e.getMessage() + "</msg></Error></Response>"
					: "{\"ERROR\":" + JSONObject.quote(e.getMessage()) + "}";
		} catch (JSONException | RuntimeException e) {
			status = 500;
			body = String.valueOf(e);
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", xml ? "text/xml" : "application/json");
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private static JSONObject marketplace(HttpExchange exchange, String path, Map<String, String> params) throws Answer, JSONException {
		State state = State.get();
		String method = exchange.getRequestMethod();
		String session = params.containsKey("session") ? params.get("session") : exchange.getRequestHeaders().getFirst("X-Session");
		if (path.equalsIgnoreCase("API/v1/Session") && method.equals("GET")) {
			return new JSONObject().put("SESSION", state.guestSession().token);
		}
		if (path.equalsIgnoreCase("API/v1/Session") && method.equals("POST")) {
			State.Session signedIn = state.signIn(require(params, "email"), require(params, "password"));
			if (signedIn == null) {
				throw new Answer(401, "Wrong password for " + params.get("email"));
			}
			return new JSONObject().put("SESSION", signedIn.token).put("SECURE_SESSION", signedIn.secureToken);
		}
		if (path.equalsIgnoreCase("API/v1/Session/Valid")) {
			return new JSONObject().put("IS_VALID", state.member(session) != null);
		}
		if (Membership.serves(path)) return Membership.answer(method, path, params, session == null ? null : state.sessions.get(session));
		if (path.equalsIgnoreCase("API/v1/Device")) {
			return Devices.answer(state, method, session, params);
		}
		State.Member member = state.member(session);
		if (member == null) {
			throw new Answer(401, "Not signed in");
		}
		if (path.equalsIgnoreCase("Catch/v1/CreateAsset") && method.equals("POST")) {
			JSONObject metadata = new JSONObject(require(params, "metadata"));
			return new JSONObject().put("ASSETID", state.createAsset(member, metadata).id);
		}
		if (path.regionMatches(true, 0, "API/v1/Asset/", 0, 13)) {
			return asset(state.assets.get(path.substring(13)));
		}
		if (path.equalsIgnoreCase("API/V1/A360/SignURL")) {
			String url = require(params, "url");
			String nonce = String.valueOf(state.nextId());
			String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
			// The signature is a plain SHA-1 hex digest of verb, path, session, nonce and
			// timestamp joined by '&', not the keyed HMAC-SHA1 the signed URL names; the path
			// drops the scheme and host, so a URL ending in /photoscene/5 signs /photoscene/5, the
			// same text authorize rebuilds from the request path.
			String signature = sign(require(params, "httpVerb"), url.replaceFirst("^[a-z]+://[^/]+", ""), session, nonce, timestamp);
			return new JSONObject().put("SIGNED_URL", url + "?oauth_token=" + session + "&oauth_nonce=" + nonce
					+ "&oauth_timestamp=" + timestamp + "&oauth_signature_method=HMAC-SHA1&oauth_signature=" + signature);
		}
		throw new Answer(404, "No such resource " + path);
	}

	private static JSONObject asset(State.Asset asset) throws Answer, JSONException {
		if (asset == null) {
			throw new Answer(404, "No such asset");
		}
		JSONArray extensions = new JSONArray();
		for (Iterator<String> keys = asset.metadata.keys(); keys.hasNext();) {
			String key = keys.next();
			extensions.put(new JSONObject().put("TITLE", key).put("VALUE", asset.metadata.get(key)));
		}
		JSONArray keyData = new JSONArray().put(new JSONObject().put("KEY", "boltStatus")
				.put("FILEFOLDER", new JSONArray().put(new JSONObject().put("boltStatus", asset.boltStatus))));
		if (asset.sceneLink != null) {
			keyData.put(new JSONObject().put("KEY", "scene")
					.put("FILEFOLDER", new JSONArray().put(new JSONObject().put("link", asset.sceneLink))));
		}
		return new JSONObject().put("ASSET", new JSONObject().put("ASSET_ID", asset.id).put("OWNER_ID", asset.owner.id)
				.put("EXTENSIONS", new JSONObject().put("EXTENSION", extensions))
				.put("KEYDATA", new JSONObject().put("KEYFILEFOLDER", keyData)));
	}

	private static String photoscene(HttpExchange exchange, String path, Map<String, String> params) throws Answer {
		State state = State.get();
		try {
			// The delay comes before authorization, so rejected photoscene requests wait as long
			// as accepted ones.
			Thread.sleep(state.photosceneDelayMillis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		State.Member member = authorize(exchange, path, state);
		String[] parts = path.split("/");
		if (path.equals("photoscene")) {
			State.Photoscene scene = state.createPhotoscene(member, params.get("scenename"), params.get("assetid"));
			return "<Response><Photoscene><photosceneid>" + scene.id + "</photosceneid></Photoscene></Response>";
		}
		State.Photoscene scene = state.photoscenes.get(path.equals("file") ? params.get("photosceneid") : parts[1]);
		if (scene == null || scene.owner != member) {
			throw new Answer(404, "No such photoscene");
		}
		if (path.equals("file")) {
			byte[] photo = Base64.getDecoder().decode(require(params, "file"));
			if (photo.length == 0) {
				throw new Answer(400, "Empty file " + params.get("filename"));
			}
			synchronized (state) {
				scene.photos.put(require(params, "filename"), photo);
			}
			// The file id is the scene id and the photo count after this upload; a repeated
			// filename replaces its photo, so the count stays, and the third distinct photo of
			// scene 7 gets 7-3.
			return "<Response><Files><file><fileid>" + scene.id + "-" + scene.photos.size() + "</fileid></file></Files></Response>";
		}
		if (parts.length == 2 && exchange.getRequestMethod().equals("POST")) {
			state.process(scene, "http://" + exchange.getRequestHeaders().getFirst("Host") + "/photoscene/" + scene.id + "/scene.3dp");
		}
		return "<Response><Photoscene><photosceneid>" + scene.id + "</photosceneid><progressmsg>" + scene.progressMessage
				+ "</progressmsg><progress>" + scene.progress + "</progress>"
				+ (scene.sceneLink == null ? "" : "<scenelink>" + scene.sceneLink + "</scenelink>") + "</Photoscene></Response>";
	}

	// The photoscene service takes requests signed by the marketplace's SignURL for that verb and path
	private static State.Member authorize(HttpExchange exchange, String path, State state) throws Answer {
		String header = exchange.getRequestHeaders().getFirst("Authorization");
		Map<String, String> oauth = new HashMap<String, String>();
		for (Matcher m = OAUTH.matcher(header == null ? "" : header); m.find();) {
			oauth.put(m.group(1), m.group(2));
		}
		String token = oauth.get("oauth_token");
		State.Member member = state.member(token);
		if (member == null || !sign(exchange.getRequestMethod(), "/" + path, token, oauth.get("oauth_nonce"),
				oauth.get("oauth_timestamp")).equals(oauth.get("oauth_signature"))) {
			throw new Answer(401, "Request not signed");
		}
		return member;
	}

	private static String sign(String verb, String path, String session, String nonce, String timestamp) {
		try {
			byte[] digest = MessageDigest.getInstance("SHA-1").digest(
					(verb + "&" + path + "&" + session + "&" + nonce + "&" + timestamp).getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static String require(Map<String, String> params, String name) throws Answer {
		String value = params.get(name);
		if (value == null || value.isEmpty()) {
			throw new Answer(400, "Missing " + name);
		}
		return value;
	}

	private static Map<String, String> params(String encoded) {
		Map<String, String> params = new HashMap<String, String>();
		if (encoded != null) {
			for (String pair : encoded.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return params;
	}

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		in.transferTo(bytes);
		return bytes.toByteArray();
	}
}
