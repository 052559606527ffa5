package com.evrinex.gallery.assetcard;

import android.widget.Button;

import com.evrinex.ak.Block2V;
import com.evrinex.gallery.ViewIds;

class PublishResultCallback extends Block2V {
    final PublishRequestCallback outer;

    PublishResultCallback(PublishRequestCallback outer) {
        this.outer = outer;
    }

    @Override
    public void run(Object asset, Object responseString) {
        if (asset != null) {
            String msg = AssetEditFragment.doneMessage;
            outer.outer.progressDialog.setMessage(msg);
            outer.outer.progressDialog.hide();
            outer.outer.progressDialog.dismiss();
            outer.outer.getCallbacks().showPanel(0, (Object) null);
        } else {
            String msg = AssetEditFragment.sharingErrorMessage;
            outer.outer.progressDialog.hide();
            outer.outer.progressDialog.dismiss();
            outer.outer.showErrorDialog(msg);
            Button share = (Button) outer.outer.rootView.findViewById(ViewIds.ads_button_share);
            share.setEnabled(true);
        }
    }

}
