/*
 * Forwards clicks on the card's back button to AssetDetailFragment.onBackButtonPressed.
 */
package com.evrinex.gallery.assetcard;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final AssetDetailFragment fragment;

    BackClickListener(AssetDetailFragment parent) {
        fragment = parent;
    }

    @Override
    public void onClick(View view) {
        fragment.onBackButtonPressed(view);
    }
}
