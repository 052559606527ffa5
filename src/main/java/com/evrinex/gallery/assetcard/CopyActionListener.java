/*
 * Copy option in the share dialog. It logs a "share destination" event with the destination
 * "copy", copies the text through the fragment and closes the dialog.
 */
package com.evrinex.gallery.assetcard;

import android.app.Dialog;
import android.view.View;

import com.evrinex.components.analytics.Analytics;

import org.json.JSONException;
import org.json.JSONObject;

class CopyActionListener implements View.OnClickListener {
    final AssetCommunityFragment fragment;
    final Dialog dialog;

    CopyActionListener(AssetCommunityFragment parent, Dialog popupDialog) {
        fragment = parent;
        dialog = popupDialog;
    }

    @Override
    public void onClick(View view) {
        JSONObject eventData = new JSONObject();
        // A JSON error only prints a stack trace, so the copy still happens.
        try {
            eventData.put("destination", "copy");
            Analytics.getInstance().logEvent("share destination", eventData);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        fragment.copyText();
        dialog.dismiss();
    }
}
