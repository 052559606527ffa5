/*
 * Shows one asset full screen and swaps a community, edit or approve panel into the
 * ad_content_layout container below it. showPanel stores the mode and dispatches on it: the
 * community panel moves the asset view and content container into the sliding panel and enables
 * sliding, while the edit and approve panels move them back into the main layout and disable
 * sliding. onViewCreated binds the views and reads the ids and mode from the arguments, letting
 * saved state override them. It then opens the panel and runs ShowBoltRunnable, and onDestroyView
 * undoes that work. The panels call back through the AssetCardHost methods for the crop overlay,
 * camera parameters, snapshots and navigation.
 */
package com.evrinex.gallery.assetcard;

import android.app.ActionBar;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.evrinex.ak.Context;
import com.evrinex.ak.Registry;
import com.evrinex.gallery.ContextRunner;
import com.evrinex.gallery.LayoutIds;
import com.evrinex.gallery.TransitionFragment;
import com.evrinex.gallery.ViewIds;
import com.evrinex.gallery.data.AssetData;
import com.evrinex.utility.ui.CropOverlayView;
import com.evrinex.utility.ui.SlidingUpPanelLayout;

import java.util.TreeMap;

/**
 * Shows an asset in full screen and swaps the community, edit and
 * approve panels shown below it.
 */

public class AssetDetailFragment extends TransitionFragment implements AssetCardHost {

    /**
     * glLayout and contentLayout are moved back and forth between this layout and slidingLayout,
     * so each always has exactly one of them as its parent.
     */
    private ViewGroup mainLayout;
    private FrameLayout glLayout;
    private LinearLayout contentLayout;
    private SlidingUpPanelLayout slidingLayout;

    /**
     * Null until bindViews runs, and null if the layout has no overlay, so every crop method
     * checks it first.
     */
    private CropOverlayView cropOverlay = null;

    /**
     * 0 shows the community panel, 1 the edit panel and 2 the approve panel; any other value shows
     * nothing.
     */
    protected int mode = 0;
    /**
     * Stays -1 when neither the arguments nor saved state supply a value.
     */
    int assetId = -1;
    int collectionId = -1;
    /**
     * Passed to the approve panel as "BundleProjectID" and saved under "userData".
     */
    private String projectId = "";


    /**
     * assetData must be a TreeMap or null, or the cast below throws. Null means no details are
     * available, for example when onViewCreated calls showPanel(mode, null) after recreation.
     */
    private void showEditPanel(Object assetData) {

        detachFromSlidingPanel();

        // The capacity of 1 is only an initial size; the bundle grows to hold up to six entries.
        Bundle bundle = new Bundle(1);
        TreeMap<String,Object> assetDetails = (TreeMap<String, Object>) assetData;
        bundle.putInt("assetId", assetId);

        if (assetDetails != null) {
            bundle.putString("assetName", AssetData.getName(assetDetails));
            bundle.putString("assetDesc", AssetData.getDescription(assetDetails));
            bundle.putString("assetTags", AssetData.getTags(assetDetails));
            bundle.putString("assetURL", AssetData.getShareText(assetDetails));
            bundle.putBoolean("isPublic", AssetData.isPublic(assetDetails));
        }

        // Without details (the card recreated) the edit panel restored with its data is kept.
        Fragment restored = getFragmentManager().findFragmentById(ViewIds.ad_content_layout);
        AssetEditFragment fragment = assetDetails == null && restored instanceof AssetEditFragment
                ? (AssetEditFragment) restored : new AssetEditFragment();
        // The callbacks are set even on a restored fragment, because they are not carried in its
        // arguments.
        fragment.setCallbacks(this);

        // Only a new fragment gets arguments and a replace transaction; a restored edit panel
        // stays in place with its own state.
        if (fragment != restored) {
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            fragment.setArguments(bundle);

            transaction.replace(ViewIds.ad_content_layout, fragment).commit();
        }

        // Sliding is turned off so the edit form cannot be dragged while it is shown.
        if (slidingLayout != null) {
            slidingLayout.setSlidingEnabled(false);
        }
    }

