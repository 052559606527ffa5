/*
 * Turns a leftward horizontal drag on a ListView row into a slide that uncovers the row's delete
 * button, and slides the row back otherwise. onTouch finds the touched row on ACTION_DOWN and
 * follows the finger on ACTION_MOVE once the drag passes the slop test. On ACTION_UP it decides
 * from distance or fling speed whether to leave the row open. When that slide ends,
 * attachDeleteClick arms the delete view, whose click calls the callbacks and closes the row. The
 * scroll listener from createScrollListener blocks new swipes while the user drags the list.
 */
package com.evrinex.Catch.processingpanel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evrinex.Catch.R;
import com.evrinex.utility.Logger;

import java.util.HashMap;

public class SwipeItemTouchListener implements View.OnTouchListener {

    /**
     * Adapter position of the row being swiped, or INVALID_POSITION between gestures and after a
     * delete click.
     */
    int swipePosition;

    /**
     * Length of each slide animation in milliseconds, taken from the platform's short animation
     * time.
     */
    long animDuration;

    ListView listView;
    // Cached ViewConfiguration and system-wide constant values
    private int slopOffset;
    /**
     * Distance in pixels a finger must travel before a drag counts as a swipe.
     */
    private int touchSlop;

    /**
     * Lower bound in pixels per second for a fling to open the row: sixteen times the system
     * minimum, so only a fast flick qualifies.
     */
    private int minFlingVelocity;
    private int maxFlingVelocity;

    // Taken from the list width on the first touch
    private int viewWidth = 1;

    /**
     * Raw screen coordinates of the ACTION_DOWN that began the gesture; MOVE and UP measure their
     * deltas from them.
     */
    private float downX;

    private float downY;
    /**
     * Set once a MOVE passes the swipe test and kept until UP or CANCEL; only then does the row
     * follow the finger or qualify to stay open.
     */
    private boolean swiping;

    /**
     * Obtained on a swipeable ACTION_DOWN and recycled on UP or CANCEL; null means no gesture is
     * tracked, so MOVE, UP and CANCEL do nothing.
     */
    private VelocityTracker velocityTracker;

    /**
     * Sliding layout inside the touched row, found by id on ACTION_DOWN.
     */
    private View swipingView;


    private View deleteView;

    /**
     * While true, ACTION_DOWN and ACTION_MOVE are ignored.
     */
    private boolean swipeDisabled;

    SwipeItemCallbacks callbacks;
    /**
     * Positions whose delete button is armed: added when an open animation ends, removed on delete
     * click or when a later gesture on that row does not open it.
     */
    @SuppressLint("UseSparseArrays")
	HashMap<Integer, Boolean> activeItems = new HashMap<Integer, Boolean>();

    /**
     * Thresholds come from the list's ViewConfiguration, so they are scaled for the device
     * density.
     */
    public SwipeItemTouchListener(final ListView listView, final SwipeItemCallbacks callbacks) {
        ViewConfiguration vc = ViewConfiguration.get(listView.getContext());
        touchSlop = vc.getScaledTouchSlop();
        minFlingVelocity = vc.getScaledMinimumFlingVelocity() * 16;
        maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
        animDuration = listView.getContext().getResources().getInteger(android.R.integer.config_shortAnimTime);
        this.listView = listView;
        this.callbacks = callbacks;
    }

