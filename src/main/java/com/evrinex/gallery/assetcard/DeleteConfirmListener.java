/*
 * Confirm button of the delete dialog. It logs a "delete capture" event, asks the hosting activity
 * to delete the asset remotely, returns to the gallery through the fragment's callbacks and closes
 * the dialog.
 */
package com.evrinex.gallery.assetcard;

import android.content.DialogInterface;

import com.evrinex.components.analytics.Analytics;
import com.evrinex.gallery.GalleryHost;

import org.json.JSONException;
import org.json.JSONObject;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final AssetCommunityFragment fragment;

    DeleteConfirmListener(AssetCommunityFragment parent) {
        fragment = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        JSONObject eventData = new JSONObject();
        try {
            eventData.put("location", "share capture");
            Analytics.getInstance().logEvent("delete capture", eventData);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The activity must implement GalleryHost, or this cast throws.
        GalleryHost host = (GalleryHost)fragment.getActivity();
        // The id is sent as a string; for example, 42 becomes "42".
        host.deleteAssetRemote(fragment.assetId+"");
        fragment .getCallbacks().returnToGallery() ;
        dialog.dismiss();
    }
}
