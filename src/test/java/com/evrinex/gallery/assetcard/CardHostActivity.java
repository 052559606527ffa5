package com.evrinex.gallery.assetcard;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import com.evrinex.gallery.GalleryActivity;
import com.evrinex.gallery.area.MarketplaceArea;
import com.evrinex.gallery.area.MarketplaceSubArea;
import com.evrinex.gallery.menu.BaseMenuFragment;

/*
 * TEMPORARY test host for the asset card: the app's GalleryActivity with the members its
 * subclass HomeActivity adds (still in the pom's excludes); it notes what the card asks of it
 * (open an area, delete a capture or model, forget a project, go back) in requests.
 * Replace with HomeActivity when it builds.
 */
public class CardHostActivity extends GalleryActivity {
	final List<String> requests = new ArrayList<String>();
	private int transition;

	public static class Menu extends BaseMenuFragment {
		public void selectMenuItem(int menuId) {
		}
	}

	protected BaseMenuFragment createLeftMenu() {
		return new Menu();
	}

	protected void openArea(MarketplaceArea area, MarketplaceSubArea subArea, boolean replace, Bundle arguments) {
		requests.add(subArea + " " + arguments);
	}

	public void showTitle(String projectId) {
		requests.add("delete model " + projectId);
	}

	public void showMessage(String assetId) {
		requests.add("delete capture " + assetId);
	}

	public void goBack() {
		requests.add("featured");
	}

	public void openUrl(String projectId) {
		requests.add("forget project " + projectId);
	}

	public int getTransitionType() {
		return transition;
	}

	public void setTransition(int transition) {
		this.transition = transition;
	}

	public void hideKeyboard() {
	}
}
