package com.evrinex.Catch.db.model;

/**
 * Why a capture stopped with an error; the database stores the ordinal.
 */
public enum ErrorState {
	NOT_SET(false),
	ASSET_CREATION_FAILED(true),
	MARKET_PLACE_BOLT_FAILURE(false),
	UNKNOWN(true),
	CONNECTION_TIMEOUT(true);

	private final boolean recoverable;

	ErrorState(boolean recoverable) {
		this.recoverable = recoverable;
	}

	public static ErrorState fromValue(int value) {
		// The value must be an ordinal stored from this enum; outside 0..4 it throws
		// ArrayIndexOutOfBoundsException. Reordering constants changes what saved rows mean.
		return values()[value];
	}

	/**
	 * A recoverable error can be retried: the queue restarts the capture.
	 */
	public static boolean isRecoverable(ErrorState errorState) {
		return errorState.recoverable;
	}

	/**
	 * True when processing broke off with an error, as opposed to a capture that ran and failed on the server.
	 */
	public static boolean hasError(ErrorState errorState) {
		// Same set as isRecoverable.
		return isRecoverable(errorState);
	}
}
