/*
 * Shows the community side of an asset detail card: name, description, author, comments, likes and
 * tags, plus like, follow, comment, share, copy, delete and report actions. All server work goes
 * through Reflection.callFunction with a named function, its arguments and a callback object built
 * with this fragment; the static ...For methods give those callback classes a way into the private
 * handlers. onStart registers a login broadcast receiver, reattaches any restored comment dialog
 * and reloads the asset details, and onStop unregisters the receiver and ends the comment and
 * favoritor collections. Views are looked up in onCreateView, so every method that touches them
 * assumes that has already run.
 */
package com.evrinex.gallery.assetcard;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrinex.ak.Reflection;
import com.evrinex.components.analytics.Analytics;
import com.evrinex.gallery.DrawableRes;
import com.evrinex.gallery.GalleryActivity;
import com.evrinex.gallery.GalleryHost;
import com.evrinex.gallery.LayoutIds;
import com.evrinex.gallery.ResourceIds;
import com.evrinex.gallery.ViewIds;
import com.evrinex.gallery.data.AssetData;
import com.evrinex.gallery.area.MarketplaceSubArea;
import com.evrinex.gallery.feedback.ToastHelper;
import com.evrinex.image.loader.ImageLoader;
import com.evrinex.marketplace.SessionHelper;
import com.evrinex.utility.Logger;
import com.evrinex.utility.ui.PanelSlideListener;
import com.evrinex.utility.ui.DialogCallback;
import com.evrinex.utility.ui.dialog_box;
import com.evrinex.utility.ui.SlidingUpPanelLayout;

import java.util.Collections;
import java.util.List;
import java.util.TreeMap;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the listener for its own buttons, tabs, list rows and comment dialog, so one instance is
 * wired to every clickable view in onCreateView and to the post dialog.
 */
