package com.evrinex.gallery.image;

public class ImageOptions {
    public int sourceKind = 1;

    public int fitMode = 0;

    public int sampleSize = 2;

    public boolean enabled = true;
}
