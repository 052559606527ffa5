/*
 * Supplies the rows of an asset's like list from a Vector of LikeItem, the same way the comment
 * list is built. Counts, items and row ids come from the vector held since construction. getView
 * chooses a right-aligned row for likes by the signed-in marketplace user and a left-aligned row
 * for likes by anyone else. It fills the message and author, then loads or hides the avatar.
 * setLikes replaces the vector's contents in place and redraws. setImageLoader must run before a
 * row with an avatar URL is shown.
 */
package com.evrinex.gallery.assetcard;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrinex.gallery.DrawableRes;
import com.evrinex.gallery.LayoutIds;
import com.evrinex.gallery.ViewIds;
import com.evrinex.image.loader.ImageLoader;
import com.evrinex.marketplace.MarketplaceClient;

import java.util.Vector;

public class LikeAdapter extends ArrayAdapter {

    private Vector<LikeItem> likes = null;
    private LayoutInflater inflater = null;
    private ImageLoader imageLoader;

    public LikeAdapter(Context context, int textViewResourceId, Vector<LikeItem> likes) {
        super(context, textViewResourceId);
        inflater = LayoutInflater.from(context);
        this.likes = likes;
    }

    /**
     * Returns null when the adapter has no vector; getItem delegates here.
     */
    public LikeItem getLike(int index) {
        return likes != null ? likes.get(index) : null;
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    /**
     * Empties the held vector and copies the new likes into it, keeping the same vector object;
     * notifyDataSetChanged then makes the list rebuild its rows.
     */
    public void setLikes(Vector<LikeItem> likes) {
        this.likes.removeAllElements();
        this.likes.addAll(likes);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return likes != null ? likes.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return getLike(position);
    }

    @Override
    public long getItemId(int position) {
        // The like's own id serves as the row id, and 0 is used only when there is no vector.
        return likes != null ? likes.get
                (position).getLikeId()
                : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        final LikeItem currentEntry = likes.get
                (position);
        // The null check on getUserId comes before the == comparison, which unboxes that value
        // against the int author id; a like by user 7 while user 7 is signed in takes this branch.
        if (null != MarketplaceClient.getInstance().getUserId()
                && currentEntry.getAuthorId() == MarketplaceClient.getInstance()
                .getUserId()) {
            // A right-aligned row is inflated when there is no recycled view or when the recycled
            // view's id equals the left like row id; any other recycled view is reused as it is.
            if (view == null
                    || view.getId() ==
                    ViewIds.community_like_row_left) {

                view = inflater.inflate(LayoutIds.asset_community_like_row_right,
                        null);
            }
        } else {
            // This mirrors the branch above: a left-aligned row is inflated when there is no view
            // or when the recycled view's id equals the right like row id.
            if (view == null
                    || view.getId() ==
                    ViewIds.community_like_row_right) {

                view = inflater.inflate(LayoutIds.asset_community_like_row_left, null);
            }
        }

        view.setTag("favoriteItem");

        TextView favorite = (TextView) view.findViewById(ViewIds.al_like_msg);
        TextView author = (TextView) view.findViewById(ViewIds.al_author);

        favorite.setText(likes.get(position).getText());
        author.setText(likes.get(position)
                .getAuthor());

        ImageView avatar = (ImageView) view.findViewById(ViewIds.al_icon);
        // An empty or null avatar URL hides the icon. Setting visibility in both branches stops a
        // recycled row from showing the previous row's avatar.
        if (!TextUtils.isEmpty(likes.get(position)
                .getAvatarUrl())) {
            avatar.setVisibility(View.VISIBLE);
            imageLoader.loadImage
                    (
                            likes.get
                                    (position).getAvatarUrl(),
                            avatar,
                            DrawableRes.icon_avatar,
                            1
                    );
        } else {
            avatar.setVisibility(View.GONE);
        }

        return view;
    }
}
