/*
 * A Parcelable list of slide drawable resource ids, carried in the Intent extras that
 * SlideShowActivity reads. writeToParcel writes the count and then each id; readFromParcel reads
 * them back in that same order, so the two methods must change together. CREATOR rebuilds
 * instances through the Parcel constructor.
 */
package com.evrinex.components.onboarding;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Slides implements Parcelable {
    private ArrayList<Integer> slideIds = new ArrayList<Integer>();

    public Slides() {
        super();
    }

    public Slides(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Returns the live list, not a copy, so callers share it.
     */
    public ArrayList<Integer> getSlideIds() {
        return slideIds;
    }

    public void addSlide(int slideId) {
        slideIds.add(slideId);
    }

    /**
     * Appends to the current list; when called through CREATOR the list starts out empty.
     */
    public void readFromParcel(Parcel in) {
        int size = in.readInt();
        for (int i = 0; i < size; ++i) {
            slideIds.add(in.readInt());
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(slideIds.size());
        for (Integer slideId : slideIds) {
            dest.writeInt(slideId);
        }
    }

    public static final Creator<Slides> CREATOR = new Creator<Slides>() {
        public Slides createFromParcel(Parcel in) {
            return new Slides(in);
        }

        public Slides[] newArray(int size) {
            return new Slides[size];
        }
    };
}
