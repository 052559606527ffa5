package com.evrinex.Catch.photoshoot;

import android.content.Context;
import android.view.OrientationEventListener;

class CameraActivity$10 extends OrientationEventListener
{
    final CameraActivity activity;
    
    CameraActivity$10(final CameraActivity activity, final Context context, final int n) {
        super(context, n);
        this.activity = activity;
    }
    
    @Override
    public void onOrientationChanged(final int n) {
        final int deviceOrientation = this.activity.deviceOrientation;
        // Map the sensor angle to one of four device orientations, depending on the screen orientation
        if (this.activity.screenOrientation == 1) {
            if (n < 315 && n >= 45) {
                if (n >= 45 && n < 135) {
                    this.activity.deviceOrientation = 4;
                }
                else if (n >= 135 && n < 225) {
                    this.activity.deviceOrientation = 2;
                }
                else if (n >= 225 && n < 315) {
                    this.activity.deviceOrientation = 3;
                }
            }
            else {
                this.activity.deviceOrientation = 1;
            }
        }
        else if (this.activity.screenOrientation == 2) {
            if (n < 315 && n >= 45) {
                if (n >= 45 && n < 135) {
                    this.activity.deviceOrientation = 1;
                }
                else if (n >= 135 && n < 225) {
                    this.activity.deviceOrientation = 4;
                }
                else if (n >= 225 && n < 315) {
                    this.activity.deviceOrientation = 2;
                }
            }
            else {
                this.activity.deviceOrientation = 3;
            }
        }
        if (deviceOrientation != this.activity.deviceOrientation) {
            this.activity.applyDeviceOrientation();
            if (this.activity.retakeImagePath != null && this.activity.cameraMode == 1 && this.activity.overlayBitmap == null && this.activity.previewWidth > 0 && this.activity.previewHeight > 0) {
                new Thread(new CameraActivity$10$1(this)).start();
            }
        }
    }
}
