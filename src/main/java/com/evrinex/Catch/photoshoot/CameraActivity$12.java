package com.evrinex.Catch.photoshoot;

class CameraActivity$12 implements Runnable {
    final CameraActivity activity;
    final int[] size;
    
    CameraActivity$12(final CameraActivity activity, final int[] size) {
        this.activity = activity;
        this.size = size;
    }
    
    @Override
    public void run() {
        CameraActivity.loadRetakeImage(this.activity, this.size[0], this.size[1]);
    }
}
