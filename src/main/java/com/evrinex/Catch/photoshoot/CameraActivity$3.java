package com.evrinex.Catch.photoshoot;

import android.content.Intent;

class CameraActivity$3 implements Runnable {
    final CameraActivity activity;
    final int code;
    
    CameraActivity$3(final CameraActivity activity, final int code) {
        this.activity = activity;
        this.code = code;
    }
    
    @Override
    public void run() {
        this.activity.releaseSensors();
        switch (this.code) {
            case 5: {
                final Intent intent = this.activity.getIntent();
                intent.putExtra("finish_capture", false);
                this.activity.setResult(0, intent);
                this.activity.runOnUiThread(new CameraActivity$3$1(this));
                break;
            }
            case 6: {
                final Intent intent2 = new Intent(this.activity, ReviewActivity.class);
                intent2.putExtra("capture_dir_path", this.activity.captureDirPath);
                intent2.putExtra("user_data", this.activity.projectId);
                this.activity.startActivityForResult(intent2, 1001);
                break;
            }
            case 7: {
                final Intent intent3 = this.activity.getIntent();
                intent3.putExtra("finish_retake", true);
                this.activity.setResult(-1, intent3);
                this.activity.runOnUiThread(new CameraActivity$3$2(this));
                break;
            }
        }
    }
}
