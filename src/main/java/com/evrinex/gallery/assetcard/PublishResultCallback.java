/*
 * Final step of publishing. A non-null asset from the details lookup counts as success: the
 * progress dialog closes and the host is asked to show panel 0. A null asset counts as failure and
 * gets the same error dialog and share button re-enable as the request callback.
 */
package com.evrinex.gallery.assetcard;

import android.widget.Button;

import com.evrinex.ak.Block2V;
import com.evrinex.gallery.ViewIds;

class PublishResultCallback extends Block2V {
    final PublishRequestCallback request;

    PublishResultCallback(PublishRequestCallback request) {
        this.request = request;
    }

    @Override
    public void run(Object asset, Object error) {
        if (asset != null) {
            request.fragment.progressDialog.setMessage(AssetEditFragment.doneMessage);
            request.fragment.progressDialog.hide();
            request.fragment.progressDialog.dismiss();
            request.fragment.getCallbacks().showPanel(0, null);
        } else {
            request.fragment.progressDialog.hide();
            request.fragment.progressDialog.dismiss();
            request.fragment.showErrorDialog(AssetEditFragment.sharingErrorMessage);
            Button share = (Button) request.fragment.rootView.findViewById(ViewIds.ads_button_share);
            share.setEnabled(true);
        }
    }

}
