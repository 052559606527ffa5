/*
 * Reads the modal object's numeric value property, logs it, and passes it to the overlay as a
 * double progress value; a missing value throws NullPointerException.
 */
package com.evrinex.gallery;

import com.evrinex.ak.Block1V;
import com.evrinex.utility.Logger;

class OverlayProgressHandler extends Block1V {
    final GalleryActivity activity;

    OverlayProgressHandler(GalleryActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run(Object arg) {
        Number value = ((Number)activity.modalObject.propertyValue("value"));
        Logger.logError("AK", "Progress value: " + value.doubleValue());
        activity.overlay.setProgress(value.doubleValue());
    }
}
