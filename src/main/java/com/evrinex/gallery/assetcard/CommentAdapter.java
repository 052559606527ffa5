/*
 * Supplies the rows of an asset's comment list from a Vector of CommentItem. The overrides below
 * read counts and items from that vector, not from the ArrayAdapter's own list. getView picks a
 * right-aligned row when the comment's author id equals the signed-in marketplace user id, and a
 * left-aligned row otherwise. It then fills in the text, the author and an optional avatar.
 * setImageLoader must be called before any row with an avatar URL is drawn, because getView uses
 * the loader without a null check.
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

public class CommentAdapter extends ArrayAdapter {
    /**
     * This is the same Vector object the caller passed in; setComments changes its contents in
     * place and never replaces the reference, so the caller's vector changes too.
     */
    private Vector<CommentItem> comments = null;
    private LayoutInflater inflater = null;
    private ImageLoader imageLoader;

    /**
     * textViewResourceId goes only to the superclass; rows come from this class's own layouts in
     * getView.
     */
    public CommentAdapter(Context context, int textViewResourceId, Vector<CommentItem> comments) {
        super(context, textViewResourceId);
        inflater = LayoutInflater.from(context);
        this.comments = comments;
    }

    /**
     * Returns null only when no vector was given; an index outside 0..size-1 makes Vector.get
     * throw.
     */
    public CommentItem getComment(int index) {
        return comments != null ? comments.get(index) : null;
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    /**
     * Clears the held vector and then copies the new items into it, so the adapter keeps its
     * original vector; notifyDataSetChanged makes the list query getCount and getView again.
     */
    public void setComments(Vector<CommentItem> comments) {
        this.comments.removeAllElements();
        this.comments.addAll(comments);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return comments != null ? comments.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return getComment(position);
    }

    @Override
    public long getItemId(int position) {
        // The comment's id becomes the row id; 0 is returned only when the vector is null.
        return comments != null ? comments.get(position).getCommentId() : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        final CommentItem currentEntry = comments.get(position);
        // getUserId is checked for null first, because comparing it with the int author id unboxes
        // it; for example, author 42 with signed-in user 42 gets the right-aligned row.
        if (null != MarketplaceClient.getInstance().getUserId()
                && currentEntry.getAuthorId() == MarketplaceClient.getInstance()
                .getUserId()) {
            // A recycled view is kept only when its id equals the wanted layout id; otherwise a
            // new row is inflated with no parent.
            if (view == null || view.getId() != LayoutIds.asset_community_comment_row_right) {

                view = inflater.inflate(LayoutIds.asset_community_comment_row_right, null);
            }
        } else {
            if (view == null || view.getId() != LayoutIds.asset_community_comment_row_left) {

                view = inflater.inflate(LayoutIds.asset_community_comment_row_left, null);
            }
        }

        view.setTag("commentItem");

        TextView comment = (TextView) view.findViewById(ViewIds.ac_comment);
        TextView author = (TextView) view.findViewById(ViewIds.ac_author);

        comment.setText(comments.get(position).getText());
        author.setText(comments.get(position).getAuthor());

        ImageView avatar = (ImageView) view.findViewById(ViewIds.ac_icon);
        // Both branches set visibility explicitly, so a recycled row never keeps the avatar state
        // of the comment it showed before.
        if (!TextUtils.isEmpty(comments.get(position).getAvatarUrl())) {
            avatar.setVisibility(View.VISIBLE);
            imageLoader.loadImage(comments.get(position).getAvatarUrl(), avatar,
                    DrawableRes.icon_avatar,
                    1);
        } else {
            avatar.setVisibility(View.GONE);
        }

        return view;
    }
}
