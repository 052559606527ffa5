package com.evrinex.gallery.assetcard;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class PanelGestureListener extends GestureDetector.SimpleOnGestureListener
{

    final AssetSlidingUpPanelLayout panelLayout;

    PanelGestureListener(AssetSlidingUpPanelLayout _panelLayout)
    {
        panelLayout = _panelLayout;
    }

    public boolean onSingleTapConfirmed(MotionEvent motionevent)
    {
        return panelLayout.togglePanel();
    }
}
