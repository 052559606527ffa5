/*
 * Shows the about screen: a scrollable body text, a title built from the app name, and a switch
 * that turns analytics collection on or off and stores the choice in the analytics preferences.
 * Going back records a "main menu" event and returns to the main menu.
 */
package com.evrinex.gallery.a;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.evrinex.components.analytics.Analytics;
import com.evrinex.gallery.DrilldownFragment;
import com.evrinex.gallery.LayoutIds;
import com.evrinex.gallery.ResourceIds;
import com.evrinex.gallery.ViewIds;
import com.evrinex.gallery.feedback.AnalyticsPreferences;

import org.json.JSONException;
import org.json.JSONObject;

public class AboutFragment extends DrilldownFragment
{
	
	Boolean analyticsEnabled = false;
	
	@Override
	protected int getLayoutId() {
		return LayoutIds.about_layout;
	}

	@Override
	protected void goBack() {
		Analytics.getInstance().trackEvent("main menu",null);
		this.getNavigator().showMainMenu();
	}

	@Override
	protected void registerFragment() {
		super.registerFragment();
		this.getNavigator().selectMenuItem(ViewIds.menu_about);		
	};
	
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Formatted once here and applied later by updateTitle in onViewCreated.
		title = getString(ResourceIds.label_about_title, getString(ResourceIds.app_name));
	}
	
	
	public void onViewCreated(final View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		// Some layouts have no create_new view, so it is hidden only when present.
		if (view.findViewById(ViewIds.create_new) != null) {
			view.findViewById(ViewIds.create_new).setVisibility(View.GONE);
		}
		
		TextView aboutBody = (TextView)view.findViewById(ViewIds.about_body);
		aboutBody.setMovementMethod(new ScrollingMovementMethod());
		Switch switchAnalyticsOnOff = (Switch)view.findViewById(ViewIds.about_analytics_switch);
		if(AnalyticsPreferences.isAnalyticsEnabled(getActivity())){
			analyticsEnabled = true;
		}
		else{
			analyticsEnabled = false;
		}
		// The checked state is set before the listener is attached, so restoring it does not fire
		// the listener or log an event.
		switchAnalyticsOnOff.setChecked(analyticsEnabled);
		switchAnalyticsOnOff.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
						
				analyticsEnabled = isChecked;
				Analytics analytics = Analytics.getInstance();
				JSONObject switchData=new JSONObject(), custJson = new JSONObject();
				try{
					// Analytics is enabled before the "on" event is tracked; when turning off, the
					// event and custom data are sent first and disable comes last, so both are
					// recorded while analytics is still active.
					if(isChecked){
						analytics.enable();
						switchData.put("status", "on");
						custJson.put("datacollection", true);
						analytics.trackEvent("data collection switch", switchData);
						analytics.setCustomData(custJson);
											
					}else{
						switchData.put("status", "off");
						custJson.put("datacollection", false);
						analytics.trackEvent("data collection switch", switchData);
						analytics.setCustomData(custJson);
						analytics.disable();
					}
				}catch(JSONException e){
					e.printStackTrace();
				}
				AnalyticsPreferences.setAnalyticsEnabled(isChecked,getActivity());
			}

						
		});
		
		
		updateTitle(title);
	}
}
