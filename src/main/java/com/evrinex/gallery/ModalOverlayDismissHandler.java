/*
 * Callback that hands its argument, cast to String, to the gallery activity's dismissModalOverlay;
 * an argument of another type throws ClassCastException.
 */
package com.evrinex.gallery;

import com.evrinex.ak.Block1V;

class ModalOverlayDismissHandler extends Block1V {
    final GalleryActivity activity;

    ModalOverlayDismissHandler(GalleryActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run(Object arg) {
        activity.dismissModalOverlay((String)arg);
    }
}
