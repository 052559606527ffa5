package com.evrinex.gallery;

class BClosure12 implements Runnable {
    final GalleryActivity activity;

    BClosure12(GalleryActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.modalObject.call("cancel");
    }
}
