/*
 * Listener for the OK button of the sharing error dialog; it only dismisses the dialog, and the
 * share button is already enabled again for another try.
 */
package com.evrinex.gallery.assetcard;

import android.content.DialogInterface;

class SharingErrorDismissListener implements DialogInterface.OnClickListener {
    final AssetEditFragment fragment;

    SharingErrorDismissListener(AssetEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
