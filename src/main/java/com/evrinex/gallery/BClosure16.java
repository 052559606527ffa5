package com.evrinex.gallery;

import android.content.DialogInterface;

class BClosure16 implements DialogInterface.OnClickListener {
    final GalleryActivity activity;

    BClosure16(GalleryActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