    // Setup and attach a Delete view with Click Listener and transform the stored View for current Position
    final void attachDeleteClick(final View swipingView, final int position, final View deleteView) {
        // A row without a delete view is left as is; otherwise the button becomes clickable and
        // its position is recorded as armed.
        if (deleteView != null) {
            deleteView.setClickable(true);
            // delete button shown for item in this position
            activeItems.put(position, true);
            logActiveItems();

            // The listener captures position and swipingView from the gesture that opened the row,
            // so a later click still acts on them after the fields were cleared.
            deleteView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    //delete
                    callbacks.onDeleteItem(listView, position);
                    swipePosition = ListView.INVALID_POSITION;
                    // deleted. no more delete button
                    activeItems.remove(position);
                    deleteView.setClickable(false);
                    // reset the position of the view
                    swipingView.animate()
                            .translationX(0)
                            .setDuration(animDuration)
                            .setListener(null);
                    logActiveItems();


                }
            });
        }
    }


    // logging active items
    final void logActiveItems() {
        // Logs every armed position, or a single line when none are armed.
        for (Integer key : activeItems.keySet()) {
            Logger.logError("active item map > ", key + " : " + activeItems.get(key));
        }
        if (activeItems.size() == 0) {
            Logger.logError("active item map > ", " map empty ");
        }
    }

    /**
     * The listener must be attached to the same ListView; it turns swiping off during
     * touch-scrolling and back on for idle or fling states.
     */
    public AbsListView.OnScrollListener createScrollListener() {

        AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {


            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                setSwipeEnabled(scrollState != AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }
        };

        return onScrollListener;
    }

    public void setSwipeEnabled(boolean enabled) {
        swipeDisabled = !enabled;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {

        // Only a MOVE that is actively swiping returns true; every other event falls through to
        // the list and its rows.
        boolean consumed = false;

        // The list width is 0 before layout, so it is read again on each event until it reaches at
        // least 2.
        if (viewWidth < 2)
            viewWidth = listView.getWidth();


        switch (event.getActionMasked()) {

            case MotionEvent.ACTION_DOWN: {

                if (swipeDisabled) break;

                Rect listViewRect = new Rect();
                //retrieve number for child views currently attached
                int childCount = listView.getChildCount();
                int[] listViewCoords = new int[2];
                listView.getLocationOnScreen(listViewCoords);
                // Converts the raw screen point into the list's coordinate space so it can be
                // compared with each child's hit rectangle.
                int x = (int) event.getRawX() - listViewCoords[0];
                int y = (int) event.getRawY() - listViewCoords[1];
                View child;
                for (int i = 0; i < childCount; i++) {
                    //get view of child
                    child = listView.getChildAt(i);
                    child.getHitRect(listViewRect);
                    // if touched childview found, break from loop
                    if (listViewRect.contains(x, y)) {
                        swipingView = child.findViewById(R.id.cq_sliding_layout);
                        deleteView = child.findViewById(R.id.cq_action_delete);
                        break;
                    }
                }

                if (swipingView != null) {

                    downX = event.getRawX();
                    downY = event.getRawY();
                    // Maps the row to its adapter position, which accounts for scrolling, so
                    // callbacks get data indices rather than child indices.
                    swipePosition = listView.getPositionForView(swipingView);

                    if (!callbacks.canSwipeItem(swipePosition)) {
                        // We cannot swipe this item, set all touched views to null and
                        // pass the event through to the child view.
                        swipingView = null;
                        deleteView = null;
                        break;
                    }

                    // A tracker is only obtained for a swipeable row, which is what enables the
                    // MOVE and UP branches.
                    velocityTracker = VelocityTracker.obtain();
                    velocityTracker.addMovement(event);
                }
                // Disarms the delete button at the start of each touch; attachDeleteClick sets it
                // clickable again only after an open animation ends.
                if (deleteView != null) {
                    // Clear out the clickable props, this may be set to true
                    // if a Delete button is shown
                    deleteView.setClickable(false);

                }
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                if (velocityTracker == null || swipeDisabled) {
                    break;
                }

                velocityTracker.addMovement(event);
                float deltaX = event.getRawX() - downX;
                float deltaY = event.getRawY() - downY;
                // A swipe starts only for a leftward drag longer than the slop whose vertical
                // travel is under half the horizontal: with slop 16, dx -40 and dy 15 qualifies,
                // dy 25 does not.
                if (deltaX < 0 && Math.abs(deltaX) > touchSlop && Math.abs(deltaY) < Math.abs(deltaX) / 2) {
                    swiping = true;
                    // deltaX is negative here, so slopOffset is -touchSlop and the row starts from
                    // where the slop was crossed: with slop 16 and dx -40 the row moves -24.
                    slopOffset = (deltaX > 0) ? touchSlop : -touchSlop;
                    // Keeps the list and its parents from taking over the gesture as a scroll.
                    listView.requestDisallowInterceptTouchEvent(true);

                    // Cancel ListView's touch (un-highlighting the item)
                    MotionEvent cancelEvent = MotionEvent.obtain(event);
                    // The copy keeps the pointer index bits and is recycled after use, since
                    // MotionEvent.obtain draws from a pool.
                    cancelEvent.setAction(MotionEvent.ACTION_CANCEL | (event.getActionIndex() << MotionEvent.ACTION_POINTER_INDEX_SHIFT));
                    listView.onTouchEvent(cancelEvent);
                    cancelEvent.recycle();
                }
                if (swiping) {
                    swipingView.setTranslationX(deltaX - slopOffset);
                    consumed = true;
                }
                break;
            }

            case MotionEvent.ACTION_UP: {
                // No tracker means the gesture never started on a swipeable row, so nothing is
                // animated or reset.
                if (velocityTracker == null) {
                    break;
                }
                float deltaX = event.getRawX() - downX;
                velocityTracker.addMovement(event);
                // Velocities are in pixels per second to match the fling bounds.
                velocityTracker.computeCurrentVelocity(1000);
                float velocityX = velocityTracker.getXVelocity();
                float absVelocityX = Math.abs(velocityX);
                float absVelocityY = Math.abs(velocityTracker.getYVelocity());
                boolean dismiss = false;


                // The row stays open if dragged past a quarter of the list width, or flung mostly
                // horizontally within the bounds in the drag's direction: on a 1080 px list a 300
                // px drag suffices, a 200 px one needs the fling.
                if (Math.abs(deltaX) > viewWidth / 4 && swiping)
                    dismiss = true;
                else if (minFlingVelocity <= absVelocityX && absVelocityX <= maxFlingVelocity
                        && absVelocityY < absVelocityX && swiping)
                    dismiss = (velocityX < 0) == (deltaX < 0);

                else
                    dismiss = false;


                // INVALID_POSITION here means the row has no adapter position, so it is closed
                // instead.
                if (dismiss && swipePosition != ListView.INVALID_POSITION) {

                    // Copies are needed because the fields are cleared below before the animation
                    // ends.
                    final View newSwipingView = swipingView;
                    final View newDeleteView = deleteView;
                    final int fSwipePosition = swipePosition;

                    // Slide out to delete; on end draw delete button
                    int width = deleteView != null ? deleteView.getWidth() : 0;
                    // Slides by the delete button's width, or by half the list width when there is
                    // no button or it is not yet measured.
                    width = width == 0 ? viewWidth / 2 : width;

                    swipingView
                            .animate()
                            .translationX(-width)
                            .setDuration(animDuration)
                            .setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    attachDeleteClick(newSwipingView, fSwipePosition, newDeleteView);
                                }
                            });
                } else {
                    // clicked on a normal item - keep in inactive list
                    if (swipePosition != ListView.INVALID_POSITION) {
                        // A row that was not opened reports a cancelled swipe and loses any armed
                        // entry, so tapping an open row closes it.
                        if (swipingView != null)
                            callbacks.onSwipeCancelled(listView, swipePosition);
                        // reset all
                        activeItems.remove(swipePosition);
                    }
                    swipingView
                            .animate()
                            .translationX(0)
                            .setDuration(animDuration)
                            .setListener(null);

                }
                // Clears per-gesture state so the next ACTION_DOWN starts fresh; nulling the
                // tracker keeps it from being recycled twice.
                velocityTracker.recycle();
                velocityTracker = null;
                downX = 0;
                downY = 0;
                swipingView = null;
                deleteView = null;
                swipePosition = AdapterView.INVALID_POSITION;
                swiping = false;
                break;
            }

            case MotionEvent.ACTION_CANCEL: {
                if (velocityTracker == null) {
                    break;
                }

                // Cancel snaps the row back only if it had started moving, and unlike UP leaves
                // activeItems and the callbacks untouched.
                if (swipingView != null && swiping) {
                    // cancel
                    swipingView
                            .animate()
                            .translationX(0)
                            .setDuration(animDuration)
                            .setListener(null);
                }
                velocityTracker.recycle();
                velocityTracker = null;
                downX = 0;
                downY = 0;
                swipingView = null;
                if (deleteView != null)
                    deleteView.setClickable(false);
                deleteView = null;
                swipePosition = AdapterView.INVALID_POSITION;
                swiping = false;
                break;
            }
        }

        return consumed;
    }

}
