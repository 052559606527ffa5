package com.evrinex.gallery;

import android.support.v4.app.Fragment;

import com.evrinex.ak.GLTextureView;

public interface GalleryHost {

	void closeActiveFragment(String initialUrl);

	void replaceFragment(Fragment fragment, int backAnimation,
			boolean addToBackStack);

	void addFragment(TransitionFragment fragment);

	void showTitle(String string);

	void openScreen(String screenName, Integer transitionType,
			boolean replacePrevRequired);

	void setLoading(boolean loading);

	void showMessage(String message);

	void setDrawerEnabled(boolean enabled);

	void goBack();

	void openUrl(String url);

	void setMenuMode(int modeSingleUser);

	GLTextureView getGlView();
	
	void toggleMenu();
	
	int getTransitionType();

	void setTransition(int transitionType);
	
	void refreshScreen();

	void hideKeyboard();

	void showDialog(String searchString);
}
