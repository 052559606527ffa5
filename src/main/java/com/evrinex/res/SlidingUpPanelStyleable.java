/*
 * Holds the attribute array and index constants for the sliding up panel's styled attributes.
 */
package com.evrinex.res;

public final class SlidingUpPanelStyleable
{
	/**
	 * This array is passed to obtainStyledAttributes, and each index constant below selects one
	 * entry from the TypedArray it returns.
	 */
	public static final int [] SlidingUpPanelLayout = com.evrinex.catch_ui.R.styleable.SlidingUpPanelLayout;
	public static final int SlidingUpPanelLayout_collapsedHeight = com.evrinex.catch_ui.R.styleable.SlidingUpPanelLayout_collapsedHeight;
	public static final int SlidingUpPanelLayout_shadowHeight = com.evrinex.catch_ui.R.styleable.SlidingUpPanelLayout_shadowHeight;
	public static final int SlidingUpPanelLayout_fadeColor = com.evrinex.catch_ui.R.styleable.SlidingUpPanelLayout_fadeColor;
	public static final int SlidingUpPanelLayout_flingVelocity = com.evrinex.catch_ui.R.styleable.SlidingUpPanelLayout_flingVelocity;
	public static final int SlidingUpPanelLayout_dragView = com.evrinex.catch_ui.R.styleable.SlidingUpPanelLayout_dragView;
}
