package com.evrinex.gallery.assetcard;

import android.content.DialogInterface;

import com.evrinex.ak.Reflection;

class BClosure12 implements DialogInterface.OnClickListener {
    final AssetCommunityFragment fragment;

    BClosure12(AssetCommunityFragment parent) {
        fragment = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Reflection.callFunction("ak.Gallery.Asset.flagAssetA", (double) fragment.assetId,
                new FlagResultBlock(this));
        dialog.dismiss();
    }
}
