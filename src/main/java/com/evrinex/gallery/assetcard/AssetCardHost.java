package com.evrinex.gallery.assetcard;

import android.graphics.Bitmap;
import android.graphics.Rect;

import java.util.TreeMap;

/**
 * Implemented by the screen that hosts an asset card. AssetCardFragment holds one through
 * setCallbacks and getCallbacks, so fragments can ask it for overlays, panels, the crop rect, a
 * snapshot and camera parameters.
 */
public interface AssetCardHost {

    /**
     * Hides the crop overlay.
     */
    public void hideCropOverlay();

    /**
     * Shows the crop overlay.
     */
    public void showCropOverlay();

    /**
     * Opens the profile of the given user.
     *
     * @param userId the id of the user
     * @param userName the name of the user
     */
    public void openUserProfile(int userId, String userName);

    /**
     * Shows the panel of the given mode.
     *
     * @param mode 0 community, 1 edit, 2 approve
     * @param assetData the asset's form data for the edit panel
     */
    public void showPanel(int mode, Object assetData);

    /**
     * @return the crop rect
     */
    public Rect getCropRect();

    /** Leaves the asset for the gallery. */
    public void returnToGallery();

    /** Returns a snapshot bitmap. */
    public Bitmap getSnapshot();

    /** Returns the camera parameters. */
    public TreeMap<String, Object> getCameraParams();
}
