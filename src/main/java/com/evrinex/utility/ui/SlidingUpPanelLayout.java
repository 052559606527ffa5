/*
 * Lays out its last child as a panel over the other children and lets the user fold part of that
 * panel, the visible view, between its full height and the panel height by dragging vertically.
 * Every height change goes through setSlideOffset: it clamps the offset to 0..1, records the
 * view's full height the first time the offset leaves 1, and puts WRAP_CONTENT back when it
 * returns to 1. onInterceptTouchEvent decides on ACTION_DOWN whether a gesture may drag and takes
 * the gesture once it passes the touch slop. onTouchEvent then maps the finger's travel to an
 * offset and, on release, settles at 0 or 1. Drawing fades the other children by the offset and
 * adds a shadow strip above the panel. Touches are ignored until setVisibleView has been given a
 * view.
 */
package com.evrinex.utility.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.evrinex.res.SlidingUpPanelStyleable;

/**
 * A layout whose last child is a panel over the others. Part of the panel, its visible
 * view, folds away: dragging the drag view down collapses it to the panel height, dragging
 * it up expands it again. The panel starts expanded.
 */
public class SlidingUpPanelLayout extends RelativeLayout {

    /**
     * Height in pixels the visible view shrinks to at offset 0, read from collapsedHeight (default
     * 0).
     */
    private int panelHeight;
    private int shadowHeight;
    private int fadeColor;
    /**
     * Speed threshold in pixels per second, because onTouchEvent computes velocity over 1000 ms.
     */
    private int flingVelocity = 400;
    private int dragViewId;

    private View dragView;
    private View visibleView;
    /**
     * Full height of the visible view, captured when the offset first leaves 1; -1 means nothing
     * is captured and the view is back at WRAP_CONTENT.
     */
    private int visibleHeight = -1;
    /**
     * 1 is fully expanded and 0 fully collapsed; setSlideOffset keeps it within that range.
     */
    private float slideOffset = 1f;
    private boolean slidingEnabled = true;
    private PanelSlideListener listener;

    private final int touchSlop;
    /**
     * Drawn just above the panel's top edge, darkest at its bottom edge and fading to transparent
     * toward the top.
     */
    private final GradientDrawable shadow = new GradientDrawable(
            GradientDrawable.Orientation.BOTTOM_TOP, new int[] {0x55000000, 0x00000000});
    private VelocityTracker velocityTracker;
    /**
     * Set on ACTION_DOWN when the touch may start a drag. onTouchEvent handles only gestures that
     * have it set.
     */
    private boolean dragCandidate;
    private boolean dragging;
    /**
     * The finger's y position and the offset at ACTION_DOWN. Every move is measured from these, so
     * a drag is relative to where it began.
     */
    private float downY;
    private float downOffset;

