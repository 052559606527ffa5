/*
 * Animates the height of the panel's glContainer by rewriting its layout params on every frame and
 * requesting layout. The start height is read once, in the constructor. Each frame sets the height
 * to start plus or minus distance times the interpolated time. For example, with start 400,
 * distance 200 and expanding, the height is 500 at 0.5 and 600 at 1.0.
 */
package com.evrinex.gallery.assetcard;

import android.view.animation.Animation;
import android.view.animation.Transformation;

final class PanelSlideAnimation extends Animation {
    final AssetSlidingUpPanelLayout panel;
    private float progress = 0.0f;
    private boolean expanding = false;
    private int distance = 0;
    private int startHeight = 0;

    public PanelSlideAnimation(AssetSlidingUpPanelLayout panel, boolean expand, int distance) {
        super();
        this.panel = panel;
        this.expanding = expand;
        this.distance = distance;
        // The height must be read when the animation is built, before any frame changes it; a
        // later read would add the distance to an already moved height.
        this.startHeight = panel.glContainer.getHeight();
    }

    private void expand() {
        panel.glContainer.getLayoutParams().height = (int) (startHeight + (distance * progress));
        panel.glContainer.requestLayout();
    }

    private void collapse() {
        panel.glContainer.getLayoutParams().height = (int) (startHeight - (distance * progress));
        panel.glContainer.requestLayout();
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);
        progress = interpolatedTime;
        if (expanding) {
            expand();
        } else {
            collapse();
        }
    }
}
