/*
 * Applies the loaded follow state. On success it enables the follow button, sets isFollowing from
 * the result and updates the icon; on error it changes nothing.
 */
package com.evrinex.gallery.assetcard;

import com.evrinex.ak.Block2V;

class FollowStatusBlock extends Block2V {
    final AssetCommunityFragment fragment;

    FollowStatusBlock(AssetCommunityFragment parent) {
        fragment = parent;
    }

    @Override
    public void run(Object result, Object error) {
        if (error == null) {
            fragment.followEnabled = true;
            fragment.followButton.setEnabled(fragment.followEnabled);
            fragment.isFollowing = false;
            // A null result leaves isFollowing false; any other result must be a Boolean.
            if (result != null) {
                fragment.isFollowing = (Boolean) result;
            }
            fragment.followButton.setEnabled(fragment.followEnabled);
            fragment.updateFollowIcon();
        }
    }
}
