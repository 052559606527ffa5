package com.evrinex.Catch.db.model;

/**
 * Whether a capture is being processed by the queue; the database stores the ordinal.
 */
public enum RunningState {
	NOT_STARTED,
	RUNNING,
	PAUSED,
	COMPLETED,
	ERROR,
	NO_CONNECTION,
	KILLED;

	public static RunningState fromValue(int value) {
		// Saved rows index values(); inserting or reordering constants changes their meaning.
		return values()[value];
	}
}
