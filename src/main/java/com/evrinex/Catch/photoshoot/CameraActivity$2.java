package com.evrinex.Catch.photoshoot;

class CameraActivity$2 implements Runnable {
    final CameraActivity activity;
    
    CameraActivity$2(final CameraActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void run() {
        if (this.activity.overlayBitmap != null) {
            this.activity.updateOverlayImage();
        }
    }
}
