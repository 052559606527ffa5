package com.evrinex.res;

/**
 * Holds an integer resource id, not the divisor value itself.
 */
public final class ScreenDimens
{
    // Screen dimensions across a variety of devices
	public static final int screen_size_divisor = com.evrinex.catch_ui.R.integer.screen_size_divisor;   
}
