package com.evrinex.gallery;

import com.evrinex.ak.Application;
import com.evrinex.components.network.HttpClient;
import com.evrinex.marketplace.MarketplaceClient;

class BClosure6 implements Runnable {
    final GalleryActivity activity;

    BClosure6(GalleryActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            if(HttpClient.isNetworkAvailable(activity) && !MarketplaceClient.isSessionValid()) {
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
