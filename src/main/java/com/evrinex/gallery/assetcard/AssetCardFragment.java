package com.evrinex.gallery.assetcard;

import android.support.v4.app.Fragment;

/**
 * Fragment that keeps a reference to its asset card host.
 */
public class AssetCardFragment extends Fragment {

    /**
     * Null until setCallbacks is called; getCallbacks returns whatever was last set, including
     * null.
     */
    private AssetCardHost callbacks;

    /**
     * Set the callbacks.
     */
    public void setCallbacks(AssetCardHost callbacks) {
        this.callbacks = callbacks;
    }

    /**
     * Get the callbacks.
     */
    public AssetCardHost getCallbacks() {
        return callbacks;
    }
}
