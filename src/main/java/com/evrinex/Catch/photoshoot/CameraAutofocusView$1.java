package com.evrinex.Catch.photoshoot;

import android.os.Handler;
import android.os.Message;

class CameraAutofocusView$1 extends Handler {
    final CameraAutofocusView view;
    
    CameraAutofocusView$1(final CameraAutofocusView view) {
        super();
        this.view = view;
    }
    
    // 1 hides the frame and resets, 2 shows it and unblocks focusing, 3 redraws
    @Override
    public void handleMessage(final Message message) {
        switch (message.what) {
            case 1: {
                this.view.setVisible(false);
                this.view.invalidate();
                this.view.setBlockFocus(false);
                this.view.focusState = 0;
                break;
            }
            case 2: {
                this.view.setVisible(true);
                this.view.invalidate();
                this.view.setBlockFocus(false);
                break;
            }
            case 3: {
                this.view.invalidate();
                break;
            }
        }
    }
}
