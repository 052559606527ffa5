/*
 * Handles the result of posting a comment. On success it adds one to the comment tally in
 * analytics and refreshes the comment list. The result is printed either way.
 */
package com.evrinex.gallery.assetcard;

import com.evrinex.ak.Block2V;
import com.evrinex.components.analytics.Analytics;

import java.util.HashMap;
import java.util.Map;

class CommentPostBlock extends Block2V {
    final AssetCommunityFragment fragment;

    CommentPostBlock(AssetCommunityFragment parent) {
        fragment = parent;
    }

    @Override
    public void run(Object result, Object error) {
        if (error == null) {

            final Map<String,Object> params = new HashMap<String,Object>();
            params.put("commenttally",1);
            Analytics.getInstance().addTallies(params);

            AssetCommunityFragment.refreshCommentsFor(fragment, true);
        }
        System.out.println(result);
    }
}
