package com.evrinex.gallery.assetcard;

import android.graphics.Bitmap;
import android.graphics.Rect;

import java.util.TreeMap;

public interface AssetCardHost {

    /**
     * Shows the progress UI.
     */
    public void showProgress();

    /**
     * Hides the progress UI.
     */
    public void hideProgress();

    /**
     * Puts the given string under the given key.
     *
     * @param key the key for the string
     * @param val particular string
     */
    public void putString(int key, String val);

    /**
     * Puts the given object under the given key.
     *
     * @param key the key for the object
     * @param val particular object
     */
    public void putObject(int key, Object val);

    /**
     * @return the visible rect
     */
    public Rect getVisibleRect();

    /** Refreshes the host. */
    public void refresh();

    /** Returns a snapshot bitmap. */
    public Bitmap getSnapshot();

    /** Returns the parameter map. */
    public TreeMap<String, Object> getParams();
}
