/*
 * Pairs the enter and exit animation resource ids for one fragment transition.
 */
package com.evrinex.gallery;

public class AnimationPair {
	public int enterAnim;
	public int exitAnim;
	
	public AnimationPair(int enterAnim, int exitAnim) {
		this.enterAnim = enterAnim;
		this.exitAnim = exitAnim;
	}
}
