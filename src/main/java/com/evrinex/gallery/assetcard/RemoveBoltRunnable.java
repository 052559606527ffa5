/*
 * Calls the registry function removeFullScreenBolt; AssetDetailFragment runs it through
 * ContextRunner when its view is destroyed.
 */
package com.evrinex.gallery.assetcard;

import com.evrinex.ak.Registry;

class RemoveBoltRunnable implements Runnable {
    final AssetDetailFragment fragment;

    RemoveBoltRunnable(AssetDetailFragment parent) {
        this.fragment = parent;
    }

    @Override
    public void run() {
        Registry.callFunction("ak.HomeScreen.removeFullScreenBolt");
    }
}
