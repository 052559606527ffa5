/*
 * Zero-argument callback that forwards to the activity's onDataReceived whenever it is run.
 */
package com.evrinex.gallery;

import com.evrinex.ak.Block0V;

class MemberInfoCallback extends Block0V {
    final GalleryActivity activity;

    MemberInfoCallback(GalleryActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.onDataReceived();
    }
}
