package com.evrinex.Catch.photoshoot;

class CameraActivity$3$2 implements Runnable {
    final CameraActivity$3 parent;
    
    CameraActivity$3$2(final CameraActivity$3 parent) {
        this.parent = parent;
    }
    
    @Override
    public void run() {
        CameraActivity.finishRetake(this.parent.activity);
    }
}
