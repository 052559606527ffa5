/*
 * Base for drill-down screens. A title and a back label arrive through arguments built by
 * createArguments, survive recreation through saved state, and are applied to the header views
 * once the view exists. The home view triggers the activity's back navigation, and an optional
 * create-new view opens the host's secondary menu.
 */
package com.evrinex.gallery;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evrinex.components.analytics.Analytics;

public abstract class DrilldownFragment extends TransitionFragment {

	protected String title = "";
	private String backTitle = "";
	
	@Override
	protected int getLayoutId() {
		return LayoutIds.drilldown_content_frame;
	}
	
	protected void goBack() {
		getActivity().onBackPressed();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // Saved state wins over the original arguments, so values restored after recreation
        // replace the ones the fragment was created with.
        Bundle data = savedInstanceState != null? savedInstanceState : args;

        if (data != null) {
            title = data.getString("com.123d.title");
            backTitle = data.getString("com.123d.back");
        }
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
        outState.putString("com.123d.title", title);
        outState.putString("com.123d.back", backTitle);
	}
	
	@Override
	 public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		// The layout may lack the create-new view; skipping it here avoids a null dereference when
		// attaching the listener.
		if(view.findViewById(ViewIds.create_new) != null){
			view.findViewById(ViewIds.create_new).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Analytics.getInstance().trackEvent("new", null);
					getHost().showSecondaryMenu();
				}
			});
		}
		
		
		view.findViewById(ViewIds.home).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		
		((TextView)view.findViewById(ViewIds.home)).setText(backTitle);
		
		setTitle(title);
	}
	
	/**
	 * These keys must match the ones read in onCreate and written in onSaveInstanceState.
	 */
	public static Bundle createArguments(String title, String back) {
		Bundle args = new Bundle();
		args.putString("com.123d.title", title);
		args.putString("com.123d.back", back);
		return args;
	}
}
