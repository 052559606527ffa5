/*
 * Logs the fragment back-stack depth under a fixed tag each time the activity's support fragment
 * manager reports a back-stack change.
 */
package com.evrinex.gallery;

import android.support.v4.app.FragmentManager;

import com.evrinex.utility.Logger;

class BackStackLogger implements FragmentManager.OnBackStackChangedListener {
    final GalleryActivity activity;

    BackStackLogger(GalleryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBackStackChanged() {
        Logger.logTagged("TTXX", "OnbackstackChanged:" + activity.getSupportFragmentManager().getBackStackEntryCount());
    }
}
