/*
 * A FrameLayout that passes touches inside its own bounds to an optional gesture detector while
 * leaving intercept decisions to the standard FrameLayout logic. Setting the detector to null
 * turns the forwarding off.
 */
package com.evrinex.gallery.assetcard;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class GLViewContainer extends FrameLayout {
	
	private GestureDetector gestureDetector;
	private Rect hitRect = new Rect();
	
	public GLViewContainer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public GLViewContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GLViewContainer(Context context) {
		super(context);
	}

	
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {

    	// forward touches within this view's bounds to the gesture detector
    	this.hitRect.set(0,0,this.getWidth(),this.getHeight());
    	if(this.gestureDetector != null){
    		if(this.hitRect.contains((int)event.getX(), (int)event.getY())){
    			// The detector only observes; its result does not change what this method returns.
    			this.gestureDetector.onTouchEvent(event);
    		}
    	}
    	
    	// Children still receive touches as usual.
    	return super.onInterceptTouchEvent(event);
    }
	
	
	public void setGestureDetector(GestureDetector detector) {
		this.gestureDetector = detector;
	}
}
