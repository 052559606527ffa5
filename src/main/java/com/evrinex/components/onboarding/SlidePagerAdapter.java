/*
 * Builds the ViewPager's pages, one ImageView per drawable resource id in slideIds, scaled with
 * CENTER_INSIDE. It works directly on the owning SlideShowActivity. The constructor sets the
 * activity's context, which is then used to create each view. Every new view becomes the
 * activity's currentSlideView, and after its first layout the image's translation offsets are
 * written into the activity's slideMargins, where the done button positioning reads them. Callers
 * that replace the list through setSlideIds must then call notifyDataSetChanged.
 */
package com.evrinex.components.onboarding;

import android.content.Context;
import android.graphics.Matrix;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import java.util.ArrayList;

class SlidePagerAdapter extends PagerAdapter {

    final SlideShowActivity activity;
    private ArrayList<Integer> slideIds;

    /**
     * The list reference is stored as given, so later changes to the caller's list show up here.
     */
    public SlidePagerAdapter(SlideShowActivity activity, Context context,
            ArrayList slideIds) {
        super();
        this.activity = activity;
        this.activity.context = context;
        this.slideIds = slideIds;
    }

    public void setSlideIds(ArrayList<Integer> slideIds) {
        this.slideIds = slideIds;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((ImageView) object);
    }

    @Override
    public int getCount() {
        // Drives the number of pages the ViewPager shows, so an empty list gives no pages.
        return slideIds.size();
    }

    @Override
    public Object instantiateItem(View container, int position) {
        View retVal = null;

        // A null list or an out-of-range position yields null and adds nothing to the container.
        if (null != slideIds && position < slideIds.size()) {
            int nextSlideId = slideIds.get(position);
            ImageView imageView = new ImageView(activity.context);
            imageView.setImageResource(nextSlideId);
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

            // Overwritten on every instantiation, and ViewPager also instantiates neighbouring
            // pages, so this is the latest page created rather than necessarily the one on screen.
            activity.currentSlideView = imageView;

            ((ViewPager) container).addView(activity.currentSlideView);

            // Record the image offsets once laid out so the done button can be positioned over the slide
            final ViewTreeObserver vto = imageView.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    float values[] = new float[9];
                    imageView.getImageMatrix().getValues(values);
                    // The matrix translation is the gap CENTER_INSIDE leaves around the image; for
                    // example, a 600px-tall image in a 1000px-tall view gives MTRANS_Y = 200.
                    activity.slideMargins[0] = (int) values[Matrix.MTRANS_Y];
                    activity.slideMargins[1] = (int) values[Matrix.MTRANS_X];
                    // Removing the listener after the first callback stops later layout passes
                    // from overwriting the recorded margins.
                    vto.removeGlobalOnLayoutListener(this);
                }
            });

            retVal = activity.currentSlideView;
        }

        return retVal;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page's key object is its own view, which is what instantiateItem returns.
        return view == object;
    }
}
