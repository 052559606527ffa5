/*
 * Integer outcome codes for bolt status polling, returned by the marketplace client's bolt status
 * methods.
 */
package com.evrinex.marketplace;

public enum BoltStatus {

	AVAILABLE_FOR_USER_REVIEW(0),
	BOLT_FAILURE(1),
	UNDETERMINED(99);
	
	private final int code;
	
	private BoltStatus(final int code) {
		this.code = code;
	}
	
	public int getCode() {
	      return code;
	}
}
