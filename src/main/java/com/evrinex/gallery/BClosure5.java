package com.evrinex.gallery;

import com.evrinex.ak.Block1V;

class BClosure5 extends Block1V {
    final GalleryActivity activity;

    BClosure5(GalleryActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run(Object arg) {
    }
}
