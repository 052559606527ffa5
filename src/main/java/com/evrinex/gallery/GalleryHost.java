/*
 * Lists the operations a gallery activity offers its fragments: navigation, asset and project
 * removal, loading and drawer state, menus, search and a shared GL texture view.
 * TransitionFragment casts its activity to this type and reads and writes the current transition
 * type through it.
 */
package com.evrinex.gallery;

import android.support.v4.app.Fragment;

import com.evrinex.ak.GLTextureView;

public interface GalleryHost {

	void closeActiveFragment(String initialUrl);

	void replaceFragment(Fragment fragment, int transitionType,
			boolean addToBackStack);

	void setContentFragment(TransitionFragment fragment);

	void removeAsset(String projectId);

	void openScreen(String userName, Integer userId,
			boolean addToBackStack);

	void setLoading(boolean loading);

	void deleteAssetRemote(String assetId);

	void setDrawerEnabled(boolean enabled);

	void openFeatured();

	void deleteLocalProject(String projectId);

	void highlightMenuItem(int menuId);

	GLTextureView getGlView();
	
	void showLogin();
	
	/**
	 * Holds the transition code that TransitionFragment reads each time it builds an animation.
	 */
	int getTransitionType();

	void setTransition(int transitionType);
	
	void showMenu();

	void showSecondaryMenu();

	void showSearchResults(String searchString);
}
