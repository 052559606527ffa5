package com.evrinex.image.loader;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.widget.ImageView;

import com.evrinex.Catch.support.DrawableLoader;

/**
 * Loads a remote image (URL or local path) into an ImageView, showing a placeholder until it
 * arrives. The loaded images are cached in a retained fragment, so they outlive the activity.
 */
public class ImageLoader {
	/**
	 * The tag under which the retained cache fragment is found again after the activity is
	 * recreated.
	 */
	private static final String TAG = "com.evrinex.image.loader.cache";
	private DrawableLoader loader = new DrawableLoader();

	public ImageLoader(Context context) {
	}

	/** Keeps the cache in a retained fragment of the activity. */
	public void attach(FragmentManager fragmentManager, Activity activity) {
		CacheFragment cache = (CacheFragment) fragmentManager.findFragmentByTag(TAG);
		if (cache == null) {
			cache = new CacheFragment();
			// Adding after the state is saved does not throw. If the fragment is lost, the next
			// attach creates another one.
			fragmentManager.beginTransaction().add(cache, TAG).commitAllowingStateLoss();
		}
		// On the first attach this loader becomes the cache. Later attaches adopt the cached
		// loader and drop their own.
		if (cache.loader == null) {
			cache.loader = loader;
		}
		loader = cache.loader;
	}

	/** Shows placeholderRes, then the image at url; mode 1 (the only one used) fits it in the view. */
	public void loadImage(String url, ImageView view, int placeholderRes, int mode) {
		// With an empty url the view keeps only the placeholder.
		view.setImageResource(placeholderRes);
		if (!TextUtils.isEmpty(url)) {
			loader.display(url, view, null);
		}
	}

	public static class CacheFragment extends Fragment {
		DrawableLoader loader;

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// The fragment survives configuration changes, and so does its loader with its images.
			setRetainInstance(true);
		}
	}
}
