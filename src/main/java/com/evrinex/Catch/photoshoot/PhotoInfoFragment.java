/*
 * Shows a static information screen. onStart sets the title and fills the info_body view, looked
 * up in the activity's view tree, with the capture info string. Like the grid, it makes the host's
 * submit control visible on creation and is retained across configuration changes.
 */
package com.evrinex.Catch.photoshoot;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrinex.Catch.R;

/**
 * Photo Info Fragment
 */
public class PhotoInfoFragment extends Fragment  {
	private View rootView;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The host must be a ReviewActivity; any other host fails this cast.
		ReviewActivity reviewActivity = ((ReviewActivity)getActivity());		
		reviewActivity.setSubmitVisibility(View.VISIBLE);
		setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		/**
		* Preparing the rootView
		*/
		rootView = inflater.inflate(R.layout.photoreview_info_layout, container, false);
		
		return rootView;
	}
	@Override
	public void onStart() {
		super.onStart();
		getActivity().setTitle(R.string.text_photo_review);
		TextView bodyText = (TextView) getActivity().findViewById(R.id.info_body);
		bodyText.setText(getActivity().getResources().getText(R.string.capture_info_text));
	}
}
