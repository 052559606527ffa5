package com.evrinex.Catch.photoshoot;

import android.view.View;

class CameraActivity$8 implements View.OnClickListener {
    final CameraActivity activity;
    
    CameraActivity$8(final CameraActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(final View view) {
    }
}
