package com.evrinex.Catch.photoshoot;

import android.view.View;

class CameraActivity$7 implements View.OnClickListener {
    final CameraActivity activity;
    
    CameraActivity$7(final CameraActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(final View view) {
    }
}
