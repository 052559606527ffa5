/*
 * Shows one of three screens in a single content frame and tracks which one in activeFragment: 0
 * for the photo grid, 1 for one photo's detail, 2 for the info screen. Selecting a photo opens its
 * detail, back from detail or info returns to the grid, and back from the grid ends the activity
 * with finish_capture false. Submitting checks the project's photo count and ends with
 * finish_capture true only for 8 to 70 photos. The screen, project id and detail path are saved
 * and used to rebuild the same screen after recreation.
 */
package com.evrinex.Catch.photoshoot;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.evrinex.Catch.R;
import com.evrinex.Catch.db.model.ImageRecord;
import com.evrinex.Catch.db.model.ProjectStore;
import com.evrinex.Catch.support.AppPreferences;
import com.evrinex.components.analytics.Analytics;
import com.evrinex.marketplace.MarketplaceClient;
import com.evrinex.utility.DeviceUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ReviewActivity Hosts a fragment to preview a photo
 * 
 */
public class ReviewActivity extends FragmentActivity {
	private PhotoGridFragment captureFragment;

	private String projectId;
	private String imageFilePath;

	/**
	 * 0 for the grid, 1 for photo detail, 2 for the info screen; it is saved in
	 * onSaveInstanceState and decides back and submit behaviour.
	 */
	int activeFragment = 0;

	/* Showing the detailed preview fragment for a photo */
	private void showPhotoFragment(String imagePath) {
		/* Show the detail preview narrative */
		PhotoDetailFragment fragment = new PhotoDetailFragment(imagePath,
				projectId);
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(R.id.content_frame, fragment);
		ft.commit();
		// The path is kept so onActivityResult and state restore can rebuild the detail screen for
		// the same photo.
		imageFilePath = imagePath;
		activeFragment = 1;
	}

