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
    public void run(Object post, Object message) {
        GalleryActivity.access$2600(activity, ((RObject)post), ((String)message));
        GalleryActivity.access$2900(activity, true);
    }
}
