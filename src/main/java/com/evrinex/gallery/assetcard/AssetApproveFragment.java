/*
 * Runs a three-step review of a captured asset: review (keep or discard), frame (crop overlay) and
 * publish (metadata and sharing). selectTab swaps the sub-layout for the chosen step into
 * contentLayout and rewires its listeners. The tabs stay disabled until the user presses keep.
 * Publishing checks the metadata, saves the snapshot as a PNG in a private tmp directory and
 * starts a reflective marketplace call; its progress callback drives a dialog, and its completion
 * callback fetches the asset details before deleting the local project and showing the first
 * panel. The asset id, project id, current tab, keep choice and share choice survive recreation
 * through the saved-instance bundle.
 */
package com.evrinex.gallery.assetcard;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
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
import com.evrinex.ak.Block1V;
import com.evrinex.ak.Block2V;
import com.evrinex.ak.Reflection;
import com.evrinex.components.analytics.Analytics;
import com.evrinex.gallery.ColorRes;
import com.evrinex.gallery.DrawableRes;
import com.evrinex.gallery.GalleryActivity;
import com.evrinex.gallery.GalleryHost;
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
 * Controller class for asset approve
 *
 */
public class AssetApproveFragment extends AssetCardFragment implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener
{

    /**
     * The Log tag.
     */
    public static final String LOG_TAG = AssetApproveFragment.class.getName();

    /**
     * Messages for the upload steps, resolved once when the class loads from the application
     * context; progressCallback picks one of them by step number.
     */
    static String msgGetServer = Application.getInstance().getString(ResourceIds.msg_upload_getserver);
    static String msgUploadThumb = Application.getInstance().getString(ResourceIds.msg_upload_uploadthumb);
    static String msgAddThumb = Application.getInstance().getString(ResourceIds.msg_upload_addthumb);
    static String msgAddPrimaryThumb = Application.getInstance().getString(ResourceIds.msg_upload_addprimarythumb);
    static String msgEditMetadata = Application.getInstance().getString(ResourceIds.msg_upload_editmetadata);
    static String msgPublish = Application.getInstance().getString(ResourceIds.msg_upload_publish);
    static String msgDone = Application.getInstance().getString(ResourceIds.msg_upload_done);
    static String msgSharingError = Application.getInstance().getString(ResourceIds.msg_review_sharing_error);
    /**
     * A new dialog is made in each uploadAsset call, and both upload callbacks reach it through
     * this field, so they only work once an upload has started.
     */
    ProgressDialog progressDialog;

    /**
     * Both are looked up from the activity in initSlidingPanel and stay null until the first
     * onResume has run.
     */
    private ScrollView mainScrollView;
    private SlidingUpPanelLayout slidingLayout;

    /**
     * Inflated in onCreateView; the lookups for every sub-layout go through this view, so they
     * only find views that are currently attached under it.
     */
    View rootView;
    /**
     * Taken from the fragment arguments, or from the saved state, which wins. It is sent as a
     * double in the upload parameters and the details fetch, and as a string for remote deletion.
     */
    int assetId;
    /**
     * Title and button label for the sharing error dialog, read once for each instance.
     */
    private String sharingErrorTitle = Application.getInstance().getString(ResourceIds.msg_review_sharing_error_title);
    private String sharingErrorOkText = Application.getInstance()
            .getString(ResourceIds.msg_review_sharing_error_alert_ok);

    /**
     * Receives the progress and the maximum as boxed Doubles and casts them, so any other boxed
     * type would throw ClassCastException. Steps 1 to 6 each map to a message, and any other count
     * sets an empty message. For example, progress 6.0 of 6.0 shows the publish message at full
     * progress, while 0.0 or 7.0 blanks the text.
     */
    private Block2V progressCallback = new Block2V()
    {

        @Override
        public void run(Object progress, Object maxProgress)
        {
            int count = ((Double) progress).intValue();
            int max = ((Double) maxProgress).intValue();
            // The maximum is set before the progress so the new count is measured against the
            // current maximum.
            progressDialog.setMax(max);
            progressDialog.setProgress(count);
            String message = "";
            switch (count)
            {
                case 1:
                    message = msgGetServer;
                    break;
                case 2:
                    message = msgUploadThumb;
                    break;
                case 3:
                    message = msgAddThumb;
                    break;
                case 4:
                    message = msgAddPrimaryThumb;
                    break;
                case 5:
                    message = msgEditMetadata;
                    break;
                case 6:
                    message = msgPublish;
                    break;
                default:
                    break;
            }
            progressDialog.setMessage(message);
        }
    };

