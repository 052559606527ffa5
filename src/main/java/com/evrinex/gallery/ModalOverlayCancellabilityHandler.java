/*
 * Passes a Boolean argument on to the activity's updateModelCancellability; a non-Boolean argument
 * fails the cast with ClassCastException.
 */
package com.evrinex.gallery;

import com.evrinex.ak.Block1V;

class ModalOverlayCancellabilityHandler extends Block1V {
    final GalleryActivity activity;

    ModalOverlayCancellabilityHandler(GalleryActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run(Object arg) {
        Boolean value = (Boolean)arg;
        activity.updateModelCancellability(value);
    }
}