    public SlidingUpPanelLayout(Context context) {
        this(context, null);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // A vertical move must exceed this many pixels before it counts as a drag.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Without attributes the defaults stay: panel height 0, no shadow, no fade, fling
        // threshold 400 and no drag view id.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, SlidingUpPanelStyleable.SlidingUpPanelLayout);
            panelHeight = a.getDimensionPixelSize(SlidingUpPanelStyleable.SlidingUpPanelLayout_collapsedHeight, 0);
            shadowHeight = a.getDimensionPixelSize(SlidingUpPanelStyleable.SlidingUpPanelLayout_shadowHeight, 0);
            fadeColor = a.getColor(SlidingUpPanelStyleable.SlidingUpPanelLayout_fadeColor, 0);
            flingVelocity = a.getInt(SlidingUpPanelStyleable.SlidingUpPanelLayout_flingVelocity, flingVelocity);
            dragViewId = a.getResourceId(SlidingUpPanelStyleable.SlidingUpPanelLayout_dragView, NO_ID);
            a.recycle();
        }
        setWillNotDraw(false);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The lookup waits until inflation has finished, because the children are not attached
        // while the constructor runs. A later setDragView replaces the result.
        if (dragViewId != NO_ID) {
            dragView = findViewById(dragViewId);
        }
    }

    public void setSlidingEnabled(boolean enabled) {
        slidingEnabled = enabled;
    }

    /** The part of the panel that folds away when collapsed. */
    public void setVisibleView(View view) {
        // The offset is reset while the old view is still current, so a shrunk old view gets
        // WRAP_CONTENT back. The new view then starts expanded. This path makes no listener calls.
        if (view != visibleView) {
            setSlideOffset(1f);
            visibleView = view;
        }
    }

    public void setPanelHeight(int height) {
        // The current offset is applied again so the new panel height takes effect at once. At
        // offset 1 the view stays at WRAP_CONTENT and nothing changes.
        panelHeight = height;
        setSlideOffset(slideOffset);
    }

    public void setDragView(View view) {
        dragView = view;
    }

    public void setPanelSlideListener(PanelSlideListener listener) {
        this.listener = listener;
    }

    public boolean isCollapsed() {
        // Exact comparison is reliable here because the clamp, or settle(0f), stores exactly 0.
        return slideOffset == 0f;
    }

    public void collapse() {
        // Jumps straight to collapsed with no animation. Going through settle makes the listener
        // hear onPanelSlide and onPanelCollapsed.
        settle(0f);
    }

    private View getPanel() {
        // The panel is the topmost, last-added child. It is null when the layout is empty.
        return getChildCount() > 0 ? getChildAt(getChildCount() - 1) : null;
    }

    private void setSlideOffset(float offset) {
        slideOffset = Math.max(0f, Math.min(1f, offset));
        if (visibleView == null) {
            return;
        }
        ViewGroup.LayoutParams params = visibleView.getLayoutParams();
        // At full expansion the layout params are touched only if a height was captured, so
        // repeated calls at 1 cause no relayout.
        if (slideOffset == 1f) {
            if (visibleHeight >= 0) {
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                visibleHeight = -1;
                visibleView.setLayoutParams(params);
            }
            return;
        }
        // The full height is captured once per fold and reused until the offset returns to 1.
        // Example: full height 600, panel 100, offset 0.5 gives 100 + 500 × 0.5 = 350.
        if (visibleHeight < 0) {
            visibleHeight = visibleView.getHeight();
        }
        params.height = panelHeight + (int) ((visibleHeight - panelHeight) * slideOffset);
        visibleView.setLayoutParams(params);
    }

    /**
     * Applies the offset, then calls onPanelSlide followed by exactly one state callback, chosen
     * from the clamped offset.
     */
    private void settle(float offset) {
        setSlideOffset(offset);
        if (listener == null) {
            return;
        }
        View panel = getPanel();
        listener.onPanelSlide(panel, slideOffset);
        if (slideOffset == 0f) {
            listener.onPanelCollapsed(panel);
        } else if (slideOffset == 1f) {
            listener.onPanelExpanded(panel);
        } else {
            listener.onPanelAnchored(panel);
        }
    }

    private boolean isOverDragView(int x, int y) {
        // With no drag view the whole panel acts as the handle. A target that is not shown never
        // matches.
        View target = dragView != null ? dragView : getPanel();
        if (target == null || !target.isShown()) {
            return false;
        }
        int[] own = new int[2];
        int[] other = new int[2];
        // Screen positions are subtracted to convert the target's position into this layout's
        // coordinates, where MotionEvent x and y live. Example: layout at screen y 100 and target
        // at 400 gives top 300, so a touch at y 320 on a 50 px tall target matches. Right and
        // bottom edges are exclusive.
        getLocationOnScreen(own);
        target.getLocationOnScreen(other);
        int left = other[0] - own[0];
        int top = other[1] - own[1];
        return x >= left && x < left + target.getWidth() && y >= top && y < top + target.getHeight();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With sliding off or no visible view, touches go to normal child handling.
        if (!slidingEnabled || visibleView == null) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                int x = (int) ev.getX();
                int y = (int) ev.getY();
                // Short-circuit evaluation means isDragBlocked is asked only for touches over the
                // drag view.
                dragCandidate = isOverDragView(x, y) && (listener == null || !listener.isDragBlocked(x, y));
                dragging = false;
                downY = ev.getY();
                downOffset = slideOffset;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only vertical travel counts. Returning true from here onward makes the rest of
                // the gesture go to onTouchEvent.
                if (dragCandidate && Math.abs(ev.getY() - downY) > touchSlop) {
                    dragging = true;
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A gesture that did not start as a drag candidate gets default handling.
        if (!slidingEnabled || !dragCandidate) {
            return super.onTouchEvent(ev);
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        // The distance the visible view travels between expanded and collapsed. It uses the
        // captured height while folded and the current height otherwise, with a floor of 1 so the
        // division below cannot be by zero. Example: 600 − 100 = 500.
        int range = Math.max(1, (visibleHeight >= 0 ? visibleHeight : visibleView.getHeight()) - panelHeight);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getY() - downY) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    // Moving down lowers the offset. Example: starting at 1 and moving 250 px down
                    // over a range of 500 gives 1 − 0.5 = 0.5.
                    setSlideOffset(downOffset - (ev.getY() - downY) / range);
                    if (listener != null) {
                        listener.onPanelSlide(getPanel(), slideOffset);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Velocity in pixels per second; a positive y velocity means the finger moved
                // downward.
                velocityTracker.computeCurrentVelocity(1000);
                float velocity = velocityTracker.getYVelocity();
                // The tracker is released at the end of each gesture, and the next gesture obtains
                // a fresh one.
                velocityTracker.recycle();
                velocityTracker = null;
                if (dragging) {
                    // A fling faster than the threshold decides by direction: down collapses and
                    // up expands. A slower release snaps to the nearer end, and exactly 0.5
                    // expands. Example: velocity 300 and offset 0.3 collapses. A tap that never
                    // dragged leaves the offset as it is.
                    if (Math.abs(velocity) > flingVelocity) {
                        settle(velocity > 0 ? 0f : 1f);
                    } else {
                        settle(slideOffset < 0.5f ? 0f : 1f);
                    }
                }
                // Both flags are cleared so the next ACTION_DOWN starts from a clean state.
                dragCandidate = false;
                dragging = false;
                break;
            default:
                break;
        }
        // Consuming every event keeps the remaining events of the gesture coming to this view.
        return true;
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean result = super.drawChild(canvas, child, drawingTime);
        View panel = getPanel();
        if (child != panel && fadeColor != 0 && panel != null) {
            // The fade colour's alpha is scaled by the offset and painted over every non-panel
            // child. Example: alpha 128 at offset 0.5 gives 64, and at offset 0 nothing shows.
            int alpha = (int) (((fadeColor >>> 24) & 0xff) * slideOffset);
            canvas.drawColor((alpha << 24) | (fadeColor & 0xffffff));
        }
        return result;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The shadow is drawn after all children, so it lies on top of them in the shadowHeight
        // strip just above the panel.
        super.dispatchDraw(canvas);
        View panel = getPanel();
        if (shadowHeight > 0 && panel != null && panel.getVisibility() == VISIBLE) {
            shadow.setBounds(panel.getLeft(), panel.getTop() - shadowHeight, panel.getRight(), panel.getTop());
            shadow.draw(canvas);
        }
    }
}