    /**
     * currentTab is 0 for review, 1 for frame and 2 for share. keepAsset decides whether the tabs
     * are enabled. shareEnabled chooses public or private and which fields are required; it starts
     * true.
     */
    private int currentTab = 0;
    private boolean keepAsset = false;
    private boolean shareEnabled = true;

    /**
     * An empty projectId means there is no local project, so discarding deletes the asset remotely
     * by its id instead.
     */
    String projectId = "";

    /**
     * Each time the share sub-layout is inflated, these references are replaced. The old ones are
     * read first so that text already typed carries over to the new views.
     */
    private EditText tagsInput = null;
    private EditText nameInput = null;
    private EditText descriptionInput = null;
    private Button shareButton = null;
    private Button nextButton = null;
    private LinearLayout keepLayout = null;
    private LinearLayout discardLayout = null;
    private ToggleButton threeDTab = null;
    private Switch shareSwitch = null;

    private ToggleButton reviewTab = null;
    private ToggleButton frameTab = null;
    private ToggleButton shareTab = null;
    private LinearLayout contentLayout = null;

    /**
     * uploadAsset treats a null result as "keep the uncropped snapshot".
     */
    private Bitmap cropBitmap(Bitmap image, Rect visibleRect)
    {
        return BitmapUtils.cropBitmap(image, visibleRect);
    }

