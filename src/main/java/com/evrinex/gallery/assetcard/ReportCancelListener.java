/*
 * Cancel button of the report confirmation dialog; it only closes the dialog and flags nothing.
 */
package com.evrinex.gallery.assetcard;

import android.content.DialogInterface;

class ReportCancelListener implements DialogInterface.OnClickListener {
    final AssetCommunityFragment fragment;

    ReportCancelListener(AssetCommunityFragment parent) {
        fragment = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
