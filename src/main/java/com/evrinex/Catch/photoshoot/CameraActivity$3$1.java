package com.evrinex.Catch.photoshoot;

class CameraActivity$3$1 implements Runnable {
    final CameraActivity$3 parent;
    
    CameraActivity$3$1(final CameraActivity$3 parent) {
        this.parent = parent;
    }
    
    @Override
    public void run() {
        CameraActivity.finishCapture(this.parent.activity);
    }
}