	private void showAlert(String title, String message) {
		// Show Alert
		// Show the dialog
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(message);
		builder.setTitle(title);
		builder.setPositiveButton(R.string.text_ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		AlertDialog alert = builder.create();
		alert.show();

	}

	private void trackEvent (String event, String key, String value ) {
		// Tracks nothing unless all three arguments are non-null; a JSON error is only printed.
		if ( event != null &&  value != null && key != null ) {
			JSONObject trackingStamp = new JSONObject();
			try {
				trackingStamp.put(key, value);
				Analytics.getInstance().track(event, trackingStamp);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
	}
	private void setupToolbarButtons() {
		View v = findViewById(R.id.toolbar);
		if (v != null) {
			if (v.findViewById(R.id.home) != null) {
				v.findViewById(R.id.home).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onBackPressed();
					}
				});
			}

			if (v.findViewById(R.id.submit) != null) {
				v.findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// On the info screen the submit button acts like back and returns to the
						// grid.
						if (activeFragment == 2)
							onBackPressed();
						else
							submit();
					}
				});
			}
		}
	}

	final void submit() {
		Analytics.getInstance().track("submit capture",null);
		ArrayList<ImageRecord> photos = ProjectStore.getInstance().getPhotosForProject(projectId);
		// For example, 71 photos shows the limit alert, 8 to 70 finishes the activity, and 7 shows
		// the not-enough alert.
		if (photos.size() > 70) {
			showAlert(getResources().getString(R.string.photoreview_maximum_limit_title),
					getResources().getString(R.string.photoreview_maximum_limit_photo));

		} else {
			if (photos.size() >= 8) {
				String authToken = MarketplaceClient.getInstance().getSession();
				boolean loggedIn = !TextUtils.isEmpty(authToken);
				// A session that is null or empty counts as logged out; it is recorded as an
				// analytics event, but the activity still finishes.
				if ( !loggedIn ) {
					trackEvent ("sign in screen","load origin","submit");
				}
				Intent i = getIntent();
				// The same intent that started the activity is returned, now carrying
				// finish_capture true.
				i.putExtra("finish_capture", true);
				setResult(RESULT_OK, i);
				finish();
			} else {
				showAlert(getResources().getString(R.string.photoreview_not_enough_title),
						getResources().getString(R.string.photoreview_not_enough_photo));
			}
		}
	}

	/* Show the preview screen */
	private void showPreviewFragment() {
		/* Show the detail preview narrative */
		PhotoInfoFragment fragment = new PhotoInfoFragment();
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.setCustomAnimations(R.animator.slide_in_right, R.animator.fade);
		ft.replace(R.id.content_frame, fragment);
		ft.commit();
		activeFragment = 2;

	}

	/* Restarting the capture */
	private void showCaptureFragment() {
		PhotoGridFragment fragment = new PhotoGridFragment(projectId);
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(R.id.content_frame, fragment);
		ft.commit();
		activeFragment = 0;
	}
	public void openPreview() {
		showPreviewFragment();
	}

	public void setSubmitVisibility(int visibility) {
		View v = findViewById(R.id.toolbar);
		if (v != null) {
			if (v.findViewById(R.id.submit) != null) {
				v.findViewById(R.id.submit).setVisibility(visibility);
			}
		}
	}

	public void onPhotoSelected(View view, long id, ImageRecord photoRecord) {
		if (photoRecord != null)
			showPhotoFragment(photoRecord.getPath());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// After returning from another activity, the detail screen is rebuilt for the same photo.
		if (activeFragment == 1 && imageFilePath != null) {
			showPhotoFragment(imageFilePath);
		}
	}

	@Override
	public void onBackPressed() {
		// From the grid, the activity returns finish_capture false before the default back
		// handling finishes it.
		if (activeFragment == 0) {
			Intent i = getIntent();
			i.putExtra("finish_capture", false);
			setResult(RESULT_OK, i);
			super.onBackPressed();
			return;
		} else if (activeFragment == 1 || activeFragment == 2) {
			showCaptureFragment();
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Locks portrait only if the device is in portrait now; otherwise the orientation stays
		// unlocked.
		if (DeviceUtils.getScreenOrientation(this) == Configuration.ORIENTATION_PORTRAIT) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		
		/* Set the content view to the fragment container */
		setContentView(R.layout.photoreview_activity_layout);
		/*
		 * Setup the custom toolbar button
		 */
		setupToolbarButtons();
		Intent i = getIntent();
		if (i.getExtras() != null) {
			// projectId stays null if the intent has no extras.
			projectId = i.getStringExtra("user_data");
		}
		
		// On a fresh start the info screen is shown once, guarded by a stored preference; later
		// starts go straight to the grid.
		if (savedInstanceState == null) {
			if (!AppPreferences.isInfoScreenDisplayed(this)) {
				showPreviewFragment();
				AppPreferences.setInfoScreenDisplayed(true, this);
			} else {
				showCaptureFragment();
			}
		} else {
			// Restores the values written in onSaveInstanceState and then rebuilds the matching
			// screen.
			projectId = savedInstanceState.getString("projectID");
			imageFilePath = savedInstanceState.getString("imageFilePath");
			activeFragment = savedInstanceState.getInt("activeFragment");
			// Re-create the fragments
			if (activeFragment == 0) {
				FragmentManager fm = getSupportFragmentManager();
				FragmentTransaction ft = fm.beginTransaction();
				captureFragment = new PhotoGridFragment(projectId);
				ft.replace(R.id.content_frame, captureFragment);
				ft.commit();
			} else if (activeFragment == 1) {
				/* Show the detail preview narrative */
				PhotoDetailFragment fragment = new PhotoDetailFragment(imageFilePath, projectId);
				FragmentManager fm = getSupportFragmentManager();
				FragmentTransaction ft = fm.beginTransaction();
				ft.replace(R.id.content_frame, fragment);
				ft.commit();
			} else if (activeFragment == 2) {
				/* Show the detail narrative */
				PhotoInfoFragment photoInfoFragment = new PhotoInfoFragment();
				FragmentManager fm = getSupportFragmentManager();
				FragmentTransaction ft = fm.beginTransaction();
				ft.replace(R.id.content_frame, photoInfoFragment);
				ft.commit();
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle b) {
		super.onSaveInstanceState(b);
		b.putString("imageFilePath", imageFilePath);
		b.putInt("activeFragment", activeFragment);
		// The keys must match those read back in onCreate.
		b.putString("projectID", projectId);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
		// The title is also written into the toolbar's home view when that view is present.
		View v = findViewById(R.id.toolbar);
		if (v != null) {
			if (v.findViewById(R.id.home) != null) {
				((TextView)v.findViewById(R.id.home)).setText(title);
			}
		}
	}

}
