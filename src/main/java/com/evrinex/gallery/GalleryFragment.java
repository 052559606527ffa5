/*
 * Loads and shows a user's asset collection for a marketplace sub-area, keeping the user name,
 * user id and gallery type across recreation through the fragment's saved state. When the fragment
 * is registered it hides the navigator HUD and starts the load; detaching the GL view shows the
 * HUD again. On each start it registers a Registry callback under "ak.NativeUI.switchHUD", which
 * can switch the gallery type, retitle the screen and reload.
 */
package com.evrinex.gallery;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.evrinex.ak.Block1V;
import com.evrinex.ak.Block2V;
import com.evrinex.ak.Registry;
import com.evrinex.gallery.area.MarketplaceSubArea;
import com.evrinex.utility.AndroidVersion;

import java.util.TreeMap;

public class GalleryFragment 
	extends DrilldownFragment 
{
	private double userId;
	private String userName="";
    String galleryType = "";
    
    /**
     * Passes the name and id in a TreeMap; the sub-area is the user-assets key unless galleryType
     * is non-empty, e.g. "" falls back to that key, and the category is derived from the chosen
     * sub-area string.
     */
    final void loadCollection() {
	    showLoading(true);
    	TreeMap<String,Object> userdict = new TreeMap<String, Object>();
    	userdict.put("userName", this.userName);
    	userdict.put("userId",this.userId);
    	String subAreaString = MarketplaceSubArea.eMPAssetSubAreaUserAssets.getKey();
    	if (!TextUtils.isEmpty(this.galleryType)) {
    		subAreaString = this.galleryType;
    	}
    	
    	GalleryUtils.createCollection(subAreaString,GalleryCategories.categoryOf(subAreaString),userdict, new Block2V() {
			@Override
			public void run(Object collection, Object error) {
				// The loading indicator is cleared on every callback, whether the load succeeded
				// or failed.
				showLoading(false);
				// Only an error that is the Double 1.0 is handled, and a toast appears only if no
				// network is available; any other error is ignored.
				if (error!=null && error instanceof Double && ((Double)error).doubleValue() == 1.0) {
					if (!AndroidVersion.isNetworkAvailable(getActivity()))
						Toast.makeText(getActivity(), ResourceIds.connectivity_toast_msg, Toast.LENGTH_LONG).show();
				}
			}
    	});
    }

	@Override
	protected void registerFragment() {
		super.registerFragment();
    	// Hidden here and shown again in detachGlView, so the two calls stay paired.
    	getNavigator().setHudVisible(false);
		loadCollection();
	}

	@Override
	protected void detachGlView() {
		super.detachGlView();
    	getNavigator().setHudVisible(true);
	}

	protected void registerSwitchHudHandler() {
		Registry.setValue("ak.NativeUI.switchHUD", new Block1V() {
			public void run(Object dataObj) {
				TreeMap<String, Object> user;
				// The payload must be a TreeMap; nothing happens unless both "user" and
				// "galleryType" are present, and the user map must hold a "userName".
				TreeMap<String, Object> dataDict = (TreeMap<String, Object>)dataObj;
				if (dataDict.get("user") != null && dataDict.get("galleryType") != null) {
					// galleryType is set before loadCollection runs, so the reload uses the new
					// sub-area.
					GalleryFragment.this.galleryType = dataDict.get("galleryType").toString();
					user = (TreeMap<String, Object>)dataDict.get("user");
					title = GalleryUtils.getUserListTitle(GalleryFragment.this.galleryType, user.get("userName").toString());
					updateTitle(title);
					GalleryFragment.this.loadCollection();
				}
				
			}
		});
	}
    
    @Override
    public void onCreate(Bundle savedInstanceState){
    	super.onCreate(savedInstanceState);        
        Bundle args = getArguments();    
        // Saved state takes precedence over the arguments, so the same three keys serve both the
        // first creation and a recreation.
        Bundle state = ((savedInstanceState!=null) ? savedInstanceState : args);
        if (state!=null){
        	this.userName = state.getString("com.123d.username");
        	this.userId = state.getDouble("com.123d.userid");
        	this.galleryType = state.getString("com.123d.gallery.type");
        }    	
    }
    
    
    @Override
    public void onSaveInstanceState(Bundle state){
    	super.onSaveInstanceState(state);
    	// These keys must match the ones read in onCreate.
    	state.putString("com.123d.username",this.userName);
    	state.putDouble("com.123d.userid",this.userId);
    	state.putString("com.123d.gallery.type",this.galleryType);
    }

	@Override
	public void onStart() {
		super.onStart();
		// The handler is registered again each time the fragment starts.
		this.registerSwitchHudHandler();
	}
	
	
}
