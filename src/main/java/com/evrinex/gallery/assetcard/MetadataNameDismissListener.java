/*
 * Button listener for the missing-name dialog in private mode; pressing it only dismisses the
 * dialog and leaves the share form unchanged.
 */
package com.evrinex.gallery.assetcard;

import android.content.DialogInterface;

class MetadataNameDismissListener implements DialogInterface.OnClickListener {
    final AssetEditFragment fragment;

    MetadataNameDismissListener(AssetEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
