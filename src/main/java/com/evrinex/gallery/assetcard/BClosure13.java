package com.evrinex.gallery.assetcard;

import android.content.DialogInterface;

class BClosure13 implements DialogInterface.OnClickListener {
    final AssetCommunityFragment fragment;

    BClosure13(AssetCommunityFragment parent) {
        fragment = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
