/*
 * Asks the activity's current modal object to cancel; modalObject must be set before this runs.
 */
package com.evrinex.gallery;

class OverlayCancelRunnable implements Runnable {
    final GalleryActivity activity;

    OverlayCancelRunnable(GalleryActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.modalObject.call("cancel");
    }
}
