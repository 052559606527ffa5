/*
 * Holds the one CatchQueueManager instance that getInstance returns, created when this class first
 * loads.
 */
package com.evrinex.Catch.queue;

class CatchQueueManagerHolder {

	static CatchQueueManager instance = new CatchQueueManager();
	
}