    /**
     * Resets all three tabs to unchecked with inactive colours, then inflates the sub-layout for
     * the index and styles only that tab as active. If inflation fails, no tab is active, yet
     * currentTab still changes. An index outside 0 to 2 inflates nothing and leaves every tab
     * inactive. It ends by pointing the sliding panel at contentLayout at height 0 and applying
     * the enabled state that follows from keepAsset.
     */
    private void selectTab(int tabIndex)
    {
        // whatever tab is selected, unselect
        reviewTab.setChecked(false);
        frameTab.setChecked(false);
        shareTab.setChecked(false);

        reviewTab.setBackgroundColor(getResources().getColor(ColorRes.tabInactive));
        frameTab.setBackgroundColor(getResources().getColor(ColorRes.tabInactive));
        shareTab.setBackgroundColor(getResources().getColor(ColorRes.tabInactive));

        reviewTab.setTextColor(getResources().getColor(ColorRes.lighterGray));
        frameTab.setTextColor(getResources().getColor(ColorRes.lighterGray));
        shareTab.setTextColor(getResources().getColor(ColorRes.lighterGray));

        switch (tabIndex)
        {
            case 0:
            {
                // Review step: wire up the keep and discard layouts, then hide the crop overlay.
                if (switchSubLayout(LayoutIds.asset_approve_review_layout))
                {
                    keepLayout = (LinearLayout) rootView.findViewById(ViewIds.keep_button_layout);
                    keepLayout.setClickable(true);
                    keepLayout.setFocusable(true);
                    discardLayout = (LinearLayout) rootView.findViewById(ViewIds.discard_button_layout);
                    if (keepLayout != null)
                    {
                        keepLayout.setOnClickListener(this);
                        keepLayout.setBackgroundColor(getResources().getColor(ColorRes.button_color_blue));

                        LinearLayout keepInner = (LinearLayout) rootView.findViewById(ViewIds.keep_button_inner_layout);
                        keepInner.setBackgroundColor(getResources().getColor(ColorRes.button_color_blue));
                    }
                    if (discardLayout != null)
                    {
                        discardLayout.setOnClickListener(this);
                        discardLayout.setBackgroundColor(getResources().getColor(ColorRes.button_color_blue));

                        LinearLayout discardInner = (LinearLayout) rootView
                                .findViewById(ViewIds.discard_button_inner_layout);
                        discardInner.setBackgroundColor(getResources().getColor(ColorRes.button_color_blue));
                    }
                    this.getCallbacks().hideCropOverlay();
                    reviewTab.setChecked(true);
                    reviewTab.setBackgroundColor(getResources().getColor(ColorRes.tabActive));
                    reviewTab.setTextColor(Color.WHITE);
                }
            }
                break;
            case 1:
            {
                // Frame step: the crop overlay is shown only here, and the other two steps hide
                // it, so the user can adjust the crop rectangle that uploadAsset later reads.
                if (switchSubLayout(LayoutIds.asset_approve_frame_layout))
                {
                    nextButton = (Button) rootView.findViewById(ViewIds.aa_button_next);
                    if (nextButton != null)
                    {
                        nextButton.setOnClickListener(this);
                        nextButton.setBackgroundColor(getResources().getColor(ColorRes.button_color_blue));
                    }

                    this.getCallbacks().showCropOverlay();
                    frameTab.setChecked(true);
                    frameTab.setBackgroundColor(getResources().getColor(ColorRes.tabActive));
                    frameTab.setTextColor(Color.WHITE);
                }
            }
                break;
            case 2:
            {
                // Share step: the name, description and tag text is read from the outgoing views
                // before the lookups below replace the references.
                if (switchSubLayout(LayoutIds.asset_approve_share_layout))
                {
                    String name = "";
                    String description = "";
                    String tag = "";

                    // Save previous text input
                    if (nameInput != null && !TextUtils.isEmpty(nameInput.getText()))
                    {
                        name = nameInput.getText().toString();
                    }

                    if (descriptionInput != null && !TextUtils.isEmpty(descriptionInput.getText()))
                    {
                        description = descriptionInput.getText().toString();
                    }

                    if (tagsInput != null && !TextUtils.isEmpty(tagsInput.getText()))
                    {
                        tag = tagsInput.getText().toString();
                    }
                    // These lookups now return the newly inflated views, because switchSubLayout
                    // has already removed the old sub-layout from contentLayout.
                    shareButton = (Button) rootView.findViewById(ViewIds.aa_button_share);
                    threeDTab = (ToggleButton) rootView.findViewById(ViewIds.aa_123D_tab);
                    nameInput = (EditText) rootView.findViewById(ViewIds.aa_name);
                    descriptionInput = (EditText) rootView.findViewById(ViewIds.aa_description);
                    shareSwitch = (Switch) rootView.findViewById(ViewIds.aa_share);
                    tagsInput = (EditText) rootView.findViewById(ViewIds.aa_tags);

                    // The new switch has no listener yet, so this setChecked does not fire
                    // onCheckedChanged. That avoids a loop, since onCheckedChanged itself calls
                    // selectTab.
                    shareSwitch.setChecked(shareEnabled);
                    if (shareButton != null)
                    {
                        shareButton.setOnClickListener(this);
                    }
                    if (shareSwitch != null)
                    {
                        shareSwitch.setOnCheckedChangeListener(this);
                    }
                    this.getCallbacks().hideCropOverlay();
                    shareTab.setChecked(true);
                    shareTab.setBackgroundColor(getResources().getColor(ColorRes.tabActive));
                    shareTab.setTextColor(Color.WHITE);

                    // Public sharing shows the tags and description fields and labels the button
                    // share. Private mode hides them with INVISIBLE, which keeps their space, and
                    // labels the button done.
                    if (shareEnabled)
                    {
                        threeDTab.setChecked(true);
                        shareButton.setText(ResourceIds.accept_catch_text_share);
                        shareButton.setBackgroundColor(getResources().getColor(ColorRes.button_color_blue));
                        tagsInput.setVisibility(View.VISIBLE);
                        descriptionInput.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        threeDTab.setChecked(false);
                        shareButton.setText(ResourceIds.text_done);
                        shareButton.setBackgroundColor(getResources().getColor(ColorRes.button_color_blue));

                        tagsInput.setVisibility(View.INVISIBLE);
                        descriptionInput.setVisibility(View.INVISIBLE);
                    }

                    // Captured text is restored only when it is non-empty, so otherwise the fresh
                    // inputs keep whatever the layout gives them.
                    if (!TextUtils.isEmpty(name))
                    {
                        nameInput.setText(name);
                    }

                    if (!TextUtils.isEmpty(description))
                    {
                        descriptionInput.setText(description);
                    }

                    if (!TextUtils.isEmpty(tag))
                    {
                        tagsInput.setText(tag);
                    }
                }
            }
                break;
        }

        // Recorded even when inflation failed, so a later resume or share toggle retries the same
        // step.
        currentTab = tabIndex;
        // On the first selectTab from onResume this is still null, because initSlidingPanel runs
        // after it.
        if (slidingLayout != null)
        {
            slidingLayout.setVisibleView(contentLayout);
            slidingLayout.setPanelHeight(0);
        }

        // Before keep is pressed, the tabs cannot be tapped and the only way forward is the keep
        // or discard buttons.
        setTabsEnabled(keepAsset);
    }

