/*
 * Fills in the asset author's details once member info arrives.
 */
package com.evrinex.gallery.assetcard;

import com.evrinex.ak.Block2V;
import com.evrinex.gallery.DrawableRes;
import com.evrinex.marketplace.MemberInfoParser;

import java.util.TreeMap;

class MemberInfoBlock extends Block2V {
    final AssetCommunityFragment fragment;

    MemberInfoBlock(AssetCommunityFragment parent) {
        fragment = parent;
    }

    @Override
    public void run(Object result, Object error) {
        TreeMap<String, Object> memberInfo = (TreeMap<String, Object>) result;
        // The name is kept in authorName, which FollowToggleBlock later shows in its toasts.
        fragment.authorName = MemberInfoParser.getUserName(memberInfo);
        fragment.authorNameView.setText(fragment.authorName);
        // The avatar is loaded only when the fragment has an image loader, using icon_avatar as
        // the fallback image.
        if (fragment.imageLoader != null) {
            fragment.imageLoader.loadImage(MemberInfoParser.getUserAvatar(memberInfo),
                    fragment.authorImage, DrawableRes.icon_avatar, 1);
        }
    }
}
