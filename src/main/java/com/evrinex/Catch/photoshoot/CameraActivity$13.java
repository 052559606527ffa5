package com.evrinex.Catch.photoshoot;

class CameraActivity$13 implements Runnable {
    final CameraActivity activity;
    
    CameraActivity$13(final CameraActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void run() {
        this.activity.onBackPressed();
    }
}
