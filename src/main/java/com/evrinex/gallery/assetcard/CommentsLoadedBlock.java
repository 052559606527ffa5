/*
 * Runs once comments have loaded and ignores its own result and error. It reads the raw comment
 * collection for the comment sub-area through Reflection, turns each entry into a CommentItem and
 * hands the list to the community fragment.
 */
package com.evrinex.gallery.assetcard;

import com.evrinex.ak.Block2V;
import com.evrinex.ak.Reflection;
import com.evrinex.gallery.area.MarketplaceSubArea;

import java.util.TreeMap;
import java.util.Vector;

class CommentsLoadedBlock extends Block2V {
    final AssetCommunityFragment fragment;

    CommentsLoadedBlock(AssetCommunityFragment parent) {
        fragment = parent;
    }

    @Override
    public void run(Object result, Object error) {
        Object rawComments = Reflection.callFunction("ak.Gallery.getRawCollection",
                MarketplaceSubArea.eMPCommentSubArea.getKey());
        // Nothing is shown unless the collection is a Vector; an empty Vector shows an empty list.
        if (rawComments instanceof Vector) {
            Vector<TreeMap<String, Object>> comments =
                    (Vector<TreeMap<String, Object>>) rawComments;
            Vector<Object> commentEntries = new Vector<Object>();
            for (int i = 0; comments != null && i < comments.size(); i++) {
                TreeMap<String, Object> comment = comments.get(i);
                // The author id arrives as a Double and is truncated to an int, so each entry must
                // hold a numeric commentAuthorId.
                int commentAuthorId =
                        ((Double) comment.get("commentAuthorId")).intValue();
                String commentAuthorName = (String) comment.get("commentAuthorName");
                String commentBody = (String) comment.get("commentBody");
                String commentImage = (String) comment.get("commentAuthorImage");
                // The loop index becomes the item's position; for example, the third comment gets
                // 2.
                CommentItem item = new CommentItem(i, commentBody, commentAuthorName,
                        commentAuthorId, commentImage);
                commentEntries.add(item);
            }
            AssetCommunityFragment.showCommentsFor(fragment, commentEntries);
        }
    }
}
