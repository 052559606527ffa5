/*
 * Completion callback for the marketplace upload. A null error means success, so it fetches the
 * asset's details by assetId and passes them to PublishResultCallback. Any non-null error closes
 * the progress dialog, shows the sharing error and enables the share button again so the user can
 * retry.
 */
package com.evrinex.gallery.assetcard;

import android.widget.Button;

import com.evrinex.ak.Block1V;
import com.evrinex.ak.Reflection;
import com.evrinex.gallery.ViewIds;

class PublishRequestCallback extends Block1V {
    final AssetEditFragment fragment;

    PublishRequestCallback(AssetEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run(Object error) {
        if (error == null) {
            Reflection.callFunction("ak.Gallery.Asset.getAssetDetailsA", Double.valueOf(fragment.assetId), new PublishResultCallback(this));
        } else {
            fragment.progressDialog.hide();
            fragment.progressDialog.dismiss();
            fragment.showErrorDialog(AssetEditFragment.sharingErrorMessage);
            Button share = (Button) fragment.rootView.findViewById(ViewIds.ads_button_share);
            share.setEnabled(true);
        }
    }
}
