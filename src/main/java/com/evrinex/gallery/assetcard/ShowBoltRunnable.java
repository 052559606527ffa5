/*
 * Asks the registry to show the full-screen bolt for the card's asset, passing the key of the
 * collection's marketplace sub-area, the asset id as a double, and null.
 */
package com.evrinex.gallery.assetcard;

import com.evrinex.ak.Registry;
import com.evrinex.gallery.area.MarketplaceSubArea;

class ShowBoltRunnable implements Runnable {
    final AssetDetailFragment fragment;

    ShowBoltRunnable(AssetDetailFragment parent) {
        fragment = parent;
    }

    @Override
    public void run() {
        Registry.callFunction("ak.HomeScreen.showFullScreenBolt",
                MarketplaceSubArea.fromId(fragment.collectionId).getKey(), (double) fragment.assetId, null);
    }
}
