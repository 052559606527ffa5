/*
 * Shows the marketplace asset grid for one sub-area, kept as an int id in subAreaId. onViewCreated
 * sets that id from the "subarea" argument and then from saved state, and onSaveInstanceState
 * writes it back. When registerFragment runs, loadAssets sets the title, shows progress and asks
 * GalleryUtils.createCollection for the items, and LoadAssetsCallback hides progress when the load
 * finishes. The matching drawer menu entry is highlighted through a runnable posted to the view.
 */
package com.evrinex.gallery;

import android.os.Bundle;
import android.view.View;

import com.evrinex.gallery.area.MarketplaceSubArea;
import com.evrinex.utility.DeviceUtils;

import java.util.TreeMap;

public class AssetGridFragment extends TransitionFragment {
  /**
   * Starts as the featured id, so a fragment with no arguments and no saved state shows featured
   * assets.
   */
  private int subAreaId = MarketplaceSubArea.eMPAssetSubAreaFeatured.getId();

  @Override
  protected int getLayoutId() {
    return LayoutIds.gallery_content_frame;
  }

  @Override
  protected void onContentViewCreated(View contentView) {
    super.onContentViewCreated(contentView);
    contentView.findViewById(ViewIds.create_new).setOnClickListener(new CreateNewClickListener(this));

    contentView.findViewById(ViewIds.home).setOnClickListener(new HomeClickListener(this));
  }

  /**
   * Reads subAreaId, so it depends on onViewCreated having run first; registerFragment is where it
   * is called.
   */
  private void loadAssets() {
    getHost().setDrawerEnabled(true);
    MarketplaceSubArea subArea = MarketplaceSubArea.fromId(this.subAreaId);
    String category = subArea.getCategory();
    getHost().setDrawerEnabled(true);
    TreeMap options = new TreeMap<>();
    // For the search sub-area, the search option and the title are set only when a "searchString"
    // argument exists. Other sub-areas always take the capitalised display name as the title.
    if (this.subAreaId == MarketplaceSubArea.eMPAssetSubAreaSearch.getId()) {
      String searchString = getArguments().getString("searchString");
      if (searchString != null) {
        options.put("search", searchString);
        setTitle(searchString);
      }
    } else {
      setTitle(DeviceUtils.capitalizeWords(subArea.getDisplayName()));
    }
    setProgressVisible(true);
    // An empty options map is sent as null, e.g. a search opened without a string, or any
    // non-search sub-area.
    GalleryUtils.createCollection(MarketplaceSubArea.keyOf(subArea), category, (options.isEmpty()) ? null : options,
        new LoadAssetsCallback(this));
  }

  /**
   * Turns the current sub-area id into a drawer menu item. Ids not listed here, such as search,
   * highlight nothing, and nothing happens while there is no host.
   */
  final void highlightMenuItem() {
    if (getHost() != null) {
      if (this.subAreaId == MarketplaceSubArea.eMPAssetSubAreaFeatured.getId())
        getHost().highlightMenuItem(ViewIds.menu_featured);
      else if (this.subAreaId == MarketplaceSubArea.eMPAssetSubAreaRecent.getId())
        getHost().highlightMenuItem(ViewIds.menu_recent);
      else if (this.subAreaId == MarketplaceSubArea.eMPGalleryPopularAllTime.getId())
        getHost().highlightMenuItem(ViewIds.menu_popular_all_time);
      else if (this.subAreaId == MarketplaceSubArea.eMPGalleryPopularLastMonth.getId())
        getHost().highlightMenuItem(ViewIds.menu_popular_this_month);
      else if (this.subAreaId == MarketplaceSubArea.eMPGalleryPopularLastWeek.getId())
        getHost().highlightMenuItem(ViewIds.menu_popular_this_week);
      else if (this.subAreaId == MarketplaceSubArea.eMPActivitySubAreaFollowedUsers.getId())
        getHost().highlightMenuItem(ViewIds.menu_sculpture_parade);
      else if (this.subAreaId == MarketplaceSubArea.eMPActivitySubAreaSelf.getId())
        getHost().highlightMenuItem(ViewIds.menu_notification);
    }
  }

  @Override
  protected void registerFragment() {
    super.registerFragment();
    loadAssets();

    // Posting to the view defers the highlight to a later pass of the UI message queue, after the
    // load has been started.
    getView().post(new HighlightMenuRunnable(this));
  }

  @Override
  public void onSaveInstanceState(Bundle save) {
    super.onSaveInstanceState(save);
    save.putInt("subarea", this.subAreaId);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstance) {
    super.onViewCreated(view, savedInstance);
    if (getArguments() != null) {
      this.subAreaId = getArguments().getInt("subarea",
          MarketplaceSubArea.eMPAssetSubAreaFeatured.getId());
    }
    // Saved state is applied after the arguments, so after recreation the saved id wins over the
    // one first passed in.
    if (savedInstance != null)
      this.subAreaId = savedInstance.getInt("subarea",
          MarketplaceSubArea.eMPAssetSubAreaFeatured.getId());
  }
}
