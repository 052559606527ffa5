/*
 * Plain mutable holder of image options whose public fields start at the defaults below.
 */
package com.evrinex.gallery.image;

public class ImageOptions {
    public int sourceKind = 1;

    public int rotation = 0;

    public int scaleMethod = 2;

    public boolean keepAspectRatio = true;
}
