/*
 * When the network is available, checks whether the marketplace session is still valid and signs
 * the user out if it is not.
 */
package com.evrinex.gallery;

import com.evrinex.ak.Application;
import com.evrinex.components.network.HttpClient;
import com.evrinex.marketplace.MarketplaceClient;

class SessionCheckRunnable implements Runnable {
    final GalleryActivity activity;

    SessionCheckRunnable(GalleryActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            if(HttpClient.isNetworkAvailable(activity) && !MarketplaceClient.isSessionValid()) {
                // Sign-out is posted to the application's handler rather than called directly, so
                // it runs on that handler's thread. Any exception from the check is printed and
                // swallowed.
                Application.getInstance().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        activity.signOut();
                    }
                });
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }
}
