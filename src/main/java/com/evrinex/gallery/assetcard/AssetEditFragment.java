/*
 * Runs a three-step edit flow for an existing asset: a review step, a frame step that shows the
 * crop overlay, and a publish step where the name, description and tags are entered and a
 * public/private switch is set. selectTab swaps the matching sub-layout into contentLayout,
 * restyles the three tab buttons and records currentTab. The field texts and the share flag are
 * cached in fragment fields, so they survive tab switches and saved instance state. Pressing share
 * validates the metadata, saves a cropped snapshot as a PNG and passes it, with a metadata map, to
 * a reflective marketplace call behind a progress dialog that the package's callback classes
 * update and close.
 */
package com.evrinex.gallery.assetcard;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.ToggleButton;

import com.evrinex.ak.Application;
import com.evrinex.ak.Block2V;
import com.evrinex.ak.Reflection;
import com.evrinex.components.analytics.Analytics;
import com.evrinex.gallery.ColorRes;
import com.evrinex.gallery.DrawableRes;
import com.evrinex.gallery.GalleryActivity;
import com.evrinex.gallery.LayoutIds;
import com.evrinex.gallery.ResourceIds;
import com.evrinex.gallery.ViewIds;
import com.evrinex.marketplace.SceneStatus;
import com.evrinex.utility.BitmapFileSaver;
import com.evrinex.utility.BitmapUtils;
import com.evrinex.utility.Logger;
import com.evrinex.utility.ui.SlidingUpPanelLayout;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is the listener for its own tab buttons, its step buttons and the share switch, so
 * onClick and onCheckedChanged dispatch on view IDs.
 */
