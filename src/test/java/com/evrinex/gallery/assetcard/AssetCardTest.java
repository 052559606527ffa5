/*
 * Opens the asset card in HomeActivity the way the engine does: by calling the block registered as
 * ak.NativeUI.showModalHUD with a bolt naming the asset. Tests then click and tap through details,
 * comments, likes, follows, tags, sharing, reporting, deleting, editing and publishing. setUp
 * starts the host Server, resets State and signs in two members; each test creates its assets in
 * State, and start() optionally saves one member's session before launching the activity. Helpers
 * idle the main looper for fixed times so posted work settles, and assertions read views, toasts,
 * dialogs, started intents and the records in State and GalleryFunctions.
 */
package com.evrinex.gallery.assetcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.evrinex.Catch.HomeActivity;
import com.evrinex.Catch.db.model.ProjectRecord;
import com.evrinex.Catch.db.model.ProjectStatus;
import com.evrinex.Catch.db.model.ProjectStore;
import com.evrinex.Catch.db.model.RunningState;
import com.evrinex.Catch.R;
import com.evrinex.ak.Block2V;
import com.evrinex.ak.Reflection;
import com.evrinex.gallery.ViewIds;
import com.evrinex.gallery.area.MarketplaceSubArea;
import com.evrinex.host.AssetFunctions;
import com.evrinex.host.Engine;
import com.evrinex.host.GalleryFunctions;
import com.evrinex.host.Server;
import com.evrinex.host.State;
import com.evrinex.marketplace.LoginActivity;
import com.evrinex.marketplace.SessionHelper;
import com.evrinex.utility.ui.dialog_box;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

// The asset card, opened as the engine reports a touch on a gallery cell (ak.NativeUI.showModalHUD),
// in the app's HomeActivity.
@RunWith(RobolectricTestRunner.class)
public class AssetCardTest {
	private State state;
	private State.Member ann;
	private State.Member bob;
	private HomeActivity host;
	private ActivityController<HomeActivity> controller;

	@Before
	public void setUp() throws Exception {
		Server.start();
		state = State.reset();
		ann = state.signIn("ann@mail.example", "pw").member;
		bob = state.signIn("bob@mail.example", "pw").member;
	}

	@After
	public void tearDown() {
		// controller is set only by start(), so every test must launch the activity.
		controller.pause().stop().destroy();
	}

	private static void idle(long millis) {
		// idleFor advances the main looper's clock by millis and runs every task that comes due,
		// including delayed ones.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private State.Asset asset(State.Member owner, String title, String tags, boolean shared) throws Exception {
		// Example: asset(owner, "Vase", "clay pot", true) gives name Vase, description "Vase made
		// of clay", tags "clay pot", visibility 1 and sceneStatus 5, with boltStatus set.
		State.Asset asset = state.createAsset(owner, new JSONObject().put("name", title).put("description", title + " made of clay")
				.put("tags", tags).put("visibility", shared ? 1 : 0).put("sceneStatus", 5));
		asset.boltStatus = true;
		return asset;
	}

	/** Starts the gallery, signed in as member (null: signed out). */
	private void start(State.Member member) {
		if (member != null) {
			// The session is a fresh sign-in token for the member; a null member leaves the app
			// signed out.
			SessionHelper.setSessionId(state.signIn(member.email, "pw").token, RuntimeEnvironment.getApplication());
			SessionHelper.setUserId(member.id, RuntimeEnvironment.getApplication());
		}
		// setup() takes the activity through create, start and resume, and the idle then lets the
		// gallery's posted work run.
		controller = Robolectric.buildActivity(HomeActivity.class).setup();
		host = controller.get();
		idle(500);
	}

	/** Starts the gallery and touches the asset's cell. */
	private void open(State.Asset asset, State.Member member) {
		start(member);
		TreeMap<String, Object> bolt = new TreeMap<String, Object>();
		// The id is passed as a Double, the same type recent() reads back for asset ids.
		bolt.put("assetId", Double.valueOf(asset.id));
		bolt.put("collectionId", "recent");
		TreeMap<String, Object> blob = new TreeMap<String, Object>();
		blob.put("bolt", bolt);
		// Fetches the block stored under this registry key and invokes it with {bolt: {assetId,
		// collectionId}}, which opens the card.
		Engine.callBlock(Engine.registryValue("ak.NativeUI.showModalHUD"), blob);
		idle(500);
	}

	private Fragment content() {
		// The search, profile and delete tests read this fragment's arguments to see which gallery
		// area it now shows.
		return host.getSupportFragmentManager().findFragmentByTag("GALLERY_ACTIVITY_CONTENT_FRAGMENT");
	}

