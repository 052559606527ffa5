package com.evrinex.Catch.photoshoot;

import android.view.View;

class CameraActivity$6 implements View.OnClickListener
{
    final CameraActivity activity;
    
    CameraActivity$6(final CameraActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(final View view) {
        this.activity.customAlertDialog.setVisibility(8);
        this.activity.backgroundView.setVisibility(8);
    }
}
