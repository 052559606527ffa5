package com.evrinex.Catch.photoshoot;

import android.os.Handler;
import android.os.Message;

class CameraActivity$5 extends Handler {
    final CameraActivity activity;
    
    CameraActivity$5(final CameraActivity activity) {
        super();
        this.activity = activity;
    }
    
    // 1/2 hide/show the thumbnail, 3 animates it, 4/5 show/hide the capture feedback
    @Override
    public void handleMessage(final Message message) {
        switch (message.what) {
            case 1: {
                if (this.activity.thumbLayout != null) {
                    this.activity.thumbLayout.setVisibility(8);
                }
                if (this.activity.thumbImage != null) {
                    this.activity.thumbImage.setVisibility(8);
                    break;
                }
                break;
            }
            case 2: {
                if (this.activity.thumbLayout != null) {
                    this.activity.thumbLayout.setVisibility(0);
                }
                if (this.activity.thumbImage != null) {
                    this.activity.thumbImage.setVisibility(0);
                    break;
                }
                break;
            }
            case 3: {
                if (this.activity.thumbImage != null) {
                    this.activity.thumbImage.startAnimation(this.activity.zoomOutAnimation);
                    break;
                }
                break;
            }
            case 4: {
                if (this.activity.pictureTakenFeedbackView != null) {
                    this.activity.pictureTakenFeedbackView.setVisibility(0);
                    break;
                }
                break;
            }
            case 5: {
                if (this.activity.pictureTakenFeedbackView != null) {
                    this.activity.pictureTakenFeedbackView.setVisibility(8);
                    break;
                }
                break;
            }
        }
    }
}
