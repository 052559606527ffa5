/*
 * Makes a SlidingDrawer the window's root and reroutes setContentView into its content frame, so
 * subclasses place their screen and left drawer through the usual calls.
 */
package com.evrinex.SlidingDrawer;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;

import com.evrinex.gallery.LayoutIds;

/** A FragmentActivity whose content sits over a left and a right drawer (SlidingDrawer). */
public class SlidingDrawerActivity extends FragmentActivity {
	private SlidingDrawer slidingDrawer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		slidingDrawer = (SlidingDrawer) LayoutInflater.from(this).inflate(LayoutIds.slidingdrawer, null);
		// The super version is called so this root is not itself routed into the drawer; the
		// overrides below need onCreate to have run first.
		super.setContentView(slidingDrawer);
	}

	@Override
	public void setContentView(int layoutResID) {
		setContentView(getLayoutInflater().inflate(layoutResID, null));
	}

	@Override
	public void setContentView(View view) {
		slidingDrawer.setContent(view);
	}

	public void setBehindContentView(int layoutResID) {
		slidingDrawer.setMenu(getLayoutInflater().inflate(layoutResID, null));
	}

	public SlidingDrawer getSlidingDrawer() {
		return slidingDrawer;
	}
}
