/*
 * Opens a gallery screen for a user described in a map. It builds drill-down arguments from the
 * user's name and id, uses the current toolbar title as the back label, adds an optional gallery
 * type, and then replaces the current fragment.
 */
package com.evrinex.gallery;

import android.os.Bundle;

import com.evrinex.ak.Block1V;

import java.util.TreeMap;

class PushHudHandler extends Block1V {
    final GalleryActivity activity;

    PushHudHandler(GalleryActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run(Object arg) {
        TreeMap data = (TreeMap)arg;
        TreeMap user = (TreeMap)data.get("user");
        DrilldownFragment fragment = new GalleryFragment();
        Bundle args = new Bundle();
        args.putString("com.123d.title", activity.getString(ResourceIds.label_user_title, user.get("userName").toString()));
        // userId must be stored as a Double in the map; any other numeric type fails this cast.
        args.putDouble("com.123d.userid", (Double)user.get("userId"));
        args.putString("com.123d.username", user.get("userName").toString());
        args.putString("com.123d.back", activity.getToolbarTitle());
        if(data.get("galleryType") != null) {
            args.putString("com.123d.gallery.type", data.get("galleryType").toString());
        }

        fragment.setArguments(args);
        activity.replaceFragment(fragment, 2, true);
    }
}
