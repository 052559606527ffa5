package com.evrinex.gallery.assetcard;

import android.app.Dialog;
import android.view.View;

class BClosure3 implements View.OnClickListener {
    final AssetCommunityFragment fragment;
    final Dialog dialog;

    BClosure3(AssetCommunityFragment parent, Dialog popupDialog) {
        fragment = parent;
        dialog = popupDialog;
    }

    @Override
    public void onClick(View view) {
        fragment.requestReport();
        dialog.dismiss();
    }
}
