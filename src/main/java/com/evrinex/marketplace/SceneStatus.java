/*
 * Integer scene processing states; parseBoltStatus treats codes 504 through 542 inclusive as
 * errors.
 */
package com.evrinex.marketplace;

public enum SceneStatus {
	
	PROCESS_FINISHED(0), WORK_IN_PROGRESS(1), FINISHED_AND_ACCEPTED_BY_USER(5), 
	FINISHED_AND_REJECTED_BY_USER(6), ERROR_RANGE_START(504), ERROR_RANGE_END(542);
		
	private final int code;
	
	private SceneStatus(final int code) {
		this.code = code;
	}
	
	public int getCode() {
	      return code;
	}

}
