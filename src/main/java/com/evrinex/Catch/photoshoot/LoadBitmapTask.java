/*
 * Wraps the fragment's loadBitmap call so onStart can run it on a new thread.
 */
package com.evrinex.Catch.photoshoot;

class LoadBitmapTask implements Runnable {
	final PhotoDetailFragment reference;

	LoadBitmapTask(PhotoDetailFragment fragment){
		this.reference = fragment;
	}

	@Override
	public void run() {
		reference.loadBitmap();
	}
}
