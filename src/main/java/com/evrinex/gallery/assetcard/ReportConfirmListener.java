/*
 * Confirm button of the report dialog. It flags the asset through Reflection, passing the id as a
 * double, and closes the dialog; FlagResultBlock shows a toast for the outcome.
 */
package com.evrinex.gallery.assetcard;

import android.content.DialogInterface;

import com.evrinex.ak.Reflection;

class ReportConfirmListener implements DialogInterface.OnClickListener {
    final AssetCommunityFragment fragment;

    ReportConfirmListener(AssetCommunityFragment parent) {
        fragment = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Reflection.callFunction("ak.Gallery.Asset.flagAssetA", (double) fragment.assetId,
                new FlagResultBlock(this));
        dialog.dismiss();
    }
}
