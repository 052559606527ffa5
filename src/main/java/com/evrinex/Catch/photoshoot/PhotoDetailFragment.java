/*
 * Shows one photo full size and lets the user delete or retake it. onStart wires the delete and
 * retake buttons found in the host activity's view tree. When a path is set, it then starts a
 * thread that runs loadBitmap, which decodes the file, scaled to 2048 with the stored rotation,
 * into the shared bitmap field and posts ShowBitmapTask to the UI thread to display it. Delete
 * goes through a confirmation dialog whose positive button calls deletePhoto. Retake launches
 * CameraActivity for a result on the host activity.
 */
package com.evrinex.Catch.photoshoot;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.evrinex.Catch.R;
import com.evrinex.Catch.db.model.ImageRecord;
import com.evrinex.Catch.db.model.ProjectStore;
import com.evrinex.components.storage.CaptureValidator;
import com.evrinex.utility.BitmapUtils;
import com.evrinex.utility.Logger;

import java.io.File;

public class PhotoDetailFragment extends Fragment implements View.OnClickListener{
	
	public static final String TAG = PhotoDetailFragment.class.getName();
	
	/**
	 * Lookup key for the store record and the file; loadBitmap and deletePhoto do nothing while it
	 * is null.
	 */
	private String photoPath;
	private String userData;
	
	private View rootView;
	/**
	 * Both are written on the loader thread or in onStart and read by ShowBitmapTask on the UI
	 * thread, so they are package-visible.
	 */
	ImageView imageView;
	Bitmap bitmap;

	public PhotoDetailFragment () {}
	
	/**
	 * Only this constructor sets photoPath and userData; after the no-argument one both stay null
	 * and no image loads.
	 */
	public PhotoDetailFragment(String photoPath, String userData) {
		this.photoPath = photoPath;
		this.userData = userData;
	}
	
	
	private void showDeleteDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		builder.setTitle(R.string.text_delete_photo);
		builder.setMessage(R.string.photoreview_delete_message);
		builder.setPositiveButton(R.string.text_delete_yes, new DeleteClickListener(this));
		builder.setNegativeButton(R.string.text_cancel, new CancelClickListener(this));

		AlertDialog dialog = builder.create();

		dialog.show();
	}
	
	private void startRetake(){
		Intent intent = new Intent(getActivity(), CameraActivity.class);
		// The result comes back to the activity with request code 1003, not to this fragment.
		intent.putExtra("camera_mode", 1);
		intent.putExtra("retake_image_path",photoPath);
		intent.putExtra("user_data", userData);
		getActivity().startActivityForResult(intent, 1003);
	}

	final void deletePhoto(){
		if(photoPath != null) {
			// The store record is removed before the file, then the screen is left through the
			// activity's back handling.
			ProjectStore.getInstance().deletePhotoByPath(photoPath);
			CaptureValidator.deleteFile(new File(photoPath));
			Toast.makeText(getActivity().getApplicationContext(), R.string.text_image_deleted, Toast.LENGTH_LONG).show();
			getActivity().onBackPressed();				
		}
	}
	
	final void loadBitmap(){
		Activity activity = getActivity();
		// Runs on a background thread; getActivity is null if the fragment was detached before the
		// thread got here.
		if(photoPath != null && activity != null) {
			ImageRecord photo = ProjectStore.getInstance().getPhotoByPath(photoPath);
			// A photo with no store record is decoded with rotation 0.
			int rotation = photo != null ? photo.getRotation() : 0;
			bitmap = BitmapUtils.loadRotatedScaledFile(activity, photoPath, 2048, rotation);
			// The image view may only be touched on the UI thread, so display is posted there.
			activity.runOnUiThread(new ShowBitmapTask(this));
		}		
	}
	
	@Override
	public void onClick(View view) {
		if(view.getId() == R.id.pd_button_delete) {
			showDeleteDialog();
		}
		else if(view.getId() == R.id.pd_button_retake) {
			startRetake();				
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.logTagged(TAG, " onCreate ");
		ReviewActivity reviewActivity = ((ReviewActivity)getActivity());		
		reviewActivity.setSubmitVisibility(View.INVISIBLE);
		// Retaining the instance keeps photoPath and userData, which only the constructor sets,
		// across configuration changes.
		setRetainInstance(true);
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Logger.logTagged(TAG, " onCreateView ");
		/**
		* Preparing the rootView
		*/
	
		rootView = inflater.inflate(R.layout.photoreview_detail_layout, container, false);
		
		return rootView;
	}

	@Override
	public void onStart() {
		super.onStart();
		
		Logger.logTagged(TAG, " onStart ");
		/**
		 * Preparing the title and buttons
		 */
		getActivity().setTitle(R.string.text_retake);
		imageView = (ImageView) getActivity().findViewById(R.id.photoreview_detail_image);
		Button deleteButton = (Button) getActivity().findViewById(R.id.pd_button_delete);
		deleteButton.setOnClickListener(this);
		Button retakeButton = (Button) getActivity().findViewById(R.id.pd_button_retake);
		retakeButton.setOnClickListener(this);
		
		if(photoPath != null) {
			// Every onStart starts a fresh decode thread, so returning to this screen decodes the
			// file again.
			new Thread(new LoadBitmapTask(this)).start();
		}
	}
}
