/*
 * Supplies one row per tag from a Vector of TagItem, and each row shows the tag's name. With only
 * one row layout, any recycled view is reused without checking it. getTags returns the vector the
 * adapter reads from, so changes made through it show up the next time the list asks for rows.
 */
package com.evrinex.gallery.assetcard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evrinex.gallery.LayoutIds;
import com.evrinex.gallery.ViewIds;

import java.util.Vector;

public class TagAdapter extends ArrayAdapter {

    private Vector<TagItem> tags = null;
    private LayoutInflater inflater = null;

    public TagAdapter(Context context, int textViewResourceId, Vector<TagItem> tags) {
        super(context, textViewResourceId);
        inflater = LayoutInflater.from(context);
        this.tags = tags;
    }

    /**
     * Returns null when no vector was given; getItem delegates here, and an out-of-range index
     * makes Vector.get throw.
     */
    public TagItem getTag(int index) {
        return tags != null ? tags.get(index) : null;
    }

    public Vector<TagItem> getTags() {
        return tags;
    }

    @Override
    public int getCount() {
        return tags != null ? tags.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return getTag(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = inflater.inflate(LayoutIds.asset_community_tag_row, null);
        }

        view.setTag("tagItem");

        TextView tag = (TextView) view.findViewById(ViewIds.at_tag);

        tag.setText(tags.get(position).getName());

        return view;
    }
}
