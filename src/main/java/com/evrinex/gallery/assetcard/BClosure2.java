package com.evrinex.gallery.assetcard;

import android.app.Dialog;
import android.view.View;

class BClosure2 implements View.OnClickListener {
    final AssetCommunityFragment fragment;
    final Dialog dialog;

    BClosure2(AssetCommunityFragment parent, Dialog popupDialog) {
        fragment = parent;
        dialog = popupDialog;
    }

    @Override
    public void onClick(View view) {
        fragment.requestDelete();
        dialog.dismiss();
    }
}
