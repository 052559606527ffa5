/*
 * Runs application initialization, then wakes one thread waiting on the activity's initThread
 * monitor, if that field is set, so the waiting thread can continue.
 */
package com.evrinex.gallery;

import com.evrinex.ak.Application;

class EngineInitRunnable implements Runnable {
    final GalleryActivity activity;

    EngineInitRunnable(GalleryActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
        Application.getInstance().initialize();
        if(activity.initThread != null) {
            synchronized(activity.initThread) {
                activity.initThread.notify();
            }
        }
    }
}
