/*
 * Callback that receives whether the shake detector sees movement.
 */
package com.evrinex.Catch.photoshoot;

public interface MotionListener {
	public void onMotionChanged (boolean isMoving);
}
