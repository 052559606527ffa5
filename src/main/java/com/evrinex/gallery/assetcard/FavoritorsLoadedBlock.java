/*
 * Runs once favorites have loaded and ignores its own result and error. It reads the raw favoritor
 * collection through Reflection, builds a LikeItem for each user and hands the list to the
 * community fragment.
 */
package com.evrinex.gallery.assetcard;

import com.evrinex.ak.Block2V;
import com.evrinex.ak.Reflection;
import com.evrinex.gallery.ResourceIds;
import com.evrinex.gallery.area.MarketplaceSubArea;

import java.util.TreeMap;
import java.util.Vector;

class FavoritorsLoadedBlock extends Block2V {
    final AssetCommunityFragment fragment;

    FavoritorsLoadedBlock(AssetCommunityFragment parent) {
        fragment = parent;
    }

    @Override
    public void run(Object result, Object error) {
        Object favoritors =  Reflection.callFunction("ak.Gallery.getRawCollection",
                MarketplaceSubArea.eMPFavoritorSubArea.getKey());
        // Nothing is shown unless the collection is a Vector.
        if (favoritors instanceof Vector) {
            Vector<TreeMap<String, Object>> favoritorList =
                    (Vector<TreeMap<String, Object>>) favoritors;
            Vector<Object> likeEntries = new Vector<Object>();
            for (int i = 0; favoritorList != null && i < favoritorList.size(); i++) {
                TreeMap<String, Object> favoritor = favoritorList.get(i);
                String userName = (String) favoritor.get("userName");
                // The user id arrives as a Double and is truncated, so each entry needs a numeric
                // userId.
                int userId =
                        ((Double) favoritor.get("userId")).intValue();
                // The label resource is appended right after the user name, so any spacing between
                // them has to come from the resource text.
                String likeText = userName
                        + fragment.getResources().getString(ResourceIds.label_gallery_asset_detail_favcapture);
                String userAvatar = (String) favoritor.get("userAvatar");
                // The loop index i is passed as the item's position.
                LikeItem item = new LikeItem(likeText, userName,
                        userId, i, userAvatar);
                likeEntries.add(item);
            }
            AssetCommunityFragment.showLikesFor(fragment, likeEntries);
        }
    }
}