public class AssetEditFragment extends AssetCardFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    public static final String TAG = AssetEditFragment.class.getName();

    /**
     * Package-private so PublishRequestCallback can read it. It is sent as a Double both in the
     * upload descriptor and in the details lookup.
     */
    int assetId;
    /**
     * 0 is review, 1 is frame and 2 is share. onResume reapplies this value, so the same step
     * reappears after a rotation.
     */
    private int currentTab = 0;
    private String assetName = "";
    private String assetDescription = "";
    private String assetUrl = "";
    private String assetTags = "";
    /**
     * True means the asset is published publicly. This flag decides whether description and tags
     * are required, whether those fields are visible, and which label the share button gets. With
     * no saved state it starts from isPublic.
     */
    private boolean shareEnabled = true;
    private Boolean isPublic = false;

    private EditText tagsField = null;
    private EditText nameField = null;
    private EditText descriptionField = null;
    
    private Button shareButton = null;
    private Button nextButton = null;
    private LinearLayout sendLinkButtonLayout = null;
    private LinearLayout editNextButtonLayout = null;
    private ToggleButton share123dTab = null;
    private Switch shareSwitch = null;
    private ToggleButton  reviewTab = null;
    private ToggleButton  frameTab = null;
    private ToggleButton  shareTab = null;

    /**
     * Package-private so the callbacks can find the share button in it again.
     */
    View rootView;
    private ScrollView mainScrollView;
    private LinearLayout contentLayout = null;
    private SlidingUpPanelLayout slidingPanel;

    /**
     * These strings are resolved through the Application singleton when the fragment is
     * constructed, not through the attached activity.
     */
    private String sharingErrorTitle = Application.getInstance().getString(ResourceIds.msg_review_sharing_error_title);
    private String sharingErrorOkLabel = Application.getInstance().getString(ResourceIds.msg_review_sharing_error_alert_ok);
    
    /**
     * Created once per fragment and reused for every publish attempt, so each attempt reports into
     * the fragment's current progressDialog.
     */
    private Block2V progressCallback = new UploadProgressCallback(this);
    
    /**
     * Assigned only in publishAsset. The callback classes read it, so they rely on publishAsset
     * having run first.
     */
    ProgressDialog progressDialog;
    
    /**
     * These static strings are resolved once, when the class loads. UploadProgressCallback picks
     * among them by upload step number.
     */
    static String getServerMessage = Application.getInstance().getString(ResourceIds.msg_upload_getserver);
    static String uploadThumbMessage = Application.getInstance().getString(ResourceIds.msg_upload_uploadthumb);
    static String addThumbMessage = Application.getInstance().getString(ResourceIds.msg_upload_addthumb);
    static String addPrimaryThumbMessage = Application.getInstance().getString(ResourceIds.msg_upload_addprimarythumb);
    static String editMetadataMessage = Application.getInstance().getString(ResourceIds.msg_upload_editmetadata);
    static String publishMessage = Application.getInstance().getString(ResourceIds.msg_upload_publish);
    static String doneMessage = Application.getInstance().getString(ResourceIds.msg_upload_done);
    static String sharingErrorMessage = Application.getInstance().getString(ResourceIds.msg_review_sharing_error);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments give the starting values. Any key that is absent leaves the field's default,
        // for example an empty string or assetId 0.
        Bundle bundle = this.getArguments();
        if (bundle != null && bundle.containsKey("assetId"))
            assetId = bundle.getInt("assetId");

        if (bundle != null && bundle.containsKey("assetName"))
            assetName = bundle.getString("assetName");
        
        if (bundle != null && bundle.containsKey("assetDesc"))
            assetDescription = bundle.getString("assetDesc");

        if (bundle != null && bundle.containsKey("assetTags"))
            assetTags = bundle.getString("assetTags");
        
        if (bundle != null && bundle.containsKey("assetURL"))
            assetUrl = bundle.getString("assetURL");
        
        if (bundle != null && bundle.containsKey("isPublic"))
            isPublic = bundle.getBoolean("isPublic");
        

        // Logged at error level, so it shows up even in filtered logs.
        Logger.logError(TAG,"asset id - " + assetId);
        
        // Saved state overrides the arguments. isPublic is not saved, so after a restore
        // shareEnabled comes only from the saved "shareEnabled" value.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("assetId"))
                assetId = savedInstanceState.getInt("assetId");
            if (savedInstanceState.containsKey("currentTab"))
                currentTab = savedInstanceState.getInt("currentTab");
            if (savedInstanceState.containsKey("shareEnabled"))
                shareEnabled = savedInstanceState.getBoolean("shareEnabled");
            if (savedInstanceState.containsKey("assetName"))
            	assetName = savedInstanceState.getString("assetName");
            if (savedInstanceState.containsKey("assetDesc"))
            	assetDescription = savedInstanceState.getString("assetDesc");
            if (savedInstanceState.containsKey("assetTags"))
            	assetTags = savedInstanceState.getString("assetTags");

        } else {
            // On first creation the flow starts at the review step, and the switch defaults to the
            // asset's current public flag.
            currentTab = 0;
            shareEnabled = isPublic;
            
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // Inflated without attaching to the container. The step's sub-layout is added later, when
        // onResume calls selectTab.
        rootView = inflater.inflate(LayoutIds.asset_edit_layout,
                container, false);

        reviewTab = (ToggleButton)rootView.findViewById(ViewIds.ad_review_tab);
        frameTab = (ToggleButton)rootView.findViewById(ViewIds.ad_frame_tab);
        shareTab = (ToggleButton)rootView.findViewById(ViewIds.ad_share_tab);

        // Set split tab labels.
        Spannable spannable;
        // Each label is a step string followed by a title. The character at index 0 is drawn at 26
        // and everything from index 2 to the end at 16. These sizes are in dip because the second
        // argument is true. Index 1 gets no span and keeps the default size.
        spannable = new SpannableString(getResources().getString(ResourceIds.label_gallery_asset_review_step1) 
        + getResources().getString(ResourceIds.text_review));
        spannable.setSpan(new AbsoluteSizeSpan(26, true), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new AbsoluteSizeSpan(16, true), 2, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The same text is set for both states, so checking or unchecking a tab never changes its
        // label.
        reviewTab.setTextOff(spannable);
        reviewTab.setTextOn(spannable);

        spannable = new SpannableString(getResources().getString(ResourceIds.label_gallery_asset_review_step2) 
        + getResources().getString(ResourceIds.text_frame));
        spannable.setSpan(new AbsoluteSizeSpan(26, true), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new AbsoluteSizeSpan(16, true), 2, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        frameTab.setTextOff(spannable);
        frameTab.setTextOn(spannable);

        spannable = new SpannableString(getResources().getString(ResourceIds.label_gallery_asset_review_step3)
        + getResources().getString(ResourceIds.text_publish));
        spannable.setSpan(new AbsoluteSizeSpan(26, true), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new AbsoluteSizeSpan(16, true), 2, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        shareTab.setTextOff(spannable);
        shareTab.setTextOn(spannable);

        // Tab clicks go to onClick, which hands every view on to onTabClicked.
        reviewTab.setOnClickListener(this);
        frameTab.setOnClickListener(this);
        shareTab.setOnClickListener(this);
        contentLayout = (LinearLayout) rootView.findViewById(ViewIds.ae_content_layout);

        return rootView;
    }

    /**
     * If any argument is null, nothing is tracked and the method returns silently. A JSONException
     * from put is only printed.
     */
    private void trackEvent(String event, String parameter, String value){
        if(event == null || value == null || parameter == null)
            return;
        JSONObject data = new JSONObject();
        try {
            data.put(parameter, value);
            Analytics.getInstance().track(event, data);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);                
        outState.putInt("assetId", assetId);
        outState.putInt("currentTab", currentTab);
        outState.putBoolean("shareEnabled", shareEnabled);
        // nameField is set only once the share step has been shown. In that case the live text is
        // read, so unsaved edits survive. Otherwise the last cached values are saved unchanged.
        if (nameField != null) {
            assetName = nameField.getText().toString();
            assetDescription = descriptionField.getText().toString();
            assetTags = tagsField.getText().toString();
        }
        outState.putString("assetName", assetName);
        outState.putString("assetDesc", assetDescription);
        outState.putString("assetTags", assetTags);
    }

    /**
     * All three tabs are reset to unchecked, inactive colours first. Only a step whose sub-layout
     * inflated successfully gets the checked, active styling.
     */
    private void selectTab(int tabIndex) {

        reviewTab.setChecked(false);
        frameTab.setChecked(false);
        shareTab.setChecked(false);

        reviewTab.setBackgroundColor(getResources().getColor(ColorRes.tabInactive));
        frameTab.setBackgroundColor(getResources().getColor(ColorRes.tabInactive));
        shareTab.setBackgroundColor(getResources().getColor(ColorRes.tabInactive));
        reviewTab.setTextColor(getResources().getColor(ColorRes.lighterGray));
        frameTab.setTextColor(getResources().getColor(ColorRes.lighterGray));
        shareTab.setTextColor(getResources().getColor(ColorRes.lighterGray));

        switch (tabIndex) {
        case 0: // review
            // Review step: this wires the send-link and next buttons found in the newly inflated
            // sub-layout and hides the crop overlay.
            if (inflateSubLayout(LayoutIds.asset_edit_review_layout)) {
                sendLinkButtonLayout = (LinearLayout) rootView.findViewById(ViewIds.send_link_button_layout);
                sendLinkButtonLayout.setClickable(true);
                sendLinkButtonLayout.setFocusable(true);
                
                editNextButtonLayout = (LinearLayout) rootView.findViewById(ViewIds.edit_next_button_layout);
                if (sendLinkButtonLayout != null) {
                    sendLinkButtonLayout.setOnClickListener(this);
                    sendLinkButtonLayout.setBackgroundColor(getResources().getColor(ColorRes.button_color_blue));
                }
                if (editNextButtonLayout != null) {
                    editNextButtonLayout.setOnClickListener(this);
                    editNextButtonLayout.setBackgroundColor(getResources().getColor(ColorRes.button_color_blue));
                }

                reviewTab.setChecked(true);
                getCallbacks().hideCropOverlay();
                reviewTab.setBackgroundColor(getResources().getColor(ColorRes.tabActive));
                reviewTab.setTextColor(Color.WHITE);
            }
            break;

        case 1: // frame
            // Frame step: this wires the next button and shows the crop overlay. publishAsset
            // later reads the overlay's rectangle as the crop bounds.
            if (inflateSubLayout(LayoutIds.asset_edit_frame_layout)) {
                nextButton = (Button) rootView.findViewById(ViewIds.adf_button_next);
                if (nextButton != null) {
                    nextButton.setOnClickListener(this);
                    nextButton.setBackgroundColor(getResources().getColor(ColorRes.button_color_blue));
                }

                frameTab.setChecked(true);
                getCallbacks().showCropOverlay();
                frameTab.setBackgroundColor(getResources().getColor(ColorRes.tabActive));
                frameTab.setTextColor(Color.WHITE);
            }

            break;

        case 2: // share
            // Share step: every view reference is looked up again, because the sub-layout is a
            // fresh inflation each time this step is selected.
            if (inflateSubLayout(LayoutIds.asset_edit_share_layout)) {
                shareButton = (Button) rootView.findViewById(ViewIds.ads_button_share);
                share123dTab = (ToggleButton) rootView.findViewById(ViewIds.ads_123D_tab);
                nameField = (EditText) rootView.findViewById(ViewIds.ads_name);
                descriptionField = (EditText) rootView.findViewById(ViewIds.ads_description);
                shareSwitch = (Switch) rootView.findViewById(ViewIds.ads_share);
                tagsField = (EditText) rootView.findViewById(ViewIds.ads_tags);
                
                // The switch is set before the listener is attached. Restoring its state therefore
                // does not fire onCheckedChanged, which would call selectTab again.
                shareSwitch.setChecked(shareEnabled);
                if (shareButton != null)
                    shareButton.setOnClickListener(this);
                if (shareSwitch != null)
                    shareSwitch.setOnCheckedChangeListener(this);

                shareTab.setChecked(true);
                getCallbacks().hideCropOverlay();
                shareTab.setBackgroundColor(getResources().getColor(ColorRes.tabActive));
                shareTab.setTextColor(Color.WHITE);

                // Public mode shows description and tags and labels the button for sharing.
                // Private mode makes them INVISIBLE, so they keep their space, and labels the
                // button as done.
                if(shareEnabled){
                    share123dTab.setChecked(true);
                    tagsField.setVisibility(View.VISIBLE);
                    descriptionField.setVisibility(View.VISIBLE);
                    shareButton.setText(ResourceIds.accept_catch_text_share);
                    shareButton.setBackgroundColor(getResources().getColor(ColorRes.button_color_blue));
                }
                else{
                    share123dTab.setChecked(false);
                    tagsField.setVisibility(View.INVISIBLE);
                    descriptionField.setVisibility(View.INVISIBLE);
                    shareButton.setText(ResourceIds.text_done);
                    shareButton.setBackgroundColor(getResources().getColor(ColorRes.button_color_blue));
                }

                // The freshly inflated fields are empty, so they are filled from the cached
                // assetName, assetDescription and assetTags.
                restoreFields();
            }
            
            break;
        }

        // This is updated even when inflation failed, so onResume and onCheckedChanged retry the
        // same step.
        currentTab = tabIndex;

        // slidingPanel stays null until setupSlidingPanel runs. That happens right after the
        // selectTab call in onResume, so the first call skips this block and later tab switches
        // show contentLayout instead of mainScrollView.
        if (slidingPanel != null){
            slidingPanel.setVisibleView(contentLayout);
            slidingPanel.setPanelHeight(0);
        }
    }

    /**
     * Views with other IDs are ignored, so onClick can pass every click through here.
     */
    public void onTabClicked(View view) {
        if (view.getId() == ViewIds.ad_review_tab) {
            selectTab(0);
        } else if (view.getId() == ViewIds.ad_frame_tab) {
            selectTab(1);
        } else if (view.getId() == ViewIds.ad_share_tab) {
            selectTab(2);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The typed text is cached before selectTab re-inflates the share layout. The new layout
        // then gets the new visibility and button label, and the restored text.
        if (buttonView.getId() == ViewIds.ads_share) {
            shareEnabled = isChecked;
            assetName = nameField.getText().toString();
            assetDescription = descriptionField.getText().toString();
            assetTags = tagsField.getText().toString();
            selectTab(currentTab);
        }
    }

    @Override
    public void onClick(View view) {
        // The mailto URI has an empty address, so the user picks a recipient in the mail app. The
        // body is the configured text followed by ":\n" and assetUrl.
        if (view.getId() == ViewIds.send_link_button_layout) {
            // Send by email.
            Intent sendIntent = new Intent(Intent.ACTION_SENDTO,
                    Uri.fromParts("mailto", "", null));
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, getResources()
                    .getString(ResourceIds.text_send_link_email_subject));
            sendIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(
                    ResourceIds.text_send_link_email_body)
                    + ":\n" + assetUrl);
            startActivity(Intent.createChooser(sendIntent, "Send email"));
        }
        else if (view.getId() == ViewIds.edit_next_button_layout) {
            // Go to "frame" tab.
            selectTab(1);
        }
        else if (view.getId() == ViewIds.adf_button_next) {
            // Go to "share" tab.
            if (currentTab == 1){
                trackEvent("frame capture", "mode", "edit");
                selectTab(2);
            }
        }
        else if (view.getId() == ViewIds.ads_button_share) {

            onSharePressed();
        }

        // Every click ends here. For tab buttons this selects the step; for the other buttons it
        // has no effect.
        onTabClicked(view);
    }

    /**
     * Returns the first child of the activity's android.R.id.content frame.
     */
    private View getContentView() {
        FrameLayout v = (FrameLayout) getActivity().findViewById(android.R.id.content);
        return v.getChildAt(0);
    }

    /**
     * Inflates with a null parent, removes the view whose ID is ad_sub_layout, and appends the new
     * layout to contentLayout. Any exception is printed and reported as false, and selectTab then
     * skips all wiring for that step.
     */
    private boolean inflateSubLayout(int layoutId) {
        boolean success = true;

        try {
        	LayoutInflater inflater = (LayoutInflater) this.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        	View layout = inflater.inflate(layoutId, null);
            View oldSubLayout = rootView.findViewById(ViewIds.ad_sub_layout);
            contentLayout.removeView(oldSubLayout);
            contentLayout.addView(layout);
        } catch (Exception ex) {
            ex.printStackTrace();
            success = false;
        }
        
        return success;
    }


    @Override
    public void onResume() {
            super.onResume();
            // The current step is rebuilt on every resume, and then the sliding panel is set to
            // show mainScrollView with zero panel height.
            selectTab(currentTab);
            setupSlidingPanel();
    }

    @Override
    public void onDestroyView() {
            getContentView();
            ((GalleryActivity)getActivity()).hideKeyboard();

            super.onDestroyView();
    }

    /**
     * Both views are looked up in the activity, not in rootView. If either one is missing, the
     * panel is left as it is.
     */
    private void setupSlidingPanel() {
        slidingPanel = (SlidingUpPanelLayout) getActivity().findViewById(ViewIds.sliding_layout);
        mainScrollView = (ScrollView) getActivity().findViewById(ViewIds.ae_main_layout);
        if (slidingPanel != null && mainScrollView != null) {
            slidingPanel.setVisibleView(mainScrollView);
            slidingPanel.setPanelHeight(0);
            slidingPanel.requestLayout();
        }
    }
    
    private Bitmap cropBitmap(Bitmap bitmap, Rect bounds) {
        return BitmapUtils.cropBitmap(bitmap, bounds);
    }

    
    /**
     * The name is always required. Description and tags are required only when sharing publicly.
     * For example, a private asset named "Vase" with empty tags is valid.
     */
    private boolean validateMetadata(String description, String name, String tags) {
    	boolean valid = true;
    	
        if (TextUtils.isEmpty(name))
        	valid = false;

        if (shareEnabled && TextUtils.isEmpty(description))
        	valid = false;
        if (shareEnabled && TextUtils.isEmpty(tags))
            valid = false;
        return valid;
    }
    
    
    private void onSharePressed() {

        // In private mode an empty description or empty tags are replaced with the
        // private_description and private_tag strings. Validation runs after this, so in private
        // mode only an empty name can fail.
        assetName = nameField.getText().toString();
        if( !shareEnabled && TextUtils.isEmpty(descriptionField.getText())){
            assetDescription = getResources().getString(ResourceIds.private_description);
        } else {
            assetDescription = descriptionField.getText().toString();
        }

        if( !shareEnabled && TextUtils.isEmpty(tagsField.getText())){
            assetTags = getResources().getString(ResourceIds.private_tag);
        } else {
            assetTags = tagsField.getText().toString();
        }
        
        // On success the asset is published first. Analytics then records the mode, the public or
        // private status, and adds 1 to publishtally and to either publictally or privatetally.
        if(validateMetadata(assetDescription, assetName, assetTags)){
            publishAsset(assetDescription, assetName, assetTags);
            trackEvent("publish mode", "mode", "edit");
            String status = shareEnabled == true ? "public" : "private";
            JSONObject data = new JSONObject();
            try {
                data.put("status", status);
                Analytics.getInstance().track("publish status", data);

                // Analytics - Publishing
                Map<String,Integer> actionMap = new HashMap<String,Integer>();
                actionMap.put("publishtally",1);
                Analytics.getInstance().increment(actionMap);
                // The map is cleared after each increment so it can be reused for the second
                // tally.
                actionMap.clear();

                if(shareEnabled)
                    actionMap.put("publictally", 1);
                else
                    actionMap.put("privatetally", 1);

                Analytics.getInstance().increment(actionMap);
                actionMap.clear();

            } catch (JSONException ex) {
                ex.printStackTrace();
            }

        }
        else{
            AlertDialog.Builder builder;
            DialogInterface.OnClickListener listener;
            // The dialog matches the mode: in public mode any of the three fields may be missing,
            // while in private mode only the name can be. Both listeners just dismiss the dialog.
            if(shareEnabled) { 
                builder = new AlertDialog.Builder(getActivity());
                listener = new MetadataAllDismissListener(this);
                
                builder.setTitle(ResourceIds.metadata_missing_all_title);
                builder.setMessage(ResourceIds.metadata_missing_all_msg);
                builder.setPositiveButton(ResourceIds.metadata_missing_all_confirm, listener);
                builder.create().show();
            }
            else{
                builder = new AlertDialog.Builder(getActivity());
                listener = new MetadataNameDismissListener(this);
                builder.setTitle(ResourceIds.metadata_missing_name_title);
                builder.setMessage(ResourceIds.metadata_missing_name_msg);
                builder.setPositiveButton(ResourceIds.metadata_missing_name_confirm, listener);
                builder.create().show();
            }
            
        }
    }
    
    /**
     * Writes the cached values into the share-step fields. It needs those fields to have just been
     * looked up by selectTab.
     */
    private void restoreFields(){

        nameField.setText(assetName);
        descriptionField.setText(assetDescription);
        tagsField.setText(assetTags);   // will be private tag if private
    }
    
    /**
     * Package-private because the publish callbacks call it on failure.
     */
    void showErrorDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());

        builder.setMessage(message);
        builder.setTitle(sharingErrorTitle);

        builder.setPositiveButton(sharingErrorOkLabel,
                new SharingErrorDismissListener(this));
        AlertDialog alert = builder.create();
        alert.show();
    }
    
    /**
     * The share button is looked up fresh in rootView and disabled. Only the error paths in
     * PublishRequestCallback and PublishResultCallback enable it again.
     */
    private void publishAsset(String description, String title, String tags) {

        // Prevent multiple submissions
        Button shareButton = (Button) rootView.findViewById(ViewIds.ads_button_share);
        shareButton.setEnabled(false);
        
        // A TreeMap keeps the keys sorted. Numeric values are boxed as Double, and so is assetId
        // in the upload descriptor.
        Map<String, Object> map = new TreeMap<String, Object>();
        
        map.put("title", title);           // required
        map.put("description", description);     // optional if private
        map.put("tags", tags);      // optional if private
        map.put("sceneStatus", Double.valueOf(SceneStatus.FINISHED_AND_ACCEPTED_BY_USER.getCode()));
        
        // The snapshot is cropped to the overlay rectangle when both exist and the crop returns a
        // bitmap. Otherwise the uncropped snapshot is used, and with no snapshot the icon_avatar
        // drawable is used instead.
        Bitmap bitmap = getCallbacks().getSnapshot();
        if (bitmap != null) {
            Rect bounds = getCallbacks().getCropRect();
            if (bounds != null) {
                Bitmap maskedBitmap = cropBitmap(bitmap, bounds);
                if (maskedBitmap != null) {
                    bitmap = maskedBitmap;
                }
            }
        }
        if (bitmap == null) {
            // Default image
            bitmap = BitmapFactory.decodeResource(getActivity().getResources(),
                    DrawableRes.icon_avatar);
        }
        
        Context context = getActivity();
        // A random UUID gives each attempt its own file in the app-private "tmp" directory. If
        // saving fails, uploadFileSource is set to null rather than to the path.
        String imagePath = context.getDir("tmp", Context.MODE_PRIVATE).getAbsolutePath() + "/" + UUID.randomUUID().toString() + ".png";
        String imageFile = imagePath;
        if (!BitmapFileSaver.saveBitmapAsPng(bitmap, imagePath)) {
            imageFile = null;
        }

        TreeMap<String, Object> camera = getCallbacks().getCameraParams();
        TreeMap<String, Object> uploadFile = new TreeMap<String, Object>();
        uploadFile.put("uploadFileSource", imageFile);
        uploadFile.put("uploadAssetId", Double.valueOf(assetId));
        uploadFile.put("uploadShared", shareEnabled);
        uploadFile.put("uploadCamera", camera);

        // A spinner that cannot be cancelled by touch or back blocks the form until one of the
        // callbacks dismisses it.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(Application.getInstance().getString(ResourceIds.label_gallery_dialog_updating));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        // The marketplace function is called by its name string. progressCallback receives each
        // upload step, and PublishRequestCallback receives the final outcome.
        Reflection.callFunction("ak.Marketplace.catchReviewProcess", uploadFile,map,progressCallback,new PublishRequestCallback(this));
        

    }

}
