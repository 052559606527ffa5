/*
 * Lists the photos of one project folder in a grid and routes taps to the hosting ReviewActivity.
 * onStart reloads the records from ProjectStore for the folder and builds a fresh
 * PhotoGridAdapter. It attaches the adapter to the grid found in the activity's view tree, with
 * this fragment as item listener, hooks the info icon to openPreview, and sets the title to the
 * photo count. Nothing is set up when no folder was given.
 */
package com.evrinex.Catch.photoshoot;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evrinex.Catch.R;
import com.evrinex.Catch.db.model.ImageRecord;
import com.evrinex.Catch.db.model.ProjectStore;

import java.util.ArrayList;

/**
 * Photo grid review fragment
 */
public class PhotoGridFragment extends Fragment implements  View.OnClickListener ,AdapterView.OnItemClickListener{
	private PhotoGridAdapter adapter;
	private GridView gridView;
	/**
	 * The initial -1 is handed to each new adapter, which writes it back here.
	 */
	int position = -1;
	private View rootView;

	private LinearLayout infoLayout = null;
	private ArrayList<ImageRecord> photos = null;
	private String folder = null;


	public PhotoGridFragment (){}
	
	public PhotoGridFragment(String folderPath) {
		folder = folderPath;
	}

	/**
	 * Updates the title with the number of photos
	 * @param numberOfPhotos - number of photos
	 */
	private void updateTitle(int numberOfPhotos) {
		String titleText = getResources().getString(R.string.photos);	
		
		// Exactly one gives the singular label; anything else, including 0, gives the plural, so 3
		// yields "3 " followed by the plural string.
		if(1 == numberOfPhotos) {
			titleText = getResources().getString(R.string.photo);
		}
		
		titleText = numberOfPhotos + " " + titleText;
		
		getActivity().setTitle(titleText);		
	}

	@Override
	public void onClick(View view) {
			/** Opens the preview */
		((ReviewActivity)getActivity()).openPreview(); 
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ReviewActivity reviewActivity = ((ReviewActivity)getActivity());		
		reviewActivity.setSubmitVisibility(View.VISIBLE);
		// Retaining the instance keeps folder, which only the constructor sets.
		setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		/**
		* Preparing the rootView
		*/
		rootView = inflater.inflate(R.layout.photoreview_grid_layout, container, false);

		return rootView;
	}

    @Override
    public void onItemClick(AdapterView<?> parent, final View view, final int _position, long id) {
    	// The adapter exists only after onStart has run with a folder set.
    	ImageRecord photo = adapter.getPhoto(_position);
        
        photo.getPath();
        
        final ReviewActivity reviewActivity = ((ReviewActivity)getActivity());
        reviewActivity.onPhotoSelected(view, _position, photo);
    }

    @Override
    public void onStart() {
        super.onStart();

    	if(folder != null) {
    		// Re-queried on each start, so the grid reflects store changes such as a photo deleted
    		// on the detail screen.
    		photos = ProjectStore.getInstance().getPhotosForProject(folder);
    		adapter = new PhotoGridAdapter(this, getActivity(), photos, position);
    		gridView = (GridView) getActivity().findViewById(R.id.photoreview_gridview);
    		gridView.setAdapter(adapter);
    		gridView.setOnItemClickListener(this);
    		
    		infoLayout = (LinearLayout) getActivity().findViewById(R.id.info_layout);
    		ImageView iconView = (ImageView) infoLayout.findViewById(R.id.info_icon);
    		iconView.setOnClickListener(this);
    		
    		updateTitle(photos.size());
    	}
    }	
}