    /**
     * Shows a single OK button that only dismisses the dialog.
     */
    private void showErrorDialog(String message)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(message);
        builder.setTitle(sharingErrorTitle);
        builder.setPositiveButton(sharingErrorOkText, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }

        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    private void setTabsEnabled(boolean enabled)
    {
        reviewTab.setEnabled(enabled);
        frameTab.setEnabled(enabled);
        shareTab.setEnabled(enabled);
    }

    /**
     * A title is always required, while the description and tag are required only when sharing.
     * For example, a title of "a" with an empty tag is valid when private and invalid when public.
     */
    private boolean isMetadataValid(String description, String title, String tag)
    {
        boolean isValid = true;
        if (TextUtils.isEmpty(title))
        {
            isValid = false;
        }

        if (shareEnabled
                && (TextUtils.isEmpty(description)))
        {
            isValid = false;
        }

        if (shareEnabled && TextUtils.isEmpty(tag))
        {
            isValid = false;
        }
        return isValid;
    }

    /**
     * The share button is disabled here, and only the failure paths in the completion callback
     * enable it again, so the same capture cannot be submitted twice while an upload is running.
     */
    private void uploadAsset(String description, String title, String tag)
    {
        Button shareButton = (Button) rootView.findViewById(ViewIds.aa_button_share);
        shareButton.setEnabled(false);

        // Numeric values go into these maps as doubles, as do the asset id and the status code.
        TreeMap<String, Object> metadata = new TreeMap<String, Object>();
        metadata.put("title", title);
        metadata.put("description", description);
        metadata.put("tags", tag);
        metadata.put("sceneStatus", (double) SceneStatus.FINISHED_AND_ACCEPTED_BY_USER.getCode());

        // The image to upload is chosen in order: the snapshot cropped to the crop rectangle, then
        // the uncropped snapshot, then the bundled avatar drawable.
        Bitmap image = getCallbacks().getSnapshot();
        if (image != null)
        {
            Rect visibleRect = getCallbacks().getCropRect();
            if (visibleRect != null)
            {
                Bitmap croppedImage = cropBitmap(image, visibleRect);
                if (croppedImage != null)
                {
                    image = croppedImage;
                }
            }
        }

        if (image == null)
        {
            image = BitmapFactory.decodeResource(getActivity().getResources(), DrawableRes.icon_avatar);
        }

        // A random UUID gives each PNG a unique name in the app-private tmp directory. If the save
        // fails, the file source is sent as null and the upload still goes ahead.
        String path = getActivity().getDir("tmp", Context.MODE_PRIVATE).getAbsolutePath();
        String imagePath = path + "/" + UUID.randomUUID().toString() + ".png";
        if (!BitmapFileSaver.saveBitmapAsPng(image, imagePath))
        {
            imagePath = null;
        }

        TreeMap<String, Object> cameraParams = getCallbacks().getCameraParams();
        TreeMap<String, Object> uploadParam = new TreeMap<String, Object>();
        uploadParam.put("uploadFileSource", imagePath);
        uploadParam.put("uploadAssetId", (double) assetId);
        uploadParam.put("uploadShared", shareEnabled);
        uploadParam.put("uploadCamera", cameraParams);
        // The dialog cannot be cancelled by the back key or by touching outside it, so the screen
        // stays blocked until a callback dismisses it. progressCallback later sets its maximum,
        // progress and message.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(Application.getInstance().getString(ResourceIds.label_gallery_dialog_updating));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        // A null error means the review process succeeded. The asset details are then fetched, and
        // only a non-null details object counts as success: the dialog is dismissed, the local
        // project for projectId is deleted and panel 0 is shown. A details failure or a process
        // error dismisses the dialog, shows the sharing error and enables the share button again
        // so the user can retry.
        Block1V callback = new Block1V()
        {
            @Override
            public void run(Object error)
            {
                // publish
                if (error == null)
                {
                    Reflection.callFunction("ak.Gallery.Asset.getAssetDetailsA",
                            (double) assetId, new Block2V() {

                                @Override
                                public void run(Object object, Object error) {
                                    // PUBLISH catch reviewed successfully
                                    if (object != null)
                                    {
                                        progressDialog.setMessage(msgDone);
                                        progressDialog.hide();
                                        progressDialog.dismiss();

                                        GalleryHost host = (GalleryHost) getActivity();
                                        host.deleteLocalProject(projectId);

                                        getCallbacks().showPanel(0, null);

                                    } else {
                                        progressDialog.hide();
                                        progressDialog.dismiss();
                                        showErrorDialog(msgSharingError);
                                        Button shareButton = (Button) rootView
                                                .findViewById(ViewIds.aa_button_share);
                                        shareButton.setEnabled(true);
                                    }
                                }
                            });

                } else {
                    // PUBLISH catch reviewed with error
                    progressDialog.hide();
                    progressDialog.dismiss();
                    showErrorDialog(msgSharingError);
                    Button shareButton = (Button) rootView.findViewById(ViewIds.aa_button_share);
                    shareButton.setEnabled(true);
                }
            }
        };

        // Starts the review process with the upload parameters, the metadata, progressCallback for
        // the step updates and the completion callback above.
        Reflection.callFunction("ak.Marketplace.catchReviewProcess", uploadParam, metadata, progressCallback, callback);
    }

