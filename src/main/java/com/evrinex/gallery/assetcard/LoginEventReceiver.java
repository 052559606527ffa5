/*
 * Listens for login broadcasts.
 */
package com.evrinex.gallery.assetcard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evrinex.utility.Logger;

/**
 * Receive broadcast when a user logs-in and reloads a fragment
 *
 */
class LoginEventReceiver extends BroadcastReceiver {
    final AssetCommunityFragment fragment;
    LoginEventReceiver(AssetCommunityFragment parent) {
        fragment = parent;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String event = intent.getStringExtra("com.evrinex.login.event.type");
        // The comparison ignores case; any other event is only logged.
        if (event.equalsIgnoreCase("com.evrinex.login.event.signIn.finish")) {
            fragment.reload();
        }
        Logger.logTagged(" mLoginMessageReceiver ", " Got event: " + event);
    }
}
