/*
 * Puts a decoded thumbnail into its grid cell on the UI thread and swaps the progress bar for the
 * image, even when the bitmap is null.
 */
package com.evrinex.Catch.photoshoot;

import android.graphics.Bitmap;
import android.view.View;

class ThumbnailUpdate implements Runnable{
	
	final ThumbnailTask loader;
	final Bitmap bitmap;
	
	ThumbnailUpdate(final ThumbnailTask loader, final Bitmap bitmap){
		this.loader = loader;
		this.bitmap = bitmap;
	}

	@Override
	public void run() {
		loader.thumb.setImageBitmap(bitmap);
		loader.thumb.setVisibility(View.VISIBLE);
		loader.bar.setVisibility(View.GONE);
	}
}
