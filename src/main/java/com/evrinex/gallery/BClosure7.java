package com.evrinex.gallery;

import com.evrinex.ak.Block0V;

class BClosure7 extends Block0V {
    final GalleryActivity activity;

    BClosure7(GalleryActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.onDataReceived();
    }
}