    /**
     * Returns early before bindViews has run. Both views are removed from both parents first,
     * because addView throws if a child still has a parent.
     */
    private void attachToSlidingPanel() {
        if (slidingLayout == null || mainLayout == null) {
            return;
        }
        mainLayout.removeView(glLayout);
        mainLayout.removeView(contentLayout);
        slidingLayout.removeView(glLayout);
        slidingLayout.removeView(contentLayout);

        // The asset view fills the parent pinned to the top, and the content wraps its height
        // pinned to the bottom, so the panel overlays the lower part of the asset.
        RelativeLayout.LayoutParams glParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        glParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        glLayout.setLayoutParams(glParams);

        RelativeLayout.LayoutParams contentParams =
                new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);

        contentParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        contentLayout.setLayoutParams(contentParams);

        // The asset view is added first so that the content is drawn on top of it.
        slidingLayout.addView(glLayout);
        slidingLayout.addView(contentLayout);

        slidingLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Mirror of attachToSlidingPanel: it uses the same layout rules but puts the views back into
     * mainLayout and hides the sliding panel.
     */
    private void detachFromSlidingPanel() {
        if (slidingLayout == null || mainLayout == null) {
            return;
        }
        slidingLayout.removeView(glLayout);
        slidingLayout.removeView(contentLayout);
        mainLayout.removeView(glLayout);
        mainLayout.removeView(contentLayout);

        RelativeLayout.LayoutParams glParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        glParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        glLayout.setLayoutParams(glParams);

        RelativeLayout.LayoutParams contentParams =
                new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        contentParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        contentLayout.setLayoutParams(contentParams);

        mainLayout.addView(glLayout);
        mainLayout.addView(contentLayout);

        slidingLayout.setVisibility(View.GONE);
    }

    /**
     * Runs ShowBoltRunnable through ContextRunner in ConstWithRedraw mode; removeFullScreenBolt is
     * its counterpart and is called from onDestroyView.
     */
    private void showFullScreenBolt() {
        ContextRunner.runWithContext(new ShowBoltRunnable(this), Context.Mode.ConstWithRedraw);
    }

    private void removeFullScreenBolt() {
        ContextRunner.runWithContext(new RemoveBoltRunnable(this), Context.Mode.ConstWithRedraw);
    }

    /**
     * Unlike the edit panel, a new community fragment is created every time, with the asset and
     * collection ids as arguments.
     */
    private void showCommunityPanel() {

        attachToSlidingPanel();

        Bundle bundle = new Bundle(1);
        bundle.putInt("assetId", assetId);
        bundle.putInt("collectionId", collectionId);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();

        AssetCommunityFragment fragment = new AssetCommunityFragment();
        fragment.setCallbacks(this);
        fragment.setArguments(bundle);

        transaction.replace(ViewIds.ad_content_layout, fragment).commit();

        // Sliding is enabled only for this panel; the other two panels disable it.
        if (slidingLayout != null) {
            slidingLayout.setSlidingEnabled(true);
        }
    }

    /**
     * Hands the asset id and project id to a new approve fragment and detaches from the sliding
     * panel.
     */
    private void showApprovePanel() {
        detachFromSlidingPanel();

        Bundle bundle = new Bundle(1);
        bundle.putInt("assetId", assetId);
        bundle.putString("BundleProjectID", projectId);

        AssetApproveFragment fragment = new AssetApproveFragment();
        fragment.setCallbacks(this);

        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        fragment.setArguments(bundle);

        transaction.replace(ViewIds.ad_content_layout, fragment).commit();

        if (slidingLayout != null) {
            slidingLayout.setSlidingEnabled(false);
        }
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.asset_detail_layout;
    }

    @Override
    public void showPanel(int panelMode, Object assetData) {
        mode = panelMode;
        switch (panelMode) {
            case 0:
                showCommunityPanel();
                break;
            case 1:
                showEditPanel(assetData);
                break;
            case 2:
                showApprovePanel();
                break;
            default:
                break;
        }
    }

    @Override
    public void openUserProfile(int userId, String userName) {
        // Delegates to the host's openScreen, passing the name before the id.
        getHost().openScreen(userName, userId, false);
    }

    @Override
    protected void registerFragment() {
        super.registerFragment();
        // Disables the host's drawer while this card is registered.
        getHost().setDrawerEnabled(false);
    }

