/*
 * Collects a new asset's metadata in one JSONObject through typed setters and renders it as text
 * with toJson. The setters can be called in any order. A second call for the same key replaces the
 * earlier value, and toJson reflects whatever has been set up to that moment.
 */
package com.evrinex.marketplace;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The metadata of a new capture asset, sent as JSON with the catalog's CreateAsset.
 */
public class CatchAssetMetadata {
	private final JSONObject json = new JSONObject();

	/**
	 * The keys are fixed non-null literals, so the JSONException branch is not taken for them.
	 * Passing a null value removes that key from the object instead of storing null.
	 */
	private void put(String key, Object value) {
		try {
			json.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void setCategory(String category) {
		put("category", category);
	}

	public void setDescription(String description) {
		put("description", description);
	}

	public void setVisibility(int visibility) {
		put("visibility", visibility);
	}

	public void setSceneStatus(int sceneStatus) {
		put("sceneStatus", sceneStatus);
	}

	public void setAppVersion(String appVersion) {
		put("appVersion", appVersion);
	}

	public void setCreatedTime(String createdTime) {
		put("createdTime", createdTime);
	}

	public void setAppName(String appName) {
		put("appName", appName);
	}

	public void setSceneId(String sceneId) {
		put("sceneId", sceneId);
	}

	public void setAppDescriptor(String appDescriptor) {
		put("appDescriptor", appDescriptor);
	}

	public String toJson() {
		return json.toString();
	}
}
