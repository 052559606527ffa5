/*
 * UI-thread step that shows the detail fragment's decoded bitmap, doing nothing when decoding gave
 * null.
 */
package com.evrinex.Catch.photoshoot;

class ShowBitmapTask implements Runnable {
	final PhotoDetailFragment fragment;

	
	ShowBitmapTask(PhotoDetailFragment fragment){
		this.fragment = fragment;
	}

	@Override
	public void run() {
		if(fragment.bitmap != null) {
			fragment.imageView.setImageBitmap(fragment.bitmap);
		}		
	}
}