    /**
     * The layout must contain ad_back_button, because its click listener is set without a null
     * check.
     */
    protected void bindViews(View view) {
        mainLayout = (ViewGroup) view.findViewById(ViewIds.ad_main_layout);
        slidingLayout = (SlidingUpPanelLayout) view.findViewById(ViewIds.sliding_layout);
        glLayout = (FrameLayout) view.findViewById(ViewIds.ad_asset_gl_layout);
        contentLayout = (LinearLayout) view.findViewById(ViewIds.ad_content_layout);

        cropOverlay = (CropOverlayView) view.findViewById(ViewIds.ad_cropOverlayView);

        View button = view.findViewById(ViewIds.ad_back_button);

        button.setOnClickListener(new BackClickListener(this));
    }

    /**
     * Shows the action bar again, since onViewCreated hides it, before handing the back press to
     * the activity.
     */
    public void goBack() {
        ActionBar actionBar = getActivity().getActionBar();
        if (actionBar != null) {
            actionBar.show();
        }
        getActivity().onBackPressed();
    }

    @Override
    public void hideCropOverlay() {
        if (cropOverlay != null) {
            cropOverlay.setVisibility(View.GONE);
        }
    }

    @Override
    public void showCropOverlay() {
        if (cropOverlay != null) {
            cropOverlay.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public Rect getCropRect() {
       // Returns null when there is no overlay, so callers must handle a missing rectangle.
       return (cropOverlay != null) ? cropOverlay.getBoundingRect() : null;
    }
    @Override
    public void returnToGallery() {
       getHost().openFeatured();
   }

    @Override
    public Bitmap getSnapshot() {
        // Takes the bitmap from the host's GL view rather than from views in this fragment.
        return getHost().getGlView().getBitmap();
    }


    @Override
    public TreeMap<String, Object> getCameraParams() {
        // Falls back to the default camera from AssetData whenever the registry call returns null.
        TreeMap<String,Object> params = (TreeMap) Registry.callFunction("ak.HomeScreen.getFullScreenCamera");
        if (params == null) {
            params = AssetData.getDefaultCamera();
        }
        return params;
    }

    /**
     * Target of BackClickListener; the view argument is not used.
     */
    public void onBackButtonPressed(View v) {

        goBack();
    }

    @Override
    public void onDestroyView() {
        ActionBar actionBar = getActivity().getActionBar();
        if (actionBar != null) {
            actionBar.show();
        }
        // Removes the bolt shown in onViewCreated through ContextRunner.
        removeFullScreenBolt();
        Fragment content = getFragmentManager().findFragmentById(ViewIds.ad_content_layout);
        // The content panel is removed only when this fragment is really being removed. When the
        // view is only recreated, the panel survives, and showEditPanel can reuse it.
        if (content != null && isRemoving()) {
            // commitAllowingStateLoss is used because this may run after the state has already
            // been saved.
            getFragmentManager().beginTransaction().remove(content).commitAllowingStateLoss();
        }
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // These keys differ from the argument keys ("assetID" instead of "assetId", "userData"
        // instead of "BundleProjectID"), and onViewCreated reads both sets.
        savedInstanceState.putInt("mode", mode);
        savedInstanceState.putInt("assetID", assetId);
        savedInstanceState.putInt("collectionID", collectionId);
        savedInstanceState.putString("userData", projectId);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        bindViews(view);

        // Arguments set the starting values, and each field keeps its default when its key is
        // absent.
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("assetId")) {
                assetId = bundle.getInt("assetId");
            }
            if (bundle.containsKey("bundle_mode")) {
                mode = bundle.getInt("bundle_mode");
            }
            if (bundle.containsKey("collectionId")) {
                collectionId = bundle.getInt("collectionId");
            }
            if (bundle.containsKey("BundleProjectID")) {
                projectId = bundle.getString("BundleProjectID");
            }
        }

        // Saved state overrides every field at once; getInt returns 0 for a missing key, which
        // would select the community panel.
        if (savedInstanceState != null) {
            mode = savedInstanceState.getInt("mode");
            assetId = savedInstanceState.getInt("assetID");
            collectionId = savedInstanceState.getInt("collectionID");
            projectId = savedInstanceState.getString("userData");
        }

        // Passing null makes a recreated edit panel keep its restored fragment instead of being
        // replaced by an empty form.
        showPanel(mode, null);

        showFullScreenBolt();
        // Puts the host into its loading state while the asset view comes up.
        getHost().setLoading(true);

        ActionBar actionBar = getActivity().getActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
    }
}
