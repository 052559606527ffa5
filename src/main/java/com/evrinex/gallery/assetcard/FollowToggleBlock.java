/*
 * Handles the result of a follow or unfollow request by flipping the fragment's follow state and
 * telling the user.
 */
package com.evrinex.gallery.assetcard;

import com.evrinex.ak.Block2V;
import com.evrinex.components.analytics.Analytics;
import com.evrinex.gallery.DrawableRes;
import com.evrinex.gallery.ResourceIds;
import com.evrinex.gallery.feedback.ToastHelper;

import java.util.HashMap;
import java.util.Map;

class FollowToggleBlock extends Block2V {
    final AssetCommunityFragment fragment;

    FollowToggleBlock(AssetCommunityFragment parent) {
        fragment = parent;
    }

    @Override
    public void run(Object result, Object error) {
        if (error == null) {
            // The flag flips only when no error came back, so a failed request leaves both the
            // icon and the state as they were.
            fragment.isFollowing = !fragment.isFollowing;
            fragment.updateFollowIcon();
            // Following shows the author's name with the following icon and counts one follow
            // tally. Unfollowing shows a different toast and adds no tally.
            if (fragment.isFollowing) {
                ToastHelper.showImageToast(ResourceIds.msg_now_following,
                        DrawableRes.icon_user_following, fragment.authorName, fragment.getActivity());
                final Map<String,Object> params = new HashMap<String,Object>();
                params.put("followtally",1);
                Analytics.getInstance().addTallies(params);
            } else {
                ToastHelper.showImageToast(ResourceIds.msg_now_unfollowing,
                        DrawableRes.icon_user_unfollow_message, fragment.authorName,
                        fragment.getActivity());
            }
        }
    }
}
