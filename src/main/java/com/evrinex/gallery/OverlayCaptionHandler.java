/*
 * Ignores its argument and copies the modal object's caption property into the overlay, logging it
 * at error level first; modalObject must be set.
 */
package com.evrinex.gallery;

import com.evrinex.ak.Block1V;
import com.evrinex.utility.Logger;

class OverlayCaptionHandler extends Block1V {
    final GalleryActivity activity;

    OverlayCaptionHandler(GalleryActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run(Object arg) {
        String caption = ((String)activity.modalObject.propertyValue("caption"));
        Logger.logError("AK", "Progress caption: " + caption);
        activity.overlay.setCaption(caption);
    }
}
