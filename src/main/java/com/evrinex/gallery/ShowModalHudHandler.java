/*
 * Forwards each message it receives, unchanged and of any type, to the activity's onBoltMessage.
 */
package com.evrinex.gallery;

import com.evrinex.ak.Block1V;

class ShowModalHudHandler extends Block1V {
    final GalleryActivity activity;

    ShowModalHudHandler(GalleryActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run(Object message) {
        activity.onBoltMessage(message);
    }
}
