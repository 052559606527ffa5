package com.evrinex.gallery;

import com.evrinex.ak.Block1V;

class BClosure2 extends Block1V {
    final GalleryActivity activity;

    BClosure2(GalleryActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run(Object message) {
        activity.onBoltMessage(message);
    }
}
