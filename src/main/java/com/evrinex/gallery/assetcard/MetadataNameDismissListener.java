package com.evrinex.gallery.assetcard;

import android.content.DialogInterface;

class MetadataNameDismissListener implements DialogInterface.OnClickListener {
    final AssetEditFragment outer;

    MetadataNameDismissListener(AssetEditFragment outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
