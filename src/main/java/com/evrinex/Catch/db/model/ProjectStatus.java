package com.evrinex.Catch.db.model;

/**
 * Stage of a capture in the processing pipeline; the database stores the ordinal.
 * The pipeline runs NOT_SET/STARTING, UPLOADING_IMAGES, PHOTOSCENE_PROCESSING, WAITING_FOR_BOLT in this order.
 */
public enum ProjectStatus {
	NOT_SET,
	STARTING,
	UPLOADING_IMAGES,
	PHOTOSCENE_PROCESSING,
	WAITING_FOR_BOLT,
	CAPTURE_SUCCESS,
	CAPTURE_FAILURE,
	GETTING_PHOTOSHOOT;

	public static ProjectStatus fromValue(int value) {
		// The stored ordinal indexes values(), so new constants go at the end; anything outside
		// 0..7 throws.
		return values()[value];
	}
}
