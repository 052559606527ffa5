package com.evrinex.Catch.processingpanel;

import android.widget.ListView;

/**
 * Implemented by the list owner; SwipeItemTouchListener calls these with the list being swiped.
 */
public interface SwipeItemCallbacks {
    /**
     * Dismisses the item at the given {@code position} upon swiping. Used to
     * implement the list item removal.
     */
    public void onDeleteItem(ListView listView, int position);

    /**
     * Called when a released row slides back without showing its delete view.
     */
    public void onSwipeCancelled(ListView listView, int position);

    /**
     * Returns {@code true} if this item can be swiped. Return {@code false} to
     * prevent this particular item from being swiped.
     */
    public boolean canSwipeItem(int position);
}
