/*
 * Delete option in the popup: asks the community fragment to request deletion, then closes the
 * popup dialog.
 */
package com.evrinex.gallery.assetcard;

import android.app.Dialog;
import android.view.View;

class DeleteActionListener implements View.OnClickListener {
    final AssetCommunityFragment fragment;
    final Dialog dialog;

    DeleteActionListener(AssetCommunityFragment parent, Dialog popupDialog) {
        fragment = parent;
        dialog = popupDialog;
    }

    @Override
    public void onClick(View view) {
        fragment.requestDelete();
        dialog.dismiss();
    }
}
