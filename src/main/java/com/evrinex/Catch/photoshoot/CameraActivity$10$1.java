package com.evrinex.Catch.photoshoot;

class CameraActivity$10$1 implements Runnable {
    final CameraActivity$10 orientationListener;
    
    CameraActivity$10$1(final CameraActivity$10 orientationListener) {
        this.orientationListener = orientationListener;
    }
    
    @Override
    public void run() {
        CameraActivity.loadRetakeImage(this.orientationListener.activity, this.orientationListener.activity.previewWidth, this.orientationListener.activity.previewHeight);
    }
}
