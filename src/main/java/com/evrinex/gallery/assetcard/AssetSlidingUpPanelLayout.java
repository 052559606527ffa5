/*
 * A sliding-up panel that toggles a sibling content layout in and out of view with animations.
 * Once attached it looks up the GL container and content layout in its parent and hands the GL
 * container a gesture detector whose listener receives this panel. togglePanel flips the expanded
 * flag and animates both the panel and the content over the same distance; detaching clears the
 * detector from the GL container.
 */
package com.evrinex.gallery.assetcard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.evrinex.gallery.ViewIds;
import com.evrinex.utility.ui.SlidingUpPanelLayout;

public class AssetSlidingUpPanelLayout extends SlidingUpPanelLayout{
	private GestureDetector gestureDetector;
    private boolean expanded =false;
    GLViewContainer glContainer;
    View contentLayout;
	
	public AssetSlidingUpPanelLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);	
		this.init();
	}

	private void init(){
		// Built once per instance and shared with the GL container when the panel is attached.
		gestureDetector = new GestureDetector(this.getContext(),new PanelGestureListener(this));
	}
	
    public AssetSlidingUpPanelLayout(Context context) {
        super(context);
        this.init();
    }

    public AssetSlidingUpPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init();
    }

	
    
    
    protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		// in the edit and approve modes these views sit beside the panel, in its parent
		this.glContainer = (GLViewContainer)((View)this.getParent()).findViewById(ViewIds.ad_asset_gl_layout);
		this.contentLayout = ((View)this.getParent()).findViewById(ViewIds.ad_content_layout);
		this.glContainer.setGestureDetector(gestureDetector);
	}
	
	final boolean togglePanel() {
		// The flag is flipped first, so expanded already describes the target state.
		this.expanded = !this.expanded;
		// Distance from the content's top to the panel's bottom, e.g. height 1000 and content top
		// 600 give travel 400.
		int travel = this.getHeight()-this.contentLayout.getTop();
		PanelSlideAnimation anim = new PanelSlideAnimation(this, expanded, travel);
		anim.setDuration(100);
		this.startAnimation(anim);
		
		if(expanded){
			// Slides the content down by travel over 300 ms; setFillAfter keeps it at the end
			// position until it is hidden.
			TranslateAnimation transAnim = new TranslateAnimation(0, 0, 0, travel);
			transAnim.setDuration(300); 
			transAnim.setFillAfter(true);

			// hide the content once it has slid out of view
			transAnim.setAnimationListener(new Animation.AnimationListener() {	
				@Override
				public void onAnimationStart(Animation animation) {}
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				@Override
				public void onAnimationEnd(Animation animation) {
					contentLayout.setVisibility(View.GONE);
					View community = contentLayout.findViewById(ViewIds.cad_community_root);
					if(community!=null){
						community.setVisibility(View.GONE);
					}
				}
			});
			this.contentLayout.startAnimation(transAnim);
		}else{
			TranslateAnimation transAnim = new TranslateAnimation(0, 0, travel, 0);
			transAnim.setDuration(100); 
			transAnim.setFillAfter(true);
			// The content is made visible before it slides back from travel to 0 over 100 ms, so
			// the movement can be seen.
			this.contentLayout.setVisibility(View.VISIBLE);
			View community = this.contentLayout.findViewById(ViewIds.cad_community_root);
			if(community!=null){
				community.setVisibility(View.VISIBLE);
			}
			this.contentLayout.startAnimation(transAnim);
		}
		// Returns true in both branches.
		return true;
	    }

	    @Override
	    public boolean onInterceptTouchEvent(MotionEvent ev) {
	        return super.onInterceptTouchEvent(ev);
	    }

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Clears the detector so the GL container stops forwarding touches once the panel is gone.
		this.glContainer.setGestureDetector(null);
	}
	
	
}
