/*
 * Decodes one grid thumbnail on a background thread, sized to the grid column dimension and
 * rotated by the record's rotation. It then posts the result to the UI thread through
 * ThumbnailUpdate.
 */
package com.evrinex.Catch.photoshoot;

import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.evrinex.Catch.R;
import com.evrinex.Catch.db.model.ImageRecord;
import com.evrinex.utility.BitmapUtils;

/**
 * Task that loads and allocates bitmap data for a thumbnail
 */
class ThumbnailTask implements Runnable {
	
	final int position;
	final ImageView thumb;
	final ProgressBar bar;
	final PhotoGridAdapter adapter;
	
	ThumbnailTask (final PhotoGridAdapter adapter, final int position, final ImageView thumb, final ProgressBar bar){
		this.adapter = adapter;
		this.position = position;
		this.thumb = thumb;
		this.bar = bar;
	}
	
	@Override
	public void run() {
		try{
			int scale = (int)adapter.activity.getResources().getDimension(R.dimen.photoreview_grid_column_size);
			ImageRecord photo = adapter.photos.get(position);
			String path = photo.getPath();
			Bitmap bitmap = BitmapUtils.loadRotatedScaledFile(adapter.activity, path, scale, photo.getRotation());

			adapter.activity.runOnUiThread(new ThumbnailUpdate(this, bitmap));
		}
		catch(Exception e){
			e.printStackTrace();
		}		
	}
}
