package com.evrinex.gallery.assetcard;

import com.evrinex.ak.Registry;
import com.evrinex.gallery.data.SubArea;

class ShowBoltRunnable implements Runnable {
    final AssetDetailFragment fragment;

    ShowBoltRunnable(AssetDetailFragment parent) {
        fragment = parent;
    }

    @Override
    public void run() {
        Registry.callFunction("ak.HomeScreen.showFullScreenBolt",
                SubArea.fromCollectionId(fragment.collectionId).getKey(), (double) fragment.assetId, null);
    }
}
