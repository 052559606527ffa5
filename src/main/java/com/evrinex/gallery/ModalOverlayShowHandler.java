/*
 * Shows the activity's modal overlay for a given model object and text, then marks it cancellable,
 * so each overlay shown this way starts out cancellable.
 */
package com.evrinex.gallery;

import com.evrinex.ak.Block2V;
import com.evrinex.ak.RObject;

class ModalOverlayShowHandler extends Block2V {
    final GalleryActivity activity;

    ModalOverlayShowHandler(GalleryActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run(Object model, Object text) {
        activity.showModalOverlay((RObject)model, (String)text);
        activity.updateModelCancellability(true);
    }
}