	private View view(int id) {
		return host.findViewById(id);
	}

	private String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	private void click(int id) {
		// performClick returns true only when a click listener is set, so a view without one fails
		// here.
		assertTrue(view(id).performClick());
		idle(500);
	}

	private void tap(View view) {
		// Sends a down and then an up 50 ms later at (10,10), for views that react to touches
		// rather than clicks, then idles one second.
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
		idle(1000);
	}

	private static String toast() {
		// Reads the message from the latest toast's own view, found by ViewIds.toast_message.
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(ViewIds.toast_message)).getText().toString();
	}

	@Test
	public void detailsShowAndThe3DViewGoesFullScreenAndBack() throws Exception {
		State.Asset vase = asset(ann, "Vase", "clay pot", true);
		open(vase, null);

		assertEquals("Vase", text(ViewIds.cad_asset_details_name));
		assertEquals("Vase made of clay", text(ViewIds.cad_asset_details_description));
		assertEquals("ann", text(ViewIds.cad_author_name));
		// Tags "clay pot" give two rows in the tag list, and the empty-comments view shows because
		// the asset has no comments.
		assertEquals(2, ((ListView) view(ViewIds.at_list)).getCount());
		assertEquals(View.VISIBLE, view(ViewIds.ac_empty).getVisibility());
		// The card holds the asset in full screen until back is pressed, after which
		// fullScreenAsset is null.
		assertEquals(vase.id, AssetFunctions.fullScreenAsset());

		// The first tap on the 3D view hides the detail content, and the second tap shows it
		// again.
		tap(view(ViewIds.ad_asset_gl_layout));
		assertEquals(View.GONE, view(ViewIds.ad_content_layout).getVisibility());
		tap(view(ViewIds.ad_asset_gl_layout));
		assertEquals(View.VISIBLE, view(ViewIds.ad_content_layout).getVisibility());

		click(ViewIds.ad_back_button);
		assertNull(AssetFunctions.fullScreenAsset());
	}

	@Test
	public void signedOutCommentLikeAndFollowAskForSignIn() throws Exception {
		State.Asset vase = asset(ann, "Vase", "clay", true);
		open(vase, null);

		// Each click starts LoginActivity. getNextStartedActivity consumes the intent, so each
		// pass sees its own.
		for (int id : new int[] {ViewIds.ac_button_comment, ViewIds.al_button_like, ViewIds.cad_follow_user}) {
			click(id);
			Intent login = shadowOf(host).getNextStartedActivity();
			assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		}
		// Nothing was favorited or commented while signed out.
		assertTrue(GalleryFunctions.community().favorites.isEmpty());
		assertTrue(vase.comments.isEmpty());
	}

	@Test
	public void emptyCommentIsNotSentATypedOneIsPosted() throws Exception {
		State.Asset vase = asset(ann, "Vase", "clay", true);
		open(vase, bob);

		click(ViewIds.ac_button_comment);
		dialog_box dialog = (dialog_box) host.getSupportFragmentManager().findFragmentByTag("postDialog");
		// Pressing done with no text sends no comment.
		dialog.getView().findViewById(ViewIds.edit_dialog_button_done).performClick();
		idle(500);
		assertTrue(vase.comments.isEmpty());

		click(ViewIds.ac_button_comment);
		dialog = (dialog_box) host.getSupportFragmentManager().findFragmentByTag("postDialog");
		((TextView) dialog.getView().findViewById(ViewIds.edit_dialog_text)).setText("nice\npot");
		// The typed newline is stored as <br>, with the signed-in member as author, and the
		// comment list shows one row with the author's name.
		dialog.getView().findViewById(ViewIds.edit_dialog_button_done).performClick();
		idle(500);
		assertEquals("nice<br>pot", vase.comments.get(0).body);
		assertEquals(bob, vase.comments.get(0).author);
		ListView comments = (ListView) view(ViewIds.ac_list);
		assertEquals(1, comments.getCount());
		View row = comments.getAdapter().getView(0, null, comments);
		assertEquals("bob", ((TextView) row.findViewById(ViewIds.ac_author)).getText().toString());
	}

	@Test
	public void likeThenUnlike() throws Exception {
		State.Asset vase = asset(ann, "Vase", "clay", true);
		open(vase, bob);

		click(ViewIds.al_button_like);
		// One favorite, one row in the likes list, and the button now reads Unlike; a second click
		// removes the favorite and restores Like.
		assertEquals(1, GalleryFunctions.community().favorites.size());
		assertEquals("Unlike", text(ViewIds.al_button_like_text));
		assertEquals(1, ((ListView) view(ViewIds.al_list)).getCount());

		click(ViewIds.al_button_like);
		assertTrue(GalleryFunctions.community().favorites.isEmpty());
		assertEquals("Like", text(ViewIds.al_button_like_text));
	}

	@Test
	public void ownLikeRowsSitRightOthersLeftWhenRowsAreReused() throws Exception {
		State.Asset vase = asset(ann, "Vase", "clay", true);
		// Two favorites exist before the card opens, one by each member, and the second member
		// views the card.
		GalleryFunctions.community().favorite(ann, vase, 1);
		GalleryFunctions.community().favorite(bob, vase, 2);
		open(vase, bob);

		ListView likes = (ListView) view(ViewIds.al_list);
		assertEquals(2, likes.getCount());
		View own = likes.getAdapter().getView(0, null, likes);
		View other = likes.getAdapter().getView(1, null, likes);
		// Position 0 gets the right-hand row and position 1 the left-hand row.
		assertEquals(ViewIds.community_like_row_right, own.getId());
		assertEquals(ViewIds.community_like_row_left, other.getId());
		// Passing each row in as the recycled view for the other position still yields the layout
		// for that position, so reused rows are not returned as they came.
		assertEquals(ViewIds.community_like_row_right, likes.getAdapter().getView(0, other, likes).getId());
		assertEquals(ViewIds.community_like_row_left, likes.getAdapter().getView(1, own, likes).getId());
	}

	@Test
	public void followThenUnfollowTheAuthor() throws Exception {
		open(asset(ann, "Vase", "clay", true), bob);

		click(ViewIds.cad_follow_user);
		// Following adds one follow and shows a toast; a second click removes it and shows the
		// opposite toast.
		assertEquals(1, GalleryFunctions.community().follows.size());
		assertEquals("Now following", toast());

		click(ViewIds.cad_follow_user);
		assertTrue(GalleryFunctions.community().follows.isEmpty());
		assertEquals("No longer following", toast());
	}

	@Test
	public void tagSearchesAndAuthorOpensProfile() throws Exception {
		open(asset(ann, "Vase", "clay pot", true), bob);

		ListView tags = (ListView) view(ViewIds.at_list);
		// Opens the tag list, then picks position 1, the second tag "pot".
		click(ViewIds.cad_tags_layout);
		View second = tags.getAdapter().getView(1, null, tags);
		tags.performItemClick(second, 1, 1);
		idle(500);
		// The content fragment now holds a search for that tag.
		Bundle search = content().getArguments();
		assertEquals(MarketplaceSubArea.eMPAssetSubAreaSearch.getId(), search.getInt("subarea"));
		assertEquals("pot", search.getString("searchString"));

		// open() launches a new activity for the second asset, replacing controller and host.
		open(asset(ann, "Jug", "clay", true), bob);
		click(ViewIds.cad_author_img);
		// The author image opens a profile whose arguments carry the author's id as a double.
		assertEquals(ann.id, (int) content().getArguments().getDouble("com.123d.userid"));
	}

	@Test
	public void shareThroughAnAppAndCopyTheLink() throws Exception {
		State.Asset vase = asset(ann, "Vase", "clay", true);
		// A single resolvable activity for text/plain ACTION_SEND, so the share grid holds exactly
		// one entry.
		ResolveInfo app = new ResolveInfo();
		app.activityInfo = new ActivityInfo();
		app.activityInfo.name = "com.mail.example.Compose";
		app.activityInfo.packageName = "com.mail.example";
		app.activityInfo.applicationInfo = new ApplicationInfo();
		app.activityInfo.applicationInfo.packageName = "com.mail.example";
		app.nonLocalizedLabel = "Mail";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_SEND).setType("text/plain"), app);
		open(vase, bob);

		click(ViewIds.cad_share_layout);
		Dialog dialog = ShadowDialog.getLatestDialog();
		GridView grid = (GridView) dialog.findViewById(ViewIds.asset_actions_share);
		assertEquals(1, grid.getAdapter().getCount());
		// Picking that entry starts the activity with text ending in the asset's id.
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		Intent sent = shadowOf(host).getNextStartedActivity();
		assertEquals("com.mail.example.Compose", sent.getComponent().getClassName());
		assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).endsWith("/" + vase.id));

		click(ViewIds.cad_share_layout);
		// Copy puts the same shared text on the clipboard.
		ShadowDialog.getLatestDialog().findViewById(ViewIds.asset_actions_copy).performClick();
		ClipboardManager clipboard = (ClipboardManager) host.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(sent.getStringExtra(Intent.EXTRA_TEXT), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
	}

	/** In the share dialog, where the other action is hidden, picks the action and confirms it. */
	private void confirmShareAction(int action, int hidden) {
		// Opens the share dialog and checks that the action not offered for this viewer is hidden.
		// It then picks the other action and presses the positive button of the confirmation
		// dialog that action opens.
		click(ViewIds.cad_share_layout);
		Dialog actions = ShadowDialog.getLatestDialog();
		assertEquals(View.GONE, actions.findViewById(hidden).getVisibility());
		actions.findViewById(action).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(500);
	}

	@Test
	public void reportAnothersAsset() throws Exception {
		State.Asset vase = asset(ann, "Vase", "clay", true);
		open(vase, bob);

		// Another member's asset offers flag but not delete, and reporting it raises its flag
		// count to 1.
		confirmShareAction(ViewIds.asset_actions_flag, ViewIds.asset_actions_delete);
		assertEquals(1, vase.flags);
		assertEquals("Thanks, the capture was reported", toast());
	}

	@Test
	public void deleteOwnAsset() throws Exception {
		State.Asset vase = asset(ann, "Vase", "clay", true);
		open(vase, ann);

		// The owner's asset offers delete but not flag; deleting removes it from State and sends
		// the gallery to the Featured area.
		confirmShareAction(ViewIds.asset_actions_delete, ViewIds.asset_actions_flag);
		assertFalse(state.assets.containsKey(vase.id));
		assertEquals(MarketplaceSubArea.eMPAssetSubAreaFeatured.getId(), content().getArguments().getInt("subarea"));
	}

	/** Runs the main looper task by task, collecting the messages the progress dialog shows. */
	private static List<String> progressMessages() {
		// Runs at most 200 main-looper tasks one at a time. After each task it reads the latest
		// dialog's message if that dialog is a ProgressDialog, and records it only when it differs
		// from the last one recorded, so each step appears once. Any remaining work runs in the
		// idle afterwards.
		List<String> messages = new ArrayList<String>();
		for (int i = 0; i < 200 && !shadowOf(Looper.getMainLooper()).isIdle(); ++i) {
			shadowOf(Looper.getMainLooper()).runOneTask();
			Dialog dialog = ShadowDialog.getLatestDialog();
			if (dialog instanceof ProgressDialog) {
				String message = String.valueOf(shadowOf((ProgressDialog) dialog).getMessage());
				if (messages.isEmpty() || !messages.get(messages.size() - 1).equals(message)) {
					messages.add(message);
				}
			}
		}
		idle(500);
		return messages;
	}

	/**
	 * The publish steps in the order the progress dialog shows them; the approval test checks this
	 * exact order.
	 */
	private static final List<String> STEPS = Arrays.asList("Contacting the server…",
			"Uploading the thumbnail…", "Adding the thumbnail…", "Setting the main thumbnail…",
			"Saving the details…", "Publishing…");

	/**
	 * Example: fill(..., "Jug") sets name "Jug", description "Jug of clay" and tags "clay jug".
	 */
	private void fill(int name, int description, int tags, String title) {
		((TextView) view(name)).setText(title);
		((TextView) view(description)).setText(title + " of clay");
		((TextView) view(tags)).setText("clay " + title.toLowerCase());
	}

	@Test
	public void editOwnAssetIsSavedAndShownAgain() throws Exception {
		State.Asset vase = asset(ann, "Vase", "clay", true);
		open(vase, ann);

		// Edit, then the send-link step, which starts an intent that wraps the email carrying the
		// asset link in EXTRA_INTENT.
		click(ViewIds.cad_edit_asset);
		click(ViewIds.send_link_button_layout);
		Intent email = shadowOf(host).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).endsWith("/" + vase.id));
		// Next leads to the crop overlay, and next again to the details form filled from the
		// asset, with sharing on because visibility is 1.
		click(ViewIds.edit_next_button_layout);
		assertEquals(View.VISIBLE, view(ViewIds.ad_cropOverlayView).getVisibility());
		click(ViewIds.adf_button_next);
		assertEquals("Vase", text(ViewIds.ads_name));
		assertTrue(((Switch) view(ViewIds.ads_share)).isChecked());
		fill(ViewIds.ads_name, ViewIds.ads_description, ViewIds.ads_tags, "Jug");
		((Switch) view(ViewIds.ads_share)).setChecked(false);
		// Sharing has been switched off, so saving sets visibility to 0.
		idle(100);
		assertEquals("Jug", text(ViewIds.ads_name));
		view(ViewIds.ads_button_share).performClick();

		// Every step appears among the progress messages, and then the asset's metadata and the
		// card both show the new values.
		assertTrue(progressMessages().containsAll(STEPS));
		assertEquals("Jug", vase.metadata.getString("name"));
		assertEquals("clay jug", vase.metadata.getString("tags"));
		assertEquals(0, vase.metadata.getInt("visibility"));
		assertEquals("Jug", text(ViewIds.cad_asset_details_name));
		assertEquals("Jug of clay", text(ViewIds.cad_asset_details_description));
	}

	private void recreate() {
		// recreate() destroys the activity and builds a new one, so host must be fetched again.
		controller.recreate();
		host = controller.get();
		idle(500);
	}

	@Test
	public void editPanelKeepsTheAssetAndTheEditsWhenTheScreenIsRecreated() throws Exception {
		open(asset(ann, "Vase", "clay", true), ann);
		// The activity is recreated in the middle of editing and again after the fields change;
		// the asset and the typed values survive both.
		click(ViewIds.cad_edit_asset);
		recreate();
		click(ViewIds.edit_next_button_layout);
		click(ViewIds.adf_button_next);
		assertEquals("Vase", text(ViewIds.ads_name));

		fill(ViewIds.ads_name, ViewIds.ads_description, ViewIds.ads_tags, "Jug");
		recreate();
		assertEquals("Jug", text(ViewIds.ads_name));
		assertEquals("clay jug", text(ViewIds.ads_tags));
	}

	/** The asset ids of the gallery's "recent" collection. */
	private static List<Object> recent() {
		// Starts the recent collection with an empty callback and empty options, then reads its
		// raw rows; asset ids come back as Doubles.
		Reflection.callFunction("ak.Gallery.startCollection", "recent", new Block2V() {
			public void run(Object a, Object b) {
			}
		}, "recent", new TreeMap<String, Object>());
		List<Object> ids = new ArrayList<Object>();
		for (Object row : (List<?>) Reflection.callFunction("ak.Gallery.getRawCollection", "recent")) {
			ids.add(((Map<?, ?>) row).get("assetId"));
		}
		return ids;
	}

	// From the row of a processed capture in the queue panel.
	@Test
	public void approveReviewFramePublish() throws Exception {
		// An unnamed, private asset with sceneStatus 0 is tied to a completed project in
		// CAPTURE_SUCCESS, so it looks like a processed capture not yet published. It is not in
		// the recent collection yet.
		State.Asset capture = asset(ann, "", "", false);
		capture.metadata.put("sceneStatus", 0);
		ProjectStore store = ProjectStore.getInstance();
		store.setContext(RuntimeEnvironment.getApplication());
		ProjectRecord project = store.createNewProject(ProjectStatus.CAPTURE_SUCCESS);
		store.updateAssetId(project, capture.id);
		store.updateRunningState(project.getProjectId(), RunningState.COMPLETED);
		start(ann);
		assertFalse(recent().contains(Double.valueOf(capture.id)));
		ListView queue = ((ListFragment) host.getSupportFragmentManager().findFragmentById(R.id.menu_frame_right)).getListView();
		// The queue rows fill in after start. This waits up to 300 rounds of a 10 ms sleep and a
		// 20 ms idle until the list has two children, then clicks the second.
		for (int i = 0; i < 300 && queue.getChildCount() < 2; i++) {
			Thread.sleep(10);
			idle(20);
		}
		queue.performItemClick(queue.getChildAt(1), 1, 0);
		idle(500);

		// The frame tab stays disabled until the capture is kept.
		assertFalse(view(ViewIds.aa_frame_tab).isEnabled());
		click(ViewIds.keep_button_layout);
		assertEquals(View.VISIBLE, view(ViewIds.ad_cropOverlayView).getVisibility());
		click(ViewIds.aa_button_next);
		fill(ViewIds.aa_name, ViewIds.aa_description, ViewIds.aa_tags, "Bowl");
		view(ViewIds.aa_button_share).performClick();

		// One message comes before the six steps, which must follow in order at positions 1 to 6.
		assertEquals(STEPS, progressMessages().subList(1, 7));
		assertEquals("Bowl", capture.metadata.getString("name"));
		assertEquals(1, capture.metadata.getInt("visibility"));
		// Publishing sets visibility 1 and sceneStatus 5, writes the thumbnail file, removes the
		// project from the store and puts the asset in the recent collection.
		assertEquals(5, capture.metadata.getInt("sceneStatus"));
		assertTrue(new File(capture.thumbnail).isFile());
		assertNull(ProjectStore.getInstance().getProject(project.getProjectId()));
		assertTrue(recent().contains(Double.valueOf(capture.id)));
		assertEquals("Bowl", text(ViewIds.cad_asset_details_name));
	}
}
