/*
 * Broadcast receiver that replays the activity's pending action on login events. The event comes
 * from the com.evrinex.login.event.type extra and is compared case-insensitively.
 */
package com.evrinex.gallery.membership;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evrinex.utility.Logger;

class SubscriptionLoginReceiver extends BroadcastReceiver {

	final SubscriptionActivity activity;

	SubscriptionLoginReceiver(SubscriptionActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String event = intent.getStringExtra("com.evrinex.login.event.type");
		if (event.equalsIgnoreCase("com.evrinex.login.event.dataRecieved")) {
			// After data arrives, the action is replayed only if one is pending (BUYPRODUCT or
			// SIGNUP). A sign-out replays whatever action is stored, NONE included.
			if ((activity.action == SubscriptionAction.BUYPRODUCT)
					|| (activity.action == SubscriptionAction.SIGNUP)) {
				SubscriptionActivity.handleAction(activity, activity.action);
			}
		} else if (event.equalsIgnoreCase("com.evrinex.login.event.signOut")) {
			SubscriptionActivity.handleAction(activity, activity.action);
		}
		Logger.logTagged(" mLoginMessageReceiver ", " Got event: " + event);
	}
}
