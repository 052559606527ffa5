package com.evrinex.utility.ui;

import android.view.View;

/**
 * Told of the moves of a {@link SlidingUpPanelLayout}'s panel.
 */
public interface PanelSlideListener {

    /**
     * slideOffset runs from 0 when collapsed to 1 when expanded.
     */
    void onPanelSlide(View panel, float slideOffset);

    void onPanelCollapsed(View panel);

    void onPanelExpanded(View panel);

    void onPanelAnchored(View panel);

    /**
     * Asked before a drag starts at x, y (relative to the layout).
     */
    boolean isDragBlocked(int x, int y);
}
