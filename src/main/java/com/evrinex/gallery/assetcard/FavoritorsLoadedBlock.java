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
        if (favoritors instanceof Vector) {
            Vector<TreeMap<String, Object>> comments =
                    (Vector<TreeMap<String, Object>>) favoritors;
            Vector<Object> commentEntries = new Vector<Object>();
            for (int i = 0; comments != null && i < comments.size(); i++) {
                TreeMap<String, Object> comment = comments.get(i);
                String commentAuthorName = (String) comment.get("userName");
                int commentAuthorId =
                        ((Double) comment.get("userId")).intValue();
                String commentBody = commentAuthorName
                        + fragment.getResources().getString(ResourceIds.label_gallery_asset_detail_favcapture);
                String commentImage = (String) comment.get("userAvatar");
                LikeItem item = new LikeItem(commentBody, commentAuthorName,
                        commentAuthorId, i, commentImage);
                commentEntries.add(item);
            }
            AssetCommunityFragment.showLikesFor(fragment, commentEntries);
        }
    }
}
