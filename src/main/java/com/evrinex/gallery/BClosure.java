package com.evrinex.gallery;

import android.support.v4.app.FragmentManager;

import com.evrinex.utility.Logger;

class BClosure implements FragmentManager.OnBackStackChangedListener {
    final GalleryActivity activity;

    BClosure(GalleryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBackStackChanged() {
        Logger.logTagged("TTXX", "OnbackstackChanged:" + activity.getSupportFragmentManager().getBackStackEntryCount());
    }
}
