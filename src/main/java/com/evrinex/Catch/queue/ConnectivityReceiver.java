package com.evrinex.Catch.queue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hands connectivity changes to the queue: offline the captures are marked as waiting for a
 * connection, once it is back they are started again.
 */
class ConnectivityReceiver extends BroadcastReceiver {
	private final CatchQueueManager queueManager;

	ConnectivityReceiver(CatchQueueManager queueManager) {
		this.queueManager = queueManager;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Every broadcast this receiver gets triggers a full queue pass; the intent's contents are
		// not inspected.
		queueManager.processQueue(context);
	}
}
