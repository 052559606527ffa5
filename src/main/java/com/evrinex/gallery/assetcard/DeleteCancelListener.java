/*
 * Cancel button of the delete confirmation dialog; it only closes the dialog and deletes nothing.
 */
package com.evrinex.gallery.assetcard;

import android.content.DialogInterface;

class DeleteCancelListener implements DialogInterface.OnClickListener {
    final AssetCommunityFragment fragment;

    DeleteCancelListener(AssetCommunityFragment parent) {
        fragment = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
