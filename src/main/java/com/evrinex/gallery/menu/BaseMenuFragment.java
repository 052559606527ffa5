package com.evrinex.gallery.menu;

import android.support.v4.app.Fragment;

import com.evrinex.gallery.GalleryHost;

/**
 * Base for menu fragments. It keeps the host given to setListener, and subclasses decide how a
 * menu id is highlighted.
 */
public abstract class BaseMenuFragment extends Fragment {

    /**
     * Null until setListener is called.
     */
    private GalleryHost listener;

    /**
     * Sets the listener.
     */
    public void setListener(GalleryHost listener) {
        this.listener = listener;
    }

    /**
     * Selects the view for the given menu id.
     */
    public abstract void selectMenuItem(int menuId);
}
