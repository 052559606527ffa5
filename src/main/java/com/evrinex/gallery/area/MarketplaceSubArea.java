/*
 * Pairs each gallery collection with a string key used by the engine and a label resource shown to
 * the user. Lookups go both ways: fromId by position and fromName by key, ignoring case.
 * getCategory and getDisplayName derive further values from the key and the label.
 */
package com.evrinex.gallery.area;

import com.evrinex.ak.Application;
import com.evrinex.gallery.GalleryCategories;
import com.evrinex.gallery.ResourceIds;

/**
 * The collections of the gallery, in the order of their label_gallery_area_* names. The key is
 * the collection's name in the engine, the id its ordinal (passed around in bundles).
 */
public enum MarketplaceSubArea {
	eMPSubAreaNone("none", ResourceIds.label_gallery_area_none),
	eMPAssetSubAreaPopular("popular", ResourceIds.label_gallery_area_popular),
	eMPAssetSubAreaFeatured("featured", ResourceIds.label_gallery_area_featured),
	eMPAssetSubAreaRecent("recent", ResourceIds.label_gallery_area_recent),
	eMPAssetSubAreaUserFavorites("user favorites", ResourceIds.label_gallery_area_userfav),
	eMPAssetSubAreaSearch("search", ResourceIds.label_gallery_area_search),
	eMPAssetSubAreaTopTags("top tags", ResourceIds.label_gallery_area_toptags),
	eMPAssetSubAreaUserAssets("user assets", ResourceIds.label_gallery_area_myassets),
	eMPAssetSubAreaPrivate("private assets", ResourceIds.label_gallery_area_privateasset),
	eMPSubAreaUnselected("unselected", ResourceIds.label_gallery_area_unselected),
	eMPAssetSubAreaPrototype("prototype", ResourceIds.label_gallery_area_prototype),
	eMPSubAreaSubscription("subscription", ResourceIds.label_gallery_area_subscription),
	/**
	 * Its key is "local", so fromName finds it only by that word.
	 */
	eMPAssetSubAreaInProgress("local", ResourceIds.label_gallery_area_inprogress),
	eMPActivitySubAreaFollowedUsers("followed users", ResourceIds.label_gallery_area_following),
	eMPActivitySubAreaFollowers("followers", ResourceIds.label_gallery_area_followers),
	eMPActivitySubAreaSelf("user activity", ResourceIds.label_gallery_area_notifications),
	eMPCommentSubArea("comments", ResourceIds.label_gallery_area_comments),
	eMPFavoritorSubArea("favoritors", ResourceIds.label_gallery_area_favoritors),
	eMPGalleryPopularLastWeek("popular this week", ResourceIds.label_gallery_area_popularthisweek),
	eMPGalleryPopularLastMonth("popular this month", ResourceIds.label_gallery_area_popularthismonth),
	eMPGalleryPopularAllTime("popular all time", ResourceIds.label_gallery_area_popularalltime);

	private final String key;
	private final int label;

	MarketplaceSubArea(String key, int label) {
		this.key = key;
		this.label = label;
	}

	/**
	 * The id is the position in the list, so inserting or moving a constant changes the ids of all
	 * after it, including ids already stored in bundles.
	 */
	public int getId() {
		return ordinal();
	}

	public String getKey() {
		return key;
	}

	public String getCategory() {
		return GalleryCategories.categoryOf(key);
	}

	public String getDisplayName() {
		return Application.getInstance().getString(label);
	}

	/**
	 * Ids run from 0 to 20; fromId(3) gives eMPAssetSubAreaRecent, and an id outside that range
	 * throws ArrayIndexOutOfBoundsException.
	 */
	public static MarketplaceSubArea fromId(int id) {
		return values()[id];
	}

	/**
	 * Returns the first constant whose key matches, ignoring case, so "Popular" gives
	 * eMPAssetSubAreaPopular; keys are matched with their spaces, and an unknown or null name
	 * gives null.
	 */
	public static MarketplaceSubArea fromName(String name) {
		for (MarketplaceSubArea subArea : values()) {
			if (subArea.key.equalsIgnoreCase(name)) {
				return subArea;
			}
		}
		return null;
	}

	public static String keyOf(MarketplaceSubArea subArea) {
		return subArea.key;
	}
}
