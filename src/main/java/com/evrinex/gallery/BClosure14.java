package com.evrinex.gallery;

import com.evrinex.ak.Block1V;

class BClosure14 extends Block1V {
    final GalleryActivity activity;

    BClosure14(GalleryActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run(Object arg) {
        Boolean value = (Boolean)arg;
        GalleryActivity.access$2900(activity, value);
    }
}