    /**
     * Switches the sub layout.
     *
     * @param layoutId the layout id
     */
    private boolean switchSubLayout(int layoutId)
    {
        // Inflates the layout without a parent and removes the view found by aa_sub_layout from
        // contentLayout before appending the new one. Each sub-layout therefore needs that id at
        // its root for the next swap to replace it. Any exception is printed and false is
        // returned, which makes selectTab skip all wiring for that step.
        boolean result = false;

        try {
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View subView = inflater.inflate(layoutId, null);
            View oldSubView = rootView.findViewById(ViewIds.aa_sub_layout);
            contentLayout.removeView(oldSubView);
            contentLayout.addView(subView);

            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Sends an event with a single property. If any argument is null, nothing is sent, and a JSON
     * failure is only printed.
     */
    private void trackEvent(String eventName, String property, String value)
    {
        if (eventName != null && value != null && property != null)
        {
            JSONObject obj = new JSONObject();
            try {
                obj.put(property, value);
                Analytics.getInstance().trackEvent(eventName, obj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the first child of the activity's content frame, or null if it has no children.
     */
    private View getContentView()
    {
        FrameLayout frameLayout = (FrameLayout) getActivity().findViewById(android.R.id.content);
        return frameLayout.getChildAt(0);
    }

    /**
     * Both views are looked up in the activity rather than in rootView. The panel is configured
     * only when both exist, showing the main scroll view at panel height 0.
     */
    private void initSlidingPanel()
    {
        slidingLayout = (SlidingUpPanelLayout) getActivity().findViewById(ViewIds.sliding_layout);
        mainScrollView = (ScrollView) getActivity().findViewById(ViewIds.aa_main_layout);

        if (slidingLayout != null && mainScrollView != null)
        {
            slidingLayout.setVisibleView(mainScrollView);
            slidingLayout.setPanelHeight(0);
        }
    }

    /**
     * shows screen with discard button pushed
     */
    private void showDeleteConfirm()
    {
        // Confirming logs the delete event, then removes the local project if projectId is set, or
        // else deletes the remote asset by its id converted to a string, and returns to the
        // gallery. Cancel only dismisses the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(ResourceIds.text_delete_catch);
        builder.setMessage(ResourceIds.text_delete_catch_message);
        builder.setPositiveButton(ResourceIds.text_delete_yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                JSONObject eventData = new JSONObject();
                try
                {
                    eventData.put("location", "capture review");
                    Analytics.getInstance().trackEvent("delete capture", eventData);
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }

                if (!TextUtils.isEmpty(projectId))
                {
                    ((GalleryHost) getActivity()).removeAsset(projectId);
                } else {
                    ((GalleryHost) getActivity()).deleteAssetRemote(assetId + "");
                }

                getCallbacks().returnToGallery();

                dialog.dismiss();
            }
        });
        builder.setNegativeButton(ResourceIds.text_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void publish()
    {
        // Fields left empty stay as empty strings, which isMetadataValid rejects where it requires
        // them.
        String title = "";
        String description = "";
        String tag = "";

        if (nameInput != null && !TextUtils.isEmpty(nameInput.getText()))
        {
            title = nameInput.getText().toString();
        }

        if (descriptionInput != null && !TextUtils.isEmpty(descriptionInput.getText()))
        {
            description = descriptionInput.getText().toString();
        } else if (shareEnabled == false) {
            description = getResources().getString(ResourceIds.private_description);
        }

        if (tagsInput != null && !TextUtils.isEmpty(tagsInput.getText()))
        {
            tag = tagsInput.getText().toString();
        } else if (shareEnabled == false) {
            tag = getResources().getString(ResourceIds.private_tag);
        }

        // Analytics are recorded only after uploadAsset has started, and not when validation
        // fails. Each user-property tally sends the value 1 under its own key.
        if (isMetadataValid(description, title, tag))
        {
            uploadAsset(description, title, tag);

            //analytics - capture publish
            trackEvent("publish mode", "mode", "create");

            //analytics - capture public vs private
            String sharedStatus;
            sharedStatus = shareEnabled ? "public" : "private";

            JSONObject obj = new JSONObject();
            try {
                obj.put("status", sharedStatus);
                Analytics.getInstance().trackEvent("publish status", obj);

                //analytics - user tally total # for each
                Map<String,Object> valueMap = new HashMap<String, Object>();
                valueMap.put("publishtally", 1);
                Analytics.getInstance().trackUserProperties(valueMap);
                // The map is cleared and reused, so the second call sends only the public or the
                // private tally.
                valueMap.clear();

                //analytics - user tally public vs private
                if (shareEnabled) {
                    valueMap.put("publictally", 1);
                } else {
                    valueMap.put("privatetally", 1);
                }
                Analytics.getInstance().trackUserProperties(valueMap);
                valueMap.clear();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        else
        {
            // Sharing mode warns about all the fields and private mode only about the name,
            // matching the checks in isMetadataValid.
            if (shareEnabled)
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(ResourceIds.metadata_missing_all_title);
                builder.setMessage(ResourceIds.metadata_missing_all_msg);
                builder.setPositiveButton(ResourceIds.metadata_missing_all_confirm,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                AlertDialog dialog = builder.create();
                dialog.show();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(ResourceIds.metadata_missing_name_title);
                builder.setMessage(ResourceIds.metadata_missing_name_msg);
                builder.setPositiveButton(ResourceIds.metadata_missing_name_confirm,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                AlertDialog dialog = builder.create();
                dialog.show();
            }

        }


    }

    /**
     * onClick Tab event handler for aa_main_layout layout
     * @param v the view clicked
     */
    public void onTabClicked(View v)
    {
        // Maps the three tab ids to indexes 0, 1 and 2, and ignores any other view. onClick calls
        // it for every click, which is how the tab clicks reach selectTab.
        if (v.getId() == ViewIds.aa_review_tab)
        {
            selectTab(0);
        }
        else if (v.getId() == ViewIds.aa_frame_tab)
        {
            selectTab(1);
        }
        else if (v.getId() == ViewIds.aa_share_tab)
        {
            selectTab(2);
        }
    }

    /**
     * Toggling share runs selectTab again for the current tab. On the share step this inflates a
     * new share layout with the new field visibility and carries over the typed text.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {

        if (buttonView.getId() == ViewIds.aa_share)
        {
            shareEnabled = isChecked;
            selectTab(currentTab);
        }
    }

    @Override
    public void onClick(View v)
    {
        // Only the keep and discard branches fill these, so only those clicks are tracked below.
        String click_event = null;
        String press_action = null;
        String press_value = null;

        if (v.getId() == ViewIds.discard_button_layout)
        {
            click_event = "review page clicks";
            press_action = "click option";
            press_value = "discard";
            keepAsset = false;

            //call this last in the statements, used to show confirm dialog
            showDeleteConfirm();
        }
        else if (v.getId() == ViewIds.keep_button_layout)
        {
            click_event = "review page clicks";
            press_action = "click option";
            press_value = "keep";
            // Keep unlocks the tabs and moves straight to the frame step.
            keepAsset = true;
            setTabsEnabled(keepAsset);
            selectTab(1);

        }
        else if (v.getId() == ViewIds.aa_button_next)
        {
            // Next only advances from the frame step, and only after keep has been chosen.
            if (currentTab == 1)
            {
                if(keepAsset)
                {
                    //position tracking
                    trackEvent("frame capture", "mode", "create");

                    selectTab(2);
                }
            }
        }
        else if (v.getId() == ViewIds.aa_button_share)
        {
            //publish() checks that the meta-data is valid
            publish();
        }

        //track keep and discard button presses
        if (click_event != null && press_value != null && press_action != null)
        {
            JSONObject eventData = new JSONObject();
            try
            {
                eventData.put(press_action, press_value);
                Analytics.getInstance().trackEvent(click_event, eventData);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }

        // Every click also falls through here; for views that are not tabs it does nothing.
        onTabClicked(v);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // The fragment arguments are read first and the saved state then overrides them. Without
        // saved state, the tab, keep and share fields are reset to their defaults. The project id
        // uses the key BundleProjectID in the arguments and projectID in the saved state.
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("assetId"))
        {
            assetId = bundle.getInt("assetId");
        }

        if (bundle != null && bundle.containsKey("BundleProjectID"))
        {
            projectId = bundle.getString("BundleProjectID");
        }

        Logger.logError(LOG_TAG, "asset id - " + assetId);

        if (savedInstanceState != null)
        {
            if (savedInstanceState.containsKey("assetId"))
            {
                assetId = savedInstanceState.getInt("assetId");
            }

            if (savedInstanceState.containsKey("currentTab"))
            {
                currentTab = savedInstanceState.getInt("currentTab");
            }

            if (savedInstanceState.containsKey("keepAsset"))
            {
                keepAsset = savedInstanceState.getBoolean("keepAsset");
            }

            if (savedInstanceState.containsKey("shareEnabled"))
            {
                shareEnabled = savedInstanceState.getBoolean("shareEnabled");
            }

            if (savedInstanceState.containsKey("projectID"))
            {
                projectId = savedInstanceState.getString("projectID");
            }
        } else {
            currentTab = 0;
            keepAsset = false;
            shareEnabled = true;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Each tab label is a step label followed by a name. The first character is sized at 26
        // dip and the text from index 2 onward at 16 dip, so the character at index 1 gets neither
        // span. The same text is used for both the on and off states.
        rootView = inflater.inflate(LayoutIds.asset_approve_layout, container, false);
        reviewTab = (ToggleButton) rootView.findViewById(ViewIds.aa_review_tab);
        frameTab = (ToggleButton) rootView.findViewById(ViewIds.aa_frame_tab);
        shareTab = (ToggleButton) rootView.findViewById(ViewIds.aa_share_tab);

        Spannable review = new SpannableString(getResources().getString(ResourceIds.label_gallery_asset_review_step1)
                + getResources().getString(ResourceIds.text_review));
        review.setSpan(new AbsoluteSizeSpan(26, true), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        review.setSpan(new AbsoluteSizeSpan(16, true), 2, review.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        reviewTab.setTextOff(review);
        reviewTab.setTextOn(review);

        Spannable frame = new SpannableString(getResources().getString(ResourceIds.label_gallery_asset_review_step2)
                + getResources().getString(ResourceIds.text_frame));
        frame.setSpan(new AbsoluteSizeSpan(26, true), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        frame.setSpan(new AbsoluteSizeSpan(16, true), 2, frame.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        frameTab.setTextOff(frame);
        frameTab.setTextOn(frame);

        Spannable publish = new SpannableString(getResources().getString(ResourceIds.label_gallery_asset_review_step3)
                + getResources().getString(ResourceIds.text_publish));
        publish.setSpan(new AbsoluteSizeSpan(26, true), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        publish.setSpan(new AbsoluteSizeSpan(16, true), 2, publish.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        shareTab.setTextOff(publish);
        shareTab.setTextOn(publish);

        // All three tabs send their clicks to onClick, which forwards them to onTabClicked.
        reviewTab.setOnClickListener(this);
        frameTab.setOnClickListener(this);
        shareTab.setOnClickListener(this);

        contentLayout = (LinearLayout) rootView.findViewById(ViewIds.aa_content_layout);

        return rootView;
    }

    @Override
    public void onDestroyView()
    {
        getContentView();
        GalleryActivity activity = (GalleryActivity) getActivity();
        // Hides the keyboard before the views are torn down; the cast requires the host to be a
        // GalleryActivity.
        activity.hideKeyboard();

        super.onDestroyView();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Each resume rebuilds the sub-layout for the restored currentTab, then initSlidingPanel
        // points the panel back at the main scroll view.
        selectTab(currentTab);

        initSlidingPanel();
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        // These keys must match the ones onCreate reads back, including projectID.
        outState.putInt("assetId", assetId);
        outState.putInt("currentTab", currentTab);
        outState.putBoolean("keepAsset", keepAsset);
        outState.putBoolean("shareEnabled", shareEnabled);
        outState.putString("projectID", projectId);
    }

}
