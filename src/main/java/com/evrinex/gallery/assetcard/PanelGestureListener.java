/*
 * When a single tap is confirmed, it toggles the asset panel and returns togglePanel's result as
 * the handled flag.
 */
package com.evrinex.gallery.assetcard;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class PanelGestureListener extends GestureDetector.SimpleOnGestureListener
{

    final AssetSlidingUpPanelLayout panelLayout;

    PanelGestureListener(AssetSlidingUpPanelLayout layout)
    {
        panelLayout = layout;
    }

    public boolean onSingleTapConfirmed(MotionEvent event)
    {
        return panelLayout.togglePanel();
    }
}