public class AssetCommunityFragment extends AssetCardFragment
        implements View.OnClickListener, AdapterView.OnItemClickListener, DialogCallback {

    /**
     * Sentinel for onClick: actions are only run when the chosen code is above zero, so clicks
     * handled inline keep this value.
     */
    private static final int ACTION_NONE = 0;

    /**
     * In this class it is only handed to the host's showPanel together with the collected form
     * data, never to runAction.
     */
    private static final int ACTION_EDIT = 1;

    /**
     * The codes below are dispatched by runAction, and only after onClick has confirmed the user
     * is logged in.
     */
    private static final int ACTION_COMMENT = 1;

    private static final int ACTION_FAVORITE = 2;

    private static final int ACTION_FOLLOW = 3;

    /**
     * Registered for the login event action in onStart and unregistered in onStop, so it only
     * listens while the fragment is started.
     */
    private BroadcastReceiver loginReceiver = new LoginEventReceiver(this);

    /// the assetId handed from the fragment activity (extra)
    int assetId;

    /// the collectionId handed from the fragment activity (extra)
    private int collectionId = -1;

    /// the userId of the asset's author
    private int authorId = -1;

    /**
     * Passed with authorId to openUserProfile when the author image is clicked.
     */
    String authorName;

    /// the userId of the current logged in user
    private int currentUserId = -1;

    /// reloads the asset details
    final void reload() {
        // Called from onStart, so the details are requested again every time the fragment becomes
        // visible.
        loadAssetDetails();
    }

    /**
     * Set from the asset details; toggleLike requests its negation and updateLikeView renders it.
     */
    boolean isLiked = false;

    /// stores the follow status of our user. We get this value from the server
    boolean isFollowing = false;

    /**
     * Read once in onCreateView to set the follow button's enabled state; later changes have no
     * effect until the view is rebuilt.
     */
    boolean followEnabled = false;

    /**
     * Taken from the asset details; it decides whether an owner sees the community tabs and is
     * also written into the edit form map.
     */
    private boolean isPublic = false;

    /// whether the author of the asset is the current user
    private boolean isOwnAuthor = false;

    /**
     * Content layouts for the three tabs; the tab click handlers keep exactly one of them visible.
     */
    private RelativeLayout commentLayout = null;

    private RelativeLayout likeLayout = null;

    private RelativeLayout tagsLayout = null;

    private ImageView editButton = null;

    ImageView followButton = null;

    private ImageView favoriteIcon = null;

    /**
     * Tab headers; each holds a triangle image that marks the selected tab.
     */
    private View commentsTab = null;

    private View favoriteTab = null;

    private View tagsTab = null;

    private View shareTab = null;

    /**
     * Built lazily on the first non-empty comment result and reused afterwards.
     */
    private CommentAdapter commentAdapter;

    private LikeAdapter likeAdapter;

    /**
     * Rebuilt on every showTags call; collectFormData reads its tags without a null check, so
     * showTags must have run before an edit is started.
     */
    private TagAdapter tagAdapter;

    ImageView authorImage = null;

    private TextView nameView = null;

    TextView authorNameView = null;

    private TextView descriptionView = null;

    private TextView likeButtonText = null;

    private ListView commentList = null;

    private ListView likeList = null;

    private ListView tagList = null;

    private FrameLayout commentButton = null;

    private FrameLayout likeButton = null;

    /**
     * Looked up in the activity layout in onViewCreated, not in rootView, so it may be null when
     * the host has no sliding panel.
     */
    SlidingUpPanelLayout slidingLayout = null;

    private RelativeLayout detailsOverlay = null;

    private ViewGroup arrowOverlay = null;

    ImageView arrowImage = null;

    /**
     * Created in onCreate and shared with the comment and like adapters for loading their row
     * images.
     */
    ImageLoader imageLoader;

    /**
     * The inflated layout; empty views and the drag-block checks look their children up here.
     */
    View rootView;

    /// the share text stored to use later on share
    private String shareText;

    /**
     * Reached only from onClick after the login check. A comment opens a dialog_box whose title
     * and button text come from string resources, with this fragment as callback so onSubmit
     * receives the text.
     */
    private void runAction(int action) {
        switch (action) {
            case ACTION_COMMENT:
                dialog_box newCommentFrag = new dialog_box();
                newCommentFrag.setShowsDialog(true);
                String title = getActivity().getResources().getString(
                        ResourceIds.community_add_comment_msg);
                String buttonTxt = getActivity().getResources().getString(
                        ResourceIds.community_post_comment_msg);

                Bundle args = new Bundle();
                args.putString("titleText", title);
                args.putString("buttonText", buttonTxt);
                newCommentFrag.setArguments(args);
                newCommentFrag.setCallback(this);
                // The tag must match the lookup in onStart, which finds this dialog again after
                // the fragment is recreated.
                newCommentFrag.show(getFragmentManager(), "postDialog");
                trackEvent("comment dialog");
                break;
            case ACTION_FAVORITE:
                toggleLike();
                break;
            case ACTION_FOLLOW:
                // authorId stays -1 until bindAssetDetails has run, so a follow before the details
                // arrive does nothing.
                if (authorId != -1) {
                    toggleFollow();
                }
                break;
        }

    }

    /**
     * Needs the dialog's content view set first, since it finds the copy, delete and report items
     * inside it. Copy is always wired; delete is shown only to the asset's author and report only
     * to everyone else.
     */
    private void setupDialogActions(Dialog dialog) {
        TextView copy = (TextView) dialog.findViewById(ViewIds.asset_actions_copy);
        copy.setOnClickListener(new CopyActionListener(this, dialog));

        if (isOwnAuthor) {
            // its us! so show delete

            TextView delete = (TextView) dialog.findViewById(ViewIds.asset_actions_delete);
            delete.setOnClickListener(new DeleteActionListener(this, dialog));
            delete.setVisibility(View.VISIBLE);

        } else {

            // not us! so show a report view
            TextView report = (TextView) dialog.findViewById(ViewIds.asset_actions_flag);
            report.setOnClickListener(new ReportActionListener(this, dialog));
            report.setVisibility(View.VISIBLE);
        }
    }

    // accessors used by the callback classes
    static void refreshCommentsFor(AssetCommunityFragment fragment, Boolean force) {
        // The callback classes hold a reference to the fragment and use these static wrappers to
        // reach its private methods.
        fragment.refreshComments(force);
    }

    static void bindAssetDetailsFor(AssetCommunityFragment fragment, TreeMap map) {
        fragment.bindAssetDetails(map);
    }

    static void showCommentsFor(AssetCommunityFragment fragment, Vector vector) {
        fragment.showComments(vector);
    }

    /**
     * With force, the existing comment collection is ended first so startCollection starts from
     * scratch instead of reusing it. The assetId filter is passed as a double, as every numeric
     * argument to Reflection.callFunction is in this class.
     */
    private void refreshComments(Boolean force) {
        if (force) {
            Reflection.callFunction("ak.Gallery.endCollection",
                    MarketplaceSubArea.eMPCommentSubArea.getKey());
        }

        TreeMap<String, Object> filters = new TreeMap<String, Object>();
        filters.put("assetId", (double) assetId);
        filters.put("auxiliary", true);

        Reflection.callFunction("ak.Gallery.startCollection",
                MarketplaceSubArea.eMPCommentSubArea.getKey(), new CommentsLoadedBlock(this),
                MarketplaceSubArea.eMPCommentSubArea.getKey(), filters);

    }

    /**
     * The int author id is boxed into the Integer parameter and sent as a double; the reply goes
     * to MemberInfoBlock.
     */
    private void loadMemberInfo(Integer memberId) {

        Reflection.callFunction("ak.Gallery.Member.getMemberInfoA",
                (double) memberId, new MemberInfoBlock(this));
    }

    /**
     * Does nothing if any argument is null; otherwise sends one property. For example ("sign in
     * screen", "load origin", "like") tracks {"load origin":"like"}. A JSON failure is only
     * printed.
     */
    private void trackEventWithProperty(String event, String prop, String val) {
        if (event != null && val != null && prop != null) {
            JSONObject data = new JSONObject();
            try {
                data.put(prop, val);
                Analytics.getInstance().track(event, data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A null map leaves every view unchanged. authorId is stored before loadMemberInfo and before
     * the owner comparison, since both read it.
     */
    private void bindAssetDetails(TreeMap<String, Object> object) {

        if (object != null) {
            // display stuff on view
            // name
            String name = AssetData.getName(object);
            nameView.setText(name);
            // description
            String description = AssetData.getDescription(object);
            descriptionView.setText(description);

            // load member information (picture, author...)
            authorId = AssetData.getAuthorId(object);
            loadMemberInfo(authorId);

            // store proper share text to use on click
            shareText = AssetData.getShareText(object);

            // check if liked
            isLiked = AssetData.isLiked(object);
            // Renders the liked state as soon as it is known, before any toggle.
            updateLikeView();

            // store if the asset is public or not
            isPublic = AssetData.isPublic(object);
            // Reset before the follow status is fetched, so a value left from an earlier asset is
            // not kept.
            isFollowing = false;

            // check if author is current user
            if (authorId == currentUserId) {

                editButton.setVisibility(View.VISIBLE);
                followButton.setVisibility(View.GONE);

                isOwnAuthor = true;

                // A private asset owned by the current user shows no comments, likes or tags; only
                // the share tab stays visible.
                if (!isPublic) {

                    commentsTab.setVisibility(View.GONE);
                    favoriteTab.setVisibility(View.GONE);
                    tagsTab.setVisibility(View.GONE);

                    commentLayout.setVisibility(View.GONE);
                    likeLayout.setVisibility(View.GONE);
                    tagsLayout.setVisibility(View.GONE);
                }
            } else {

                editButton.setVisibility(View.GONE);
                followButton.setVisibility(View.VISIBLE);

                // Follow status is only fetched for other users' assets, since the follow button
                // is hidden for one's own.
                loadFollowStatus();
            }
        }
    }

    /**
     * A null or empty result clears the adapter and shows the ac_empty view as the list's empty
     * view. Non-empty results need an attached activity and a list; the adapter is made once, and
     * on later calls its data is replaced and redrawn.
     */
    private void showComments(Vector<CommentItem> comments) {

        if (comments != null && comments.size() != 0) {

            if (getActivity() != null && commentList != null) {

                if (commentAdapter == null) {
                    commentAdapter = new CommentAdapter(getActivity(),
                            LayoutIds.asset_community_comment_row_left, comments);
                    commentAdapter.setImageLoader(imageLoader);
                    commentList.setAdapter(commentAdapter);
                } else {
                    // Replacing the data and then notifying makes the list redraw with the new
                    // vector.
                    commentAdapter.setComments(comments);
                    commentAdapter.notifyDataSetChanged();
                }
            }
        } else {
            // Comments size is zero , set the zero comments view
            if (commentAdapter != null) {
                commentAdapter.setComments(new Vector<CommentItem>());
            }
            // rootView must exist here, so this path assumes onCreateView has run.
            View emptyView = rootView.findViewById(ViewIds.ac_empty);
            emptyView.setVisibility(View.VISIBLE);
            commentList.setEmptyView(emptyView);
        }
    }

    /**
     * Same wrapper pattern as the comment accessors, for the favoritor and tag callbacks.
     */
    static void refreshFavoritesFor(AssetCommunityFragment fragment, Boolean force) {
        fragment.refreshFavorites(force);
    }

    static void showTagsFor(AssetCommunityFragment fragment, TreeMap map) {
        fragment.showTags(map);
    }

    static void showLikesFor(AssetCommunityFragment fragment, Vector vector) {
        fragment.showLikes(vector);
    }

    /**
     * Mirrors refreshComments for the favoritor collection: with force it ends the old collection,
     * then starts a new one filtered on assetId.
     */
    private void refreshFavorites(Boolean force) {

        if (force) {
            Reflection.callFunction("ak.Gallery.endCollection",
                    MarketplaceSubArea.eMPFavoritorSubArea.getKey());
        }

        TreeMap<String, Object> filters = new TreeMap<String, Object>();
        filters.put("assetId", (double) assetId);
        filters.put("auxiliary", true);
        Reflection.callFunction("ak.Gallery.startCollection",
                MarketplaceSubArea.eMPFavoritorSubArea.getKey(), new FavoritorsLoadedBlock(this),
                MarketplaceSubArea.eMPFavoritorSubArea.getKey(), filters);
    }

    /**
     * Null or empty text is ignored. Newlines are turned into HTML breaks before sending, so
     * "a\nb" is posted as "a<br>b".
     */
    private void postComment(String comment) {

        if (!TextUtils.isEmpty(comment)) {

            // Line breaks are sent as HTML breaks
            String text = comment.replace("\n", "<br>");
            Reflection.callFunction("ak.Gallery.Asset.putAssetCommentA",
                    (double) assetId, text, null, new CommentPostBlock(this));
        }
    }

    /**
     * Tags come as one string split on single whitespace characters, and each piece keeps its
     * position as index: "sky sea" gives TagItem(0,"sky") and TagItem(1,"sea").
     */
    private void showTags(TreeMap<String, Object> assetDetails) {
        String tagString = AssetData.getTags(assetDetails);
        Vector<TagItem> tags = new Vector<TagItem>();
        int index = 0;
        String tag[] = tagString.split("\\s");
        // A blank or whitespace-only tag string shows the at_empty view as the tag list's empty
        // view.
        if (TextUtils.isEmpty(tagString.trim())) {
            // Tag size is zero , set the zero comments view
            View emptyView = rootView.findViewById(ViewIds.at_empty);
            emptyView.setVisibility(View.VISIBLE);
            tagList.setEmptyView(emptyView);
        }
        for (String tagName : tag) {
            tags.add(new TagItem(index, tagName));
            index++;
        }

        if (getActivity() != null) {
            // A new adapter is made on every call and only while the fragment is attached to an
            // activity.
            tagAdapter = new TagAdapter(getActivity(),
                    LayoutIds.asset_community_tag_row, tags);

            if (tagList != null) {
                tagList.setAdapter(tagAdapter);
            }
        }
    }

    /**
     * The empty view is shown for a null or empty list, and the adapter is still built or updated
     * when the list is empty but not null.
     */
    private void showLikes(Vector<LikeItem> likes) {

        if (likes == null || likes.size() == 0) {
            // Like size is zero so show the zero like info view
            View emptyView = rootView.findViewById(ViewIds.al_empty);
            emptyView.setVisibility(View.VISIBLE);
            likeList.setEmptyView(emptyView);
        }

        if (getActivity() != null && likes != null) {

            // As with comments, the adapter is made once and then given new data on later loads.
            if (likeAdapter == null) {
                likeAdapter = new LikeAdapter(getActivity(),
                        LayoutIds.asset_community_like_layout, likes);
                likeAdapter.setImageLoader(imageLoader);
                likeList.setAdapter(likeAdapter);
            } else {
                likeAdapter.setLikes(likes);
            }
        }
    }

    /*
     * loads the specified asset
     */
    private void loadAssetDetails() {
        // var options
        TreeMap<String, Object> options = new TreeMap<String, Object>();
        options.put("commentsSortBy", "newest");

        // Only assetId and the callback are sent; the details reply goes to AssetDetailsBlock.
        Reflection.callFunction("ak.Gallery.Asset.getAssetDetailsA",
                (double) assetId, new AssetDetailsBlock(this));
    }

    /**
     * Confirm and cancel are handled by listener objects that hold this fragment; the title,
     * message and button texts come from string resources.
     */
    private void showReportDialog() {

        // build dialog
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());

        // Setting Dialog Title
        alertDialog.setTitle(ResourceIds.msg_alert_reportcontent_title);

        // Setting Dialog Message
        alertDialog.setMessage(ResourceIds.msg_alert_reportcontent_msg);

        // On pressing Report button
        alertDialog.setPositiveButton(ResourceIds.msg_alert_reportcontent_confirm,
                new ReportConfirmListener(this));

        // On pressing cancel button
        alertDialog.setNegativeButton(ResourceIds.msg_alert_reportcontent_cancel,
                new ReportCancelListener(this));

        // Showing Alert Message
        alertDialog.create().show();
    }

    /**
     * Package-visible requestReport leads here, which only opens the confirmation dialog; nothing
     * is reported until it is confirmed.
     */
    private void reportAsset() {
        showReportDialog();
    }

    /**
     * Builds an untitled, centred dialog with a transparent background that closes on an outside
     * touch or back. Its grid lists every activity that accepts an ACTION_SEND text/plain intent
     * carrying shareText, sorted by display name.
     */
    private void showShareDialog() {
        final Dialog shareDialog = new Dialog(getActivity());
        shareDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        WindowManager.LayoutParams wmlp = shareDialog.getWindow().getAttributes();
        wmlp.gravity = Gravity.CENTER;
        shareDialog.getWindow().setAttributes(wmlp);
        shareDialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(android.graphics.Color.TRANSPARENT));

        shareDialog.setCanceledOnTouchOutside(true);
        shareDialog.setContentView(LayoutIds.asset_actions_dialog);
        shareDialog.setCancelable(true);

        GridView share = (GridView) shareDialog.findViewById(ViewIds.asset_actions_share);
        // Must come after setContentView, because setupDialogActions looks its views up in the
        // dialog's layout.
        setupDialogActions(shareDialog);

        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
        shareIntent.setType("text/plain");

        PackageManager pm = getActivity().getPackageManager();

        // Flags of 0 mean no extra matching restriction, so the list holds all activities that
        // resolve the intent.
        List<ResolveInfo> resInfos = pm.queryIntentActivities(shareIntent, 0);
        Collections.sort(resInfos, new ResolveInfo.DisplayNameComparator(pm));
        AppListAdapter adapter = new AppListAdapter(pm, resInfos, getActivity());
        share.setAdapter(adapter);
        // The listener gets the dialog, the adapter and the intent, so it can match the tapped row
        // to an app and send it the prepared intent.
        share.setOnItemClickListener(new ShareAppClickListener(this, shareDialog, adapter, shareIntent));

        shareDialog.show();
    }

    /**
     * Copies the stored share text, not the visible name or description, under a label from
     * resources, then confirms with a toast.
     */
    final void copyText() {
        ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(
                Context.CLIPBOARD_SERVICE);

        String label = getResources().getString(ResourceIds.text_copy_label);
        ClipData clip = ClipData.newPlainText(label, shareText);
        clipboard.setPrimaryClip(clip);
        ToastHelper.showTextToast(ResourceIds.text_copy_toast, getActivity());
    }

    /**
     * Package-visible entry that only opens the delete confirmation; the delete runs only after it
     * is confirmed.
     */
    final void requestDelete() {
        showDeleteDialog();
    }

    /**
     * Same layout as the report dialog, with DeleteConfirmListener and DeleteCancelListener
     * holding this fragment.
     */
    private void showDeleteDialog() {

        // build dialog
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());

        // Setting Dialog Title
        alertDialog.setTitle(ResourceIds.text_delete_catch);

        // Setting Dialog Message
        alertDialog.setMessage(ResourceIds.text_delete_catch_message);

        // On pressing Delete button
        alertDialog.setPositiveButton(ResourceIds.text_delete_yes, new DeleteConfirmListener(this));

        // On pressing cancel button
        alertDialog.setNegativeButton(ResourceIds.text_cancel, new DeleteCancelListener(this));

        // Showing Alert Message
        alertDialog.create().show();
    }

    final void requestReport() {
        reportAsset();
    }

    /**
     * Called from onResume; the null checks cover hosts whose layout has no sliding panel or
     * details overlay. Sets the overlay as the panel's visible view, sets its height to 0 and asks
     * for a new layout.
     */
    private void updateSlidingPanel() {
        if (slidingLayout != null && detailsOverlay != null) {
            slidingLayout.setVisibleView(detailsOverlay);
            slidingLayout.setPanelHeight(0);
            slidingLayout.requestLayout();
        }
    }

    private void collapsePanel() {
        if (slidingLayout != null) {
            // Collapses only when the panel is not already collapsed.
            if (!slidingLayout.isCollapsed()) {
                slidingLayout.collapse();
            }
        }
    }

    private void loadFollowStatus() {

        // Called only for other users' assets; the reply goes to FollowStatusBlock.
        Reflection.callFunction("ak.Gallery.Member.isFollowingMemberA",
                (double) authorId, new FollowStatusBlock(this));
    }

    /**
     * Asks for the opposite of the current state, so isFollowing false sends true. isFollowing
     * itself is not changed here.
     */
    private void toggleFollow() {
        Reflection.callFunction("ak.Gallery.Member.toggleFollowStatusA",
                (double) authorId, !isFollowing,
                new FollowToggleBlock(this));
    }

    /**
     * Package-visible so code outside this class can redraw the icon after isFollowing changes.
     */
    final void updateFollowIcon() {
        if (isFollowing) {
            followButton.setImageResource(DrawableRes.icon_user_following);
        } else {
            followButton.setImageResource(DrawableRes.icon_user_follow);
        }
    }

    /**
     * Keeps two views in step: the favorite tab icon, and the like button's text and left
     * drawable, which switch between like and unlike.
     */
    final void updateLikeView() {
        if (isLiked) {
            favoriteIcon.setImageResource(DrawableRes.icon_user_profile_community_favorites);
            likeButtonText.setText(ResourceIds.text_unlike);
            likeButtonText.setCompoundDrawablesWithIntrinsicBounds(
                    DrawableRes.icon_user_profile_community_favorites, 0, 0, 0);
        } else {
            favoriteIcon.setImageResource(DrawableRes.icon_like_blue);
            likeButtonText.setText(ResourceIds.text_like);
            likeButtonText.setCompoundDrawablesWithIntrinsicBounds(DrawableRes.icon_like_blue, 0,
                    0, 0);
        }
    }

    /**
     * The collection the asset was opened from is mapped to a MarketplaceSubArea, and its key is
     * sent with the asset and the opposite of isLiked.
     */
    private void toggleLike() {
        Logger.logError("favoriteItem", "Do favourite for collection ID" + collectionId);
        MarketplaceSubArea currColl = MarketplaceSubArea.fromId(collectionId);
        Reflection.callFunction("ak.Gallery.Asset.toggleLikeStatusA",
                currColl.getKey(), (double) assetId, !isLiked,
                new LikeToggleBlock(this));
    }

    // returns a TreeMap<String, Object> containing the data gained from the
    // current users input
    private TreeMap<String, Object> collectFormData() {

        // Reads the current, possibly edited, text of the views rather than the values the server
        // sent.
        String name = nameView.getText().toString();
        String desc = descriptionView.getText().toString();
        Vector<TagItem> tags = tagAdapter.getTags();

        // collect Tag String from list
        StringBuilder sb = new StringBuilder();
        for (TagItem item : tags) {
            sb.append(item.name).append(" ");
        }
        // Tags are joined with a trailing space, then the last character is cut: ["sky","sea"]
        // builds "sky sea " of length 8, cut to 7, giving "sky sea". With no tags the length is 0
        // and the result stays "".
        int len = sb.length();
        if (len > 0) {
            sb.setLength(len - 1);
        }
        String tagString = sb.toString();

        return AssetData.buildAssetMap(name, desc,
                tagString, shareText, isPublic);
    }

    /**
     * Nothing to undo when the comment dialog is cancelled.
     */
    @Override
    public void onCancel() {
    }

    /**
     * Empty submissions are dropped here; postComment checks as well.
     */
    @Override
    public void onSubmit(String comment) {
        if (!TextUtils.isEmpty(comment)) {
            postComment(comment);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * The user id is read here, before the details can arrive, because bindAssetDetails compares
     * it with the author id.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        currentUserId = SessionHelper.getUserId(activity);
    }

    /**
     * Picks a branch by view id. The tab branches switch the visible layout and triangle and
     * collapse the panel at once; edit, profile and share run at once without a login check.
     * Comment, like and follow only set an action code, which is run below when logged in.
     */
    @Override
    public void onClick(View view) {
        int action = ACTION_NONE;
        String event = null;
        if (view.getId() == ViewIds.cad_edit_asset) {
            // do callback to activity or a fragment
            TreeMap<String, Object> formdata = collectFormData();
            // The host gets the edit code and a map of the current name, description, tags, share
            // text and public flag.
            getCallbacks().showPanel(ACTION_EDIT, formdata);

        } else if (view.getId() == ViewIds.cad_author_img) {
            // An author id of -1 means the details have not loaded yet, so the tap does nothing.
            if (authorId != -1) {
                getCallbacks().openUserProfile(authorId, authorName);
            }

        } else if (view.getId() == ViewIds.cad_comments_layout) {
            likeLayout.setVisibility(View.GONE);
            tagsLayout.setVisibility(View.GONE);
            commentLayout.setVisibility(View.VISIBLE);
            commentsTab.findViewById(ViewIds.cad_comments_triangle_img)
                    .setVisibility(View.VISIBLE);
            favoriteTab.findViewById(ViewIds.cad_favorite_triangle_img).setVisibility(
                    View.GONE);
            tagsTab.findViewById(ViewIds.cad_tags_triangle_img).setVisibility(View.GONE);
            shareTab.findViewById(ViewIds.cad_share_triangle_img).setVisibility(View.GONE);
            collapsePanel();

        } else if (view.getId() == ViewIds.cad_favorite_layout) {
            commentLayout.setVisibility(View.GONE);
            tagsLayout.setVisibility(View.GONE);
            likeLayout.setVisibility(View.VISIBLE);
            commentsTab.findViewById(ViewIds.cad_comments_triangle_img)
                    .setVisibility(View.GONE);
            favoriteTab.findViewById(ViewIds.cad_favorite_triangle_img).setVisibility(
                    View.VISIBLE);
            tagsTab.findViewById(ViewIds.cad_tags_triangle_img).setVisibility(View.GONE);
            shareTab.findViewById(ViewIds.cad_share_triangle_img).setVisibility(View.GONE);
            collapsePanel();
        } else if (view.getId() == ViewIds.cad_tags_layout) {
            likeLayout.setVisibility(View.GONE);
            commentLayout.setVisibility(View.GONE);
            tagsLayout.setVisibility(View.VISIBLE);
            commentsTab.findViewById(ViewIds.cad_comments_triangle_img).setVisibility(
                    View.GONE);
            favoriteTab.findViewById(ViewIds.cad_favorite_triangle_img).setVisibility(
                    View.GONE);
            tagsTab.findViewById(ViewIds.cad_tags_triangle_img).setVisibility(View.VISIBLE);
            shareTab.findViewById(ViewIds.cad_share_triangle_img).setVisibility(View.GONE);
            collapsePanel();
            trackEvent("tags");

        } else if (view.getId() == ViewIds.cad_share_layout) {
            JSONObject data = new JSONObject();
            try {
                // Tracks only whether the sharer owns the asset: "me" or "other user".
                data.put("author", isOwnAuthor ? "me" : "other user");
                Analytics.getInstance().track("share author", data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            showShareDialog();
        } else if (view.getId() == ViewIds.ac_button_comment) {
            event = "comment";
            action = ACTION_COMMENT;
        } else if (view.getId() == ViewIds.al_button_like) {
            event = "like";
            action = ACTION_FAVORITE;
        } else if (view.getId() == ViewIds.cad_follow_user) {
            action = ACTION_FOLLOW;
        }
        // Only comment, like and follow set a code above zero.
        if (action > 0) {
            // When logged out, the host, which must implement GalleryHost, shows the login screen
            // instead. The origin is tracked only for comment and like, since follow sets no event
            // name.
            if (SessionHelper.isLoggedIn(getActivity())) {
                runAction(action);

            } else {
                ((GalleryHost) getActivity()).showLogin();
                if (event != null) {
                    trackEventWithProperty("sign in screen", "load origin", event);
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Arguments are read first and saved state second, so after recreation the saved ids win
        // over the original arguments.
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey("assetId"))
                assetId = args.getInt("assetId");
            if (args.containsKey("collectionId"))
                collectionId = args.getInt("collectionId");
        }
        // onSaveInstanceState always writes both keys, so they are present whenever a saved bundle
        // is passed in.
        if (savedInstanceState != null) {
            assetId = savedInstanceState.getInt("assetId");
            collectionId = savedInstanceState.getInt("collectionId");
        }

        // initialize imageloader
        imageLoader = new ImageLoader(
                getActivity());
        // The loader is tied to the fragment manager and activity; the comment and like adapters
        // later get this same instance.
        imageLoader.attach(getFragmentManager(), getActivity());

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without attaching, as onCreateView requires; the container only supplies layout
        // parameters.
        View v = inflater.inflate(LayoutIds.asset_community_layout, container,
                false);
        rootView = v;
        editButton = (ImageView) v.findViewById(ViewIds.cad_edit_asset);
        followButton = (ImageView) v.findViewById(ViewIds.cad_follow_user);
        authorImage = (ImageView) v.findViewById(ViewIds.cad_author_img);
        followButton.setEnabled(followEnabled);
        commentsTab = v.findViewById(ViewIds.cad_comments_layout);
        favoriteTab = v.findViewById(ViewIds.cad_favorite_layout);
        tagsTab = v.findViewById(ViewIds.cad_tags_layout);
        shareTab = v.findViewById(ViewIds.cad_share_layout);
        favoriteIcon = (ImageView) favoriteTab.findViewById(ViewIds.cad_favorite_img);

        commentLayout = (RelativeLayout) v.findViewById(ViewIds.ac_comment_layout);
        likeLayout = (RelativeLayout) v.findViewById(ViewIds.al_like_layout);
        tagsLayout = (RelativeLayout) v.findViewById(ViewIds.at_tags_layout);

        nameView = (TextView) v.findViewById(ViewIds.cad_asset_details_name);
        authorNameView = (TextView) v.findViewById(ViewIds.cad_author_name);
        descriptionView = (TextView) v
                .findViewById(ViewIds.cad_asset_details_description);
        commentList = (ListView) v.findViewById(ViewIds.ac_list);
        likeList = (ListView) v.findViewById(ViewIds.al_list);
        tagList = (ListView) v.findViewById(ViewIds.at_list);
        // One listener serves all three lists; onItemClick tells rows apart by their view tags.
        commentList.setOnItemClickListener(this);
        likeList.setOnItemClickListener(this);
        tagList.setOnItemClickListener(this);

        commentButton = (FrameLayout) v.findViewById(ViewIds.ac_button_comment);
        likeButton = (FrameLayout) v.findViewById(ViewIds.al_button_like);
        arrowImage = (ImageView) v.findViewById(ViewIds.cad_arrow_img);
        likeButtonText = (TextView) likeButton.findViewById(ViewIds.al_button_like_text);
        // The callbacks may be missing, so the crop overlay is hidden only when a host callback is
        // present.
        if (getCallbacks() != null) {
            getCallbacks().hideCropOverlay();
        }

        // set click listeners
        editButton.setOnClickListener(this);
        commentButton.setOnClickListener(this);
        likeButton.setOnClickListener(this);

        // tabs
        commentsTab.setOnClickListener(this);
        favoriteTab.setOnClickListener(this);
        tagsTab.setOnClickListener(this);
        shareTab.setOnClickListener(this);
        authorImage.setOnClickListener(this);

        // follow button
        followButton.setOnClickListener(this);
        // Keeps the soft keyboard hidden when the card opens.
        getActivity().getWindow()
                .setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        return v;
    }

    /**
     * Each adapter tags its rows with a string, and the tag picks the branch. Comment and like
     * rows open the row author's profile unless its id is -1; a tag row opens search results for
     * that tag name.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

        // go to comment user profile
        if (view.getTag().equals("commentItem")) {
            // Positions index into the adapter's current data, so the adapter for the tapped list
            // must exist.
            CommentItem commentItem = commentAdapter.getComment(position);
            int userId = commentItem.getAuthorId();
            if (userId != -1) {
                getCallbacks().openUserProfile(commentItem.getAuthorId(), commentItem.getAuthor());

            }

        } else if (view.getTag().equals("favoriteItem")) {
            // go to liking user profile
            LikeItem likeItem = likeAdapter.getLike(position);
            int userId = likeItem.getAuthorId();
            if (userId != -1) {
                getCallbacks().openUserProfile(likeItem.getAuthorId(), likeItem.getAuthor());
            }

        } else if (view.getTag().equals("tagItem")) {

            // The host activity must implement GalleryHost to show the search.
            TagItem item = tagAdapter.getTag(position);
            ((GalleryHost) getActivity()).showSearchResults(item.getName());
        }
    }

    @Override
    public void onResume() {
        // The panel is set up again on each resume, since the activity-level panel may have been
        // changed while paused.
        super.onResume();

        // initialize the sliding panel
        updateSlidingPanel();
    }

    // save a bunch of stuff only
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Only the two ids are kept; everything else is loaded again by reload in onStart.
        super.onSaveInstanceState(savedInstanceState);

        savedInstanceState.putInt("assetId", assetId);
        savedInstanceState.putInt("collectionId", collectionId);
    }

    @Override
    public void onStart() {
        super.onStart();

        // LocalBroadcastManager keeps the login event inside this app's process.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(loginReceiver,
                new IntentFilter("com.evrinex.login.event"));
        // reattach to a post dialog restored after recreation
        dialog_box dialog = (dialog_box) getFragmentManager()
                .findFragmentByTag("postDialog");

        // findFragmentByTag returns null when no post dialog is showing, and then nothing is
        // reattached.
        if (dialog != null) {
            dialog.setCallback(this);
        }

        // pull all the assets informations
        reload();
    }

    @Override
    public void onStop() {
        // Unregistered before super.onStop, matching the registration made after super.onStart.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(loginReceiver);

        // Ends the collections started by the refresh methods so they do not run while the
        // fragment is stopped.
        stopCollections();
        super.onStop();
    }

    /**
     * ends the comment and favorite collections
     */
    private void stopCollections() {

        // Both collections are ended without checking whether they were started.
        Reflection.callFunction("ak.Gallery.endCollection",
                MarketplaceSubArea.eMPCommentSubArea.getKey());
        Reflection.callFunction("ak.Gallery.endCollection",
                MarketplaceSubArea.eMPFavoritorSubArea.getKey());

    }

    /**
     * Called when the comment dialog is dismissed; the host must be a GalleryActivity, which hides
     * the keyboard.
     */
    @Override
    public void onDismiss() {
        ((GalleryActivity) getActivity()).hideKeyboard();
    }

    /**
     * A null name is ignored; events go out with no properties.
     */
    private void trackEvent(String event) {
        if (event != null) {
            Analytics.getInstance().track(event, null);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The panel, overlay and drag area are in the activity layout, so they are found through
        // the activity, not the fragment view.
        super.onViewCreated(view, savedInstanceState);

        // get the sliding panel
        slidingLayout = (SlidingUpPanelLayout) getActivity().findViewById(
                ViewIds.sliding_layout);
        detailsOverlay = (RelativeLayout) getActivity().findViewById(
                ViewIds.cad_asset_details_overlay);
        arrowOverlay = (ViewGroup) getActivity().findViewById(
                ViewIds.cad_assetdetails_arrowOverlay);

        if (slidingLayout != null) {
            if (detailsOverlay != null) {
                slidingLayout.setVisibleView(detailsOverlay);
            }
        }

        // disable swipe on author details page
        if (slidingLayout != null) {

            if (arrowOverlay != null) {

                // Only the arrow overlay works as a drag handle, and the listener below swaps the
                // arrow icon between the expanded and collapsed states.
                slidingLayout.setDragView(arrowOverlay);
                slidingLayout.setPanelSlideListener(new PanelSlideListener() {

                    @Override
                    public void onPanelExpanded(View panel) {
                        arrowImage.setImageResource(DrawableRes.icon_assetdetails_downarrrow);
                    }

                    @Override
                    public void onPanelCollapsed(View panel) {
                        arrowImage.setImageResource(DrawableRes.icon_assetdetails_uparrrow);
                    }

                    @Override
                    public void onPanelSlide(View panel, float slideOffset) {
                    }

                    @Override
                    public void onPanelAnchored(View panel) {

                    }

                    @Override
                    public boolean isDragBlocked(int x, int y) {

                        // x and y arrive relative to the panel. Adding the panel's screen position
                        // converts them to screen coordinates: a panel at (0,200) and a touch at
                        // (50,30) become (50,230), which are compared with each view's screen
                        // rectangle.
                        boolean blockTouch = false;
                        // Block touches on the author details or description,
                        // but not on the edit, follow and author image buttons
                        View authorDetailsPage = rootView
                                .findViewById(ViewIds.cad_author_detailsPage);
                        // These locals have the same names as fields but are looked up again in
                        // rootView on every touch.
                        View descriptionView = rootView.findViewById(ViewIds.cad_asset_details_description);
                        ImageView editBtn = (ImageView) rootView.findViewById(ViewIds.cad_edit_asset);
                        ImageView followBtn = (ImageView) rootView.findViewById(ViewIds.cad_follow_user);
                        ImageView authorImage = (ImageView) rootView.findViewById(ViewIds.cad_author_img);

                        if ((authorDetailsPage != null)
                                && (descriptionView != null)) {
                            int[] location = new int[2];
                            slidingLayout.getLocationOnScreen(location);
                            x += location[0];
                            y += location[1];
                            // A touch on any of the three buttons leaves blockTouch false, so the
                            // panel is not blocked there.
                            if (isTouchInside(editBtn, x, y)
                                    || isTouchInside(followBtn, x, y)
                                    || isTouchInside(authorImage, x, y)) {

                            } else {
                                boolean isTouchOnAuthorDetailsPage = isTouchInside(
                                        authorDetailsPage, x, y)
                                        || isTouchInside(descriptionView, x, y);
                                if (isTouchOnAuthorDetailsPage) {
                                    blockTouch = true;
                                }

                                Logger.logError("DRAG_TESTING", " " + blockTouch);
                            }
                        }

                        return blockTouch;
                    }

                    // The hit test is half-open: for a view at (10,100) that is 40 wide and 20
                    // high, x from 10 to 49 and y from 100 to 119 are inside, while x of 50 is
                    // not.
                    private Boolean isTouchInside(View view, int x, int y) {
                        int[] location = new int[2];
                        view.getLocationOnScreen(location);
                        return ((x >= location[0] && x < (location[0] + view.getWidth())) && (y >= location[1]
                                && y < (location[1] + view
                                .getHeight())));
                    }

                });

            }

        }
    }

}
