package com.evrinex.Catch.photoshoot;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.evrinex.Catch.R;

class CameraActivity$4 implements Runnable {
    final CameraActivity activity;
    final Bitmap bitmap;
    final int count;
    
    CameraActivity$4(final CameraActivity activity, final int count, final Bitmap bitmap) {
        this.activity = activity;
        this.count = count;
        this.bitmap = bitmap;
    }
    
    @Override
    public void run() {
        this.activity.imageCountView.setText(String.valueOf(this.count));
        this.activity.thumbImage.setImageBitmap(this.bitmap);
        this.activity.thumbImage.setBackgroundResource(R.drawable.camera_thumbview_border);
        this.activity.thumbImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        if (this.count > 0 && this.activity.cameraMode != 1) {
            this.activity.handler.sendEmptyMessageDelayed(2, 0L);
            this.activity.handler.sendEmptyMessageDelayed(3, 0L);
        }
    }
}
