package com.evrinex.gallery.assetcard;

import android.content.DialogInterface;

class SharingErrorDismissListener implements DialogInterface.OnClickListener {
    final AssetEditFragment outer;

    SharingErrorDismissListener(AssetEditFragment outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
