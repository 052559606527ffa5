package com.evrinex.gallery.assetcard;

import android.widget.Button;

import com.evrinex.ak.Block1V;
import com.evrinex.ak.Reflection;
import com.evrinex.gallery.ViewIds;

class PublishRequestCallback extends Block1V {
    final AssetEditFragment outer;

    PublishRequestCallback(AssetEditFragment outer) {
        this.outer = outer;
    }

    @Override
    public void run(Object responseString) {
        if (responseString == null) {
            Reflection.callFunction("ak.Gallery.Asset.getAssetDetailsA", Double.valueOf(outer.assetId), new PublishResultCallback(this));
        } else {
            outer.progressDialog.hide();
            outer.progressDialog.dismiss();
            outer.showErrorDialog(AssetEditFragment.sharingErrorMessage);
            Button share = (Button) outer.rootView.findViewById(ViewIds.ads_button_share);
            share.setEnabled(true);
        }
    }
}
