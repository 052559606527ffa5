/*
 * Backs the photo grid with a list of image records, creating or reusing one cell view per
 * position. Each getView call with a record present starts a ThumbnailTask thread that decodes the
 * thumbnail and hands it back to the UI thread through ThumbnailUpdate. Cells without a record
 * hide the image and show only the progress bar. ThumbnailTask reads the photos and activity
 * fields directly.
 */
package com.evrinex.Catch.photoshoot;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.evrinex.Catch.R;
import com.evrinex.Catch.db.model.ImageRecord;
import com.evrinex.utility.Logger;

import java.util.ArrayList;

public class PhotoGridAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	public Activity activity;

	ArrayList<ImageRecord> photos;
	
	final PhotoGridFragment owner;

	public PhotoGridAdapter(PhotoGridFragment owner, Activity activity, ArrayList photos, int position) {
		this.owner = owner;
		this.activity = activity;
		this.inflater = LayoutInflater.from(this.activity);
		this.photos = photos;
		// The position is written onto the owning fragment, not kept in the adapter.
		owner.position = position;
	}
	
	private void loadThumbnail(final ProgressBar bar, final ImageView thumb, final int position){
		new Thread(new ThumbnailTask(this, position, thumb, bar)).start();
	}
	
	public ImageRecord getPhoto(int position){
		ImageRecord photo = null;
		// A null list or a position at or past the end gives null, for example position 5 of 5
		// items.
		if(photos != null && photos.size() > position) {
			photo = photos.get(position);
		}
		
		return photo;
	}
	
	@Override
	public int getCount() {
		return photos.size();
	}

	@Override
	public Object getItem(int position) {
		return getPhoto(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the item id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Logger.logVerbose(null, String.valueOf(position));

		RelativeLayout itemLayout = null;

		if (convertView == null) {

			itemLayout = (RelativeLayout) (inflater.inflate(
					R.layout.photoreview_grid_item_view, null));

		} else {
			itemLayout = (RelativeLayout) convertView;
		}
		
		itemLayout.setId(position);
		
		final ImageView thumbnail = (ImageView) itemLayout.findViewById(R.id.photoThumb);
		final ProgressBar bar = (ProgressBar) itemLayout.findViewById(R.id.loadingBar);
		
		if (photos != null && position < photos.size() && photos.get(position) != null) {
			// A thread is started on every getView call, including for recycled cells.
			loadThumbnail(bar, thumbnail, position);
		}
		else{
			thumbnail.setVisibility(View.GONE);
			bar.setVisibility(View.VISIBLE);
		}
		
		return itemLayout;
	}

}
