/*
 * Report option in the popup: asks the community fragment to request a report, then closes the
 * popup dialog.
 */
package com.evrinex.gallery.assetcard;

import android.app.Dialog;
import android.view.View;

class ReportActionListener implements View.OnClickListener {
    final AssetCommunityFragment fragment;
    final Dialog dialog;

    ReportActionListener(AssetCommunityFragment parent, Dialog popupDialog) {
        fragment = parent;
        dialog = popupDialog;
    }

    @Override
    public void onClick(View view) {
        fragment.requestReport();
        dialog.dismiss();
    }
}
