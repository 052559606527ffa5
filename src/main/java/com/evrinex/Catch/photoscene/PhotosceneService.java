/*
 * Drives one capture through the remote scene stages, startCapture, ensurePhotoscene, uploadImages
 * and pollProgress in that order, each moving the stored ProjectStatus on when it succeeds.
 * Depending on the step, a missing, deleted or paused project makes it return false instead. Every
 * request goes through call, which needs setEnvironment to have set the static base URL first.
 */
package com.evrinex.Catch.photoscene;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.evrinex.Catch.db.model.ImageRecord;
import com.evrinex.Catch.db.model.ProjectRecord;
import com.evrinex.Catch.db.model.ProjectStatus;
import com.evrinex.Catch.db.model.ProjectStore;
import com.evrinex.Catch.support.XmlResponseParser;
import com.evrinex.components.http.HttpClient;
import com.evrinex.components.http.HttpMethod;
import com.evrinex.components.http.HttpRequest;
import com.evrinex.marketplace.MarketplaceClient;
import com.evrinex.utility.QueryParams;
import com.evrinex.utility.StorageUtils;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.TreeMap;

/**
 * The photoscene service turns a capture's photos into a 3D scene: this creates the capture's scene,
 * uploads its photos, starts the processing and follows it to the end, keeping each stage in the
 * ProjectStore. Requests carry the OAuth header the marketplace signs; answers are XML.
 * A failed request is an IOException, which the processing service turns into the project's error.
 */
public class PhotosceneService {
	private static String baseUrl;

	public static void setEnvironment(Boolean useDevEnvironment) {
		baseUrl = MarketplaceClient.serverUrl(useDevEnvironment ? "https://beta-api.photoscene.example/" : "https://api.photoscene.example/");
	}

	public static boolean startCapture(String projectId, Context context) {
		// Only a deleted project is refused here; a paused one still moves to STARTING.
		if (ProjectStore.isProjectDeleted(projectId)) {
			return false;
		}
		ProjectStore.getInstance().updateStatusCode(projectId, ProjectStatus.STARTING.ordinal());
		return true;
	}

	// Creates the capture's photoscene unless it has one
	public static boolean ensurePhotoscene(String projectId) throws IOException {
		ProjectStore store = ProjectStore.getInstance();
		ProjectRecord project = store.getProject(projectId);
		if (project == null) {
			return false;
		}
		// Guarded so a rerun reuses the existing scene; a new one is named after the project id
		// and tied to its asset.
		if (TextUtils.isEmpty(project.getPhotosceneId())) {
			QueryParams params = new QueryParams("scenename", projectId);
			params.add("assetid", project.getAssetId());
			store.updatePhotosceneId(project, require(call(HttpMethod.ePost, "photoscene", params), "photosceneid"));
		}
		// Set even when no scene was created here, so a rerun still leaves the project at
		// UPLOADING_IMAGES.
		store.updateStatusCode(projectId, ProjectStatus.UPLOADING_IMAGES.ordinal());
		return true;
	}

	// Uploads the photos not uploaded yet, then starts the processing of the scene
	public static boolean uploadImages(String projectId, Context context) throws IOException {
		ProjectStore store = ProjectStore.getInstance();
		ProjectRecord project = store.getProject(projectId);
		if (project == null) {
			return false;
		}
		int uploaded = 0;
		for (ImageRecord photo : store.getPhotosForProject(projectId)) {
			if (!photo.isUploaded()) {
				// Checked before each upload, so a pause partway through returns false with the
				// photos sent so far already flagged, and the next run skips them.
				if (stopped(projectId)) {
					return false;
				}
				QueryParams params = new QueryParams("photosceneid", project.getPhotosceneId());
				params.add("type", "image");
				params.add("filename", photo.getPath().substring(photo.getPath().lastIndexOf('/') + 1));
				// The Base64 is kept on one line and then URL-encoded, because the body is
				// form-urlencoded and a '+' would otherwise read as a space.
				params.add("file", StorageUtils.urlEncode(Base64.encodeToString(readFile(photo.getPath()), Base64.NO_WRAP)));
				require(call(HttpMethod.ePost, "file", params), "fileid");
				store.updatePhotoUploaded(photo.getPath(), true);
			}
			// Counts every photo, whether uploaded earlier or not: with 5 photos, 2 of them done
			// before, it still ends at 5.
			store.updatePicsUploaded(projectId, ++uploaded);
		}
		// Starts the processing; no field of its answer is required.
		call(HttpMethod.ePost, "photoscene/" + project.getPhotosceneId(), new QueryParams("photosceneid", project.getPhotosceneId()));
		store.updateStatusCode(projectId, ProjectStatus.PHOTOSCENE_PROCESSING.ordinal());
		return true;
	}

	// Follows the processing of the scene until it has ended
	public static boolean pollProgress(String projectId) throws IOException {
		ProjectStore store = ProjectStore.getInstance();
		while (!stopped(projectId)) {
			String photosceneId = store.getProject(projectId).getPhotosceneId();
			Map<String, String> progress = call(HttpMethod.eGet, "photoscene/" + photosceneId + "/progress", null);
			// The value is truncated, so "99.6" stores 99 and polling goes on; only 100 or more
			// ends the loop.
			int percentage = (int) Double.parseDouble(require(progress, "progress"));
			store.updateScenePercentage(projectId, percentage);
			store.updatePhotosceneStatus(projectId, progress.get("progressmsg"));
			if (percentage >= 100) {
				store.updateStatusCode(projectId, ProjectStatus.WAITING_FOR_BOLT.ordinal());
				return true;
			}
			try {
				// An interrupt only cuts this wait short; the loop goes on until the project stops
				// or finishes.
				Thread.sleep(5000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	private static boolean stopped(String projectId) {
		return ProjectStore.isProjectDeleted(projectId) || ProjectStore.isProjectPaused(projectId);
	}

	private static String require(Map<String, String> answer, String key) throws IOException {
		String value = answer.get(key);
		// A missing key and an empty value both throw, so callers never get null or "" back.
		if (TextUtils.isEmpty(value)) {
			throw new IOException("photoscene answer without " + key);
		}
		return value;
	}

	private static Map<String, String> call(HttpMethod method, String path, QueryParams params) throws IOException {
		HttpRequest request = new HttpRequest();
		request.url = baseUrl + path;
		request.method = method;
		request.headers = new TreeMap<String, Object>();
		request.headers.put("Content-Type", "application/x-www-form-urlencoded");
		// The signature covers the full URL and the method name, so the URL has to be final before
		// this line.
		request.headers.put("Authorization", MarketplaceClient.getInstance().signUrl(request.url, method == HttpMethod.eGet ? "GET" : "POST"));
		if (params != null) {
			request.body = params.toString();
		}
		return new XmlResponseParser().parse(HttpClient.send(request).body);
	}

	private static byte[] readFile(String path) throws IOException {
		InputStream in = new FileInputStream(path);
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;) {
				bytes.write(buffer, 0, n);
			}
			return bytes.toByteArray();
		} finally {
			in.close();
		}
	}
}
