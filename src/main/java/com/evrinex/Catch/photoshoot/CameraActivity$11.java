package com.evrinex.Catch.photoshoot;

class CameraActivity$11 implements Runnable {
    final CameraActivity activity;
    
    CameraActivity$11(final CameraActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void run() {
        this.activity.loadLastImageThumbnail();
    }
}
