/*
 * Lays two drawer frames behind a full-size content frame and opens a drawer by shifting the
 * content with translationX; the drawers themselves never move. Every state change, whether by
 * call or at the end of a drag, goes through slideTo, which animates to the resting offset from
 * targetX; onLayout reapplies that offset. While the content is shifted, dispatchDraw adds an edge
 * shadow and dims the exposed drawer.
 */
package com.evrinex.SlidingDrawer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A left and a right drawer behind the content: the content slides aside to show one of them,
 * by a call or by a horizontal drag over the content (touch mode 1 = fullscreen).
 * Mode 0 = left drawer, 1 = right drawer, 2 = both.
 */
public class SlidingDrawer extends FrameLayout {
	private static final int CONTENT = 0, LEFT = 1, RIGHT = 2;
	private final FrameLayout leftFrame;
	private final FrameLayout rightFrame;
	private final FrameLayout contentFrame;
	/**
	 * One of CONTENT, LEFT or RIGHT; it changes at the start of slideTo, before the animation
	 * runs.
	 */
	private int state = CONTENT;
	private int mode = 0;
	private int touchModeAbove = 0;
	private boolean slidingEnabled = true;
	private int behindOffset;
	private int secondaryBehindOffset;
	private float fadeDegree;
	private int shadowWidth;
	private Drawable shadow;
	private Drawable secondaryShadow;
	private float downX;
	private boolean dragging;

	public SlidingDrawer(Context context) {
		this(context, null);
	}

	public SlidingDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);
		leftFrame = new FrameLayout(context);
		rightFrame = new FrameLayout(context);
		contentFrame = new FrameLayout(context);
		leftFrame.setVisibility(GONE);
		rightFrame.setVisibility(GONE);
		addView(leftFrame);
		addView(rightFrame);
		addView(contentFrame);
		setWillNotDraw(false);
	}

	public void setContent(View view) {
		contentFrame.removeAllViews();
		contentFrame.addView(view);
	}

	public void setMenu(View view) {
		leftFrame.removeAllViews();
		leftFrame.addView(view);
	}

	public void setSecondaryMenu(int layoutRes) {
		rightFrame.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutRes, rightFrame);
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setTouchModeAbove(int touchMode) {
		this.touchModeAbove = touchMode;
	}

	public void setSlidingEnabled(boolean enabled) {
		this.slidingEnabled = enabled;
	}

	public void setBehindOffset(int offset) {
		this.behindOffset = offset;
		requestLayout();
	}

	public void setSecondaryBehindOffset(int offset) {
		this.secondaryBehindOffset = offset;
		requestLayout();
	}

	public void setFadeDegree(float degree) {
		this.fadeDegree = degree;
	}

	public void setShadowWidthRes(int resId) {
		this.shadowWidth = getResources().getDimensionPixelSize(resId);
	}

	public void setShadowDrawable(int resId) {
		this.shadow = getResources().getDrawable(resId);
	}

	public void setSecondaryShadowDrawable(int resId) {
		this.secondaryShadow = getResources().getDrawable(resId);
	}

	public boolean isMenuShowing() {
		return state != CONTENT;
	}

	public void showMenu() {
		slideTo(LEFT);
	}

	/** Shows the right drawer. */
	public void showSecondaryMenu() {
		slideTo(RIGHT);
	}

	public void showContent() {
		slideTo(CONTENT);
	}

	private void slideTo(int newState) {
		// A side that the mode rules out keeps the current state, so in mode 0 showSecondaryMenu
		// animates to where the content already is.
		if ((newState == LEFT && mode == 1) || (newState == RIGHT && mode == 0)) {
			newState = state;
		}
		state = newState;
		// Drawers are shown before sliding open but hidden only in the end action after sliding
		// back, so a drawer stays visible while the content covers it again.
		if (newState != CONTENT) {
			leftFrame.setVisibility(newState == LEFT ? VISIBLE : GONE);
			rightFrame.setVisibility(newState == RIGHT ? VISIBLE : GONE);
		}
		contentFrame.animate().translationX(targetX(newState)).setDuration(250).withEndAction(new Runnable() {
			public void run() {
				if (state == CONTENT) {
					leftFrame.setVisibility(GONE);
					rightFrame.setVisibility(GONE);
				}
				invalidate();
			}
		});
	}

	private float targetX(int target) {
		if (target == LEFT) {
			// Example: width 1080 and behind offset 200 put the content at x = 880, leaving 200
			// pixels of it showing.
			return getWidth() - behindOffset;
		}
		return target == RIGHT ? -(getWidth() - secondaryBehindOffset) : 0;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int width = right - left;
		int height = bottom - top;
		// Each drawer gets exactly the room the open content leaves; an offset larger than the
		// width measures it as 0 wide.
		measureExactly(leftFrame, width - behindOffset, height);
		measureExactly(rightFrame, width - secondaryBehindOffset, height);
		leftFrame.layout(0, 0, width - behindOffset, height);
		rightFrame.layout(secondaryBehindOffset, 0, width, height);
		contentFrame.layout(0, 0, width, height);
		// Reapplied so that a change of width or offset moves open content to its new resting
		// place.
		contentFrame.setTranslationX(targetX(state));
	}

	private void measureExactly(View child, int width, int height) {
		child.measure(MeasureSpec.makeMeasureSpec(Math.max(width, 0), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		float x = contentFrame.getTranslationX();
		if (x == 0) {
			return;
		}
		// Fade example: degree 0.35, width 1080 and x = 880 give open ≈ 0.81 and alpha 16, so the
		// dim lessens as the drawer opens.
		float open = Math.abs(x) / Math.max(1, getWidth());
		Drawable edge = x > 0 ? shadow : secondaryShadow;
		// The shadow strip sits just outside the content's leading edge: to its left when the
		// content is shifted right, to its right when shifted left.
		int edgeX = (int) (x > 0 ? x - shadowWidth : x + getWidth());
		if (edge != null) {
			edge.setBounds(edgeX, 0, edgeX + shadowWidth, getHeight());
			edge.draw(canvas);
		}
		int alpha = (int) (255 * fadeDegree * (1 - open));
		canvas.save();
		canvas.clipRect(x > 0 ? 0 : x + getWidth(), 0, x > 0 ? x : getWidth(), getHeight());
		canvas.drawColor(Color.argb(alpha, 0, 0, 0));
		canvas.restore();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Unless the touch mode is 1, drags are taken only while a drawer is open, so a closed
		// drawer opens only by a call.
		if (!slidingEnabled || (touchModeAbove != 1 && state == CONTENT)) {
			return false;
		}
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
			dragging = false;
		} else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
			// Only horizontal movement past the touch slop starts a drag.
			dragging = Math.abs(event.getX() - downX) > ViewConfiguration.get(getContext()).getScaledTouchSlop();
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!dragging) {
			return super.onTouchEvent(event);
		}
		// Finger movement adds to the current resting offset, so dragging an open drawer starts
		// from where the content sits.
		float x = targetX(state) + event.getX() - downX;
		if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
			leftFrame.setVisibility(x > 0 ? VISIBLE : GONE);
			rightFrame.setVisibility(x < 0 ? VISIBLE : GONE);
			contentFrame.setTranslationX(x);
			invalidate();
		} else if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
			dragging = false;
			float third = getWidth() / 3f;
			// Snaps by thirds: with width 900, an x above 300 opens the left drawer, below -300
			// opens the right, and anything else returns the content.
			slideTo(x > third ? LEFT : x < -third ? RIGHT : CONTENT);
		}
		return true;
	}
}
