/*
 * Binds a one-argument block to the gallery activity; its run body is empty, so invoking it
 * changes nothing.
 */
package com.evrinex.gallery;

import com.evrinex.ak.Block1V;

class PopHudHandler extends Block1V {
    final GalleryActivity activity;

    PopHudHandler(GalleryActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run(Object arg) {
    }
}
