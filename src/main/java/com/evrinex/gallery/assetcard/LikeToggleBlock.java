/*
 * Handles the result of toggling a like, where a null result means success.
 */
package com.evrinex.gallery.assetcard;

import com.evrinex.ak.Block1V;
import com.evrinex.components.analytics.Analytics;

import java.util.HashMap;
import java.util.Map;

class LikeToggleBlock extends Block1V {
    final AssetCommunityFragment fragment;

    LikeToggleBlock(AssetCommunityFragment parent) {
        fragment = parent;
    }

    @Override
    public void run(Object result) {
        if (result == null) {
            // Flips the local like state, counts a favorite tally only when the asset became
            // liked, redraws the like view and reloads the favorites list.
            fragment.isLiked = !fragment.isLiked;
            if (fragment.isLiked) {
                final Map<String,Object> params = new HashMap<String,Object>();
                params.put("favoritetally",1);
                Analytics.getInstance().addTallies(params);
            }
            fragment.updateLikeView();
            AssetCommunityFragment.refreshFavoritesFor(fragment, true);
        }
    }
}
