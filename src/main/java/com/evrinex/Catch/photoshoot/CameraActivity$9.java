package com.evrinex.Catch.photoshoot;

import android.view.View;

class CameraActivity$9 implements View.OnClickListener {
    final CameraActivity activity;
    
    CameraActivity$9(final CameraActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(final View view) {
    }
}
