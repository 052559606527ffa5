/*
 * Parcelable creator for ImageMetadata: it rebuilds an instance through the package-private Parcel
 * constructor and allocates typed arrays.
 */
package com.evrinex.gallery.image;

import android.os.Parcel;
import android.os.Parcelable;

class ImageMetadataCreator implements Parcelable.Creator<ImageMetadata> {
    @Override
    public ImageMetadata createFromParcel(Parcel source) {
        return new ImageMetadata(source);
    }

    @Override
    public ImageMetadata[] newArray(int size) {
        return new ImageMetadata[size];
    }
}
