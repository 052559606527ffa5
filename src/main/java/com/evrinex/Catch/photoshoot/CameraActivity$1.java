package com.evrinex.Catch.photoshoot;

import android.view.View;

class CameraActivity$1 implements View.OnClickListener {
    final CameraActivity activity;
    
    CameraActivity$1(final CameraActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(final View view) {
        if (this.activity.photoCapturer != null) {
            this.activity.photoCapturer.requestStop();
        }
        CameraActivity.startBackgroundTask(this.activity, 5);
        this.activity.customAlertDialog.setVisibility(8);
        this.activity.backgroundView.setVisibility(8);
    }
}
