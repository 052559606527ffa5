package com.evrinex.gallery.assetcard;

import android.content.DialogInterface;

class BClosure5 implements DialogInterface.OnClickListener {
    final AssetCommunityFragment fragment;

    BClosure5(AssetCommunityFragment parent) {
        fragment = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
