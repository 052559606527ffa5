/*
 * Robolectric tests of ProjectListFragment inside HomeActivity, run with Server started and the
 * marketplace session cleared. show() builds the activity and polls until the fragment in
 * menu_frame_right has a view and the application has finished initializing. Projects are then
 * made directly in the ProjectStore, and the list is expected to follow. Rows are found by project
 * id through ProcessingPanelAdapter, one child further down because child 0 is the header that
 * starts a new capture. Tests cover status and progress, recycled rows, the header's tutorial and
 * camera launch, taps by state, sign-in on touch, the asset card, and swipe-to-delete.
 */
package com.evrinex.Catch.processingpanel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evrinex.Catch.HomeActivity;
import com.evrinex.Catch.R;
import com.evrinex.Catch.db.model.ErrorState;
import com.evrinex.Catch.db.model.ProjectRecord;
import com.evrinex.Catch.db.model.ProjectStatus;
import com.evrinex.Catch.db.model.ProjectStore;
import com.evrinex.Catch.db.model.RunningState;
import com.evrinex.Catch.photoshoot.CameraActivity;
import com.evrinex.Catch.queue.PhotosceneProcessService;
import com.evrinex.Catch.support.AppPreferences;
import com.evrinex.components.onboarding.SlideShowActivity;
import com.evrinex.ak.Application;
import com.evrinex.gallery.assetcard.AssetDetailFragment;
import com.evrinex.host.Server;
import com.evrinex.host.State;
import com.evrinex.marketplace.MarketplaceClient;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProjectListFragmentTest {
	private final ProjectStore store = ProjectStore.getInstance();
	/**
	 * tearDown pauses, stops and destroys the activity through this controller, which stays null
	 * when a test never calls show().
	 */
	private ActivityController<HomeActivity> controller;
	private HomeActivity activity;
	private ProjectListFragment fragment;
	private ListView list;

	@Before
	public void setUp() throws Exception {
		store.setContext(RuntimeEnvironment.getApplication());
		// Clears any saved session, so the touch in the tap test sees a signed-out user.
		MarketplaceClient.getInstance().clearSession();
		Server.start();
	}

	@After
	public void tearDown() {
		if (controller != null) {
			controller.pause().stop().destroy();
		}
	}

	private void show() throws Exception {
		controller = Robolectric.buildActivity(HomeActivity.class).setup();
		activity = controller.get();
		// The fragment may not be attached right after setup, so the test waits for it before
		// casting.
		await(() -> activity.getSupportFragmentManager().findFragmentById(R.id.menu_frame_right) != null);
		fragment = (ProjectListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.menu_frame_right);
		await(() -> fragment.getView() != null && Application.getInstance().isApplicationInitialized());
		list = fragment.getListView();
		// Drops the intents started during start-up, so each test reads only those caused by its
		// own actions.
		shadowOf(activity).clearNextStartedActivities();
	}

	private void await(BooleanSupplier done) throws InterruptedException {
		// Runs at most 300 rounds of a 10 ms sleep plus 20 ms of looper time, then asserts. A
		// condition that never holds therefore fails the test here.
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
		assertTrue(done.getAsBoolean());
	}

	// a member signed in after the app's start, with a finished capture whose asset is theirs
	private ProjectRecord signedInCaptureWithAsset() {
		// Resets the server State and signs in one member, then stores that session's tokens on
		// the client as a later sign-in would.
		State state = State.reset();
		State.Session session = state.signIn("maker@catch.example", "secret");
		MarketplaceClient.getInstance().saveSession(session.token, session.secureToken);
		ProjectRecord p = capture(ProjectStatus.CAPTURE_SUCCESS, RunningState.COMPLETED, ErrorState.NOT_SET);
		// Creates an asset for that member on the server and links it to the project. The project
		// is re-read so the returned record carries the asset id.
		store.updateAssetId(p, state.createAsset(session.member, new JSONObject()).id);
		return store.getProject(p.getProjectId());
	}

	private ProjectRecord capture(ProjectStatus status, RunningState running, ErrorState error) {
		// Each state is set through the store, so the list sees the change just as it would from
		// real processing.
		ProjectRecord p = store.createNewProject(status);
		store.updateRunningState(p.getProjectId(), running);
		store.updateErrorState(p.getProjectId(), error);
		return p;
	}

	// the row of a capture, below the header
	private View row(ProjectRecord p) {
		// Until the adapter is a ProcessingPanelAdapter the list shows its empty view, so null
		// here means there is no row yet.
		if (!(fragment.getListAdapter() instanceof ProcessingPanelAdapter)) {
			return null;
		}
		ProcessingPanelAdapter adapter = (ProcessingPanelAdapter) fragment.getListAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// getCaptureDirAt is matched against the project id. The child index is i + 1 to skip
			// the header, which holds only while the list is scrolled to its top.
			if (adapter.getCaptureDirAt(i).equals(p.getProjectId())) {
				return list.getChildAt(i + 1);
			}
		}
		return null;
	}

	private String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private void tap(ProjectRecord p) {
		View row = row(p);
		// Performs an item click at the row's own list position, with id 0.
		list.performItemClick(row, list.getPositionForView(row), 0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private RunningState state(ProjectRecord p) {
		return store.getProject(p.getProjectId()).getRunningState();
	}

	@Test
	public void listShowsCapturesWithTheirStateFollowsTheStoreAndShowsTheEmptyView() throws Exception {
		show();
		// With no projects, the list holds the header plus one row carrying the empty text.
		await(() -> list.getChildCount() == 2 && list.getChildAt(1).findViewById(R.id.textview) != null);
		assertEquals(activity.getString(R.string.catch_queue_empty_text), text(list.getChildAt(1), R.id.textview));

		// A GETTING_PHOTOSHOOT project is not listed: three projects are created, but the adapter
		// counts two.
		store.createNewProject(ProjectStatus.GETTING_PHOTOSHOOT);
		ProjectRecord done = capture(ProjectStatus.CAPTURE_SUCCESS, RunningState.COMPLETED, ErrorState.NOT_SET);
		ProjectRecord uploading = capture(ProjectStatus.UPLOADING_IMAGES, RunningState.RUNNING, ErrorState.NOT_SET);
		// 4 of 10 photos uploaded gives the 40 percent progress asserted below.
		store.updatePhotoCount(uploading.getProjectId(), 10);
		store.updatePicsUploaded(uploading.getProjectId(), 4);
		// The thumbnail lives at <captures dir>/<id>/thumb/thumb.jpg. The row loads it in the
		// background, hence the await on its drawable.
		File thumb = new File(ProjectStore.getCapturesDirectory(activity), uploading.getProjectId() + "/thumb/thumb.jpg");
		try (FileOutputStream out = new FileOutputStream(thumb)) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		await(() -> fragment.getListAdapter().getCount() == 2 && row(uploading) != null && row(done) != null);

		View up = row(uploading);
		assertEquals(activity.getString(R.string.processingpanel_project_uploadingimages), text(up, R.id.cq_status));
		// A running upload offers pause as its action.
		assertEquals(activity.getString(R.string.processingpanel_running_pause), text(up, R.id.cq_running_status));
		assertEquals(40, ((ProgressBar) up.findViewById(R.id.cq_progressBar)).getProgress());
		assertEquals(View.VISIBLE, up.findViewById(R.id.cq_status_img).getVisibility());
		await(() -> ((ImageView) row(uploading).findViewById(R.id.cq_thumbnail)).getDrawable() != null);
		assertEquals(activity.getString(R.string.processingpanel_project_capturesuccess), text(row(done), R.id.cq_status));
		assertEquals(activity.getString(R.string.processingpanel_running_review), text(row(done), R.id.cq_running_status));
		// A completed capture shows full progress and review as its action.
		assertEquals(100, ((ProgressBar) row(done).findViewById(R.id.cq_progressBar)).getProgress());

		// Killing the upload switches its action to start and hides the status image.
		store.updateRunningState(uploading.getProjectId(), RunningState.KILLED);
		await(() -> text(row(uploading), R.id.cq_running_status).equals(activity.getString(R.string.processingpanel_running_start)));
		assertEquals(activity.getString(R.string.processingpanel_status_killed), text(row(uploading), R.id.cq_status));
		assertEquals(View.GONE, row(uploading).findViewById(R.id.cq_status_img).getVisibility());
	}

	@Test
	public void aRowScrolledOntoAnotherCaptureShowsOnlyItsOwnProgress() throws Exception {
		show();
		// Ten STARTING captures make the list longer than one screen, so row views get reused as
		// it scrolls.
		for (int i = 0; i < 10; i++) {
			capture(ProjectStatus.STARTING, RunningState.RUNNING, ErrorState.NOT_SET);
		}
		ProjectRecord done = capture(ProjectStatus.CAPTURE_SUCCESS, RunningState.COMPLETED, ErrorState.NOT_SET); // newest, first row
		await(() -> row(done) != null);
		// Keeps the view object of the first row so it can be checked once it has been reused.
		View reused = row(done);

		// Two scrolls of 300 px move the top row away. The await holds until that same view is
		// back in the list, bound to another position.
		list.scrollListBy(300);
		list.scrollListBy(300);
		await(() -> list.getFirstVisiblePosition() > 1 && list.indexOfChild(reused) >= 0);
		// The reused view must show a STARTING capture with zero progress and no color filter left
		// over from the completed one.
		assertEquals(activity.getString(R.string.processingpanel_project_starting), text(reused, R.id.cq_status));
		ProgressBar bar = (ProgressBar) reused.findViewById(R.id.cq_progressBar);
		assertEquals(0, bar.getProgress());
		assertNull(((LayerDrawable) bar.getProgressDrawable()).findDrawableByLayerId(android.R.id.progress).getColorFilter());
	}

	@Test
	public void headerShowsTheTutorialFirstThenStartsTheCameraWithANewCapture() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		show();
		// Child 0 is the header, and on the first launch a press starts the slide show instead of
		// the camera.
		list.getChildAt(0).performClick();
		Intent slides = shadowOf(activity).getNextStartedActivity();
		assertEquals(SlideShowActivity.class.getName(), slides.getComponent().getClassName());
		assertTrue(AppPreferences.isCameraFirstLaunch(activity));

		// Returning OK from the slides starts the camera for result 1002 in mode 0. It is given a
		// new GETTING_PHOTOSHOOT project whose id and directory travel in the extras.
		shadowOf(activity).receiveResult(slides, FragmentActivity.RESULT_OK, null);
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(1002, started.requestCode);
		Intent camera = started.intent;
		assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
		assertEquals(0, camera.getIntExtra("camera_mode", -1));
		ProjectRecord project = store.getProject(camera.getStringExtra("user_data"));
		assertEquals(ProjectStatus.GETTING_PHOTOSHOOT, project.getStatus());
		assertEquals(project.getCaptureDirPath(), camera.getStringExtra("capture_dir_path"));

		// A second press goes straight to the camera without the slides.
		list.getChildAt(0).performClick();
		assertEquals(CameraActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void headerWithoutACameraOnlySaysSo() throws Exception {
		// Without the camera feature, the header only shows a toast and starts nothing.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, false);
		show();
		list.getChildAt(0).performClick();
		assertEquals(activity.getString(R.string.error_no_camera), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	@Config(qualifiers = "h900dp")
	public void tappingARowPausesResumesStartsRetriesOrOpensTheFailureReview() throws Exception {
		show(); // the app's start marks captures left running as killed: these come after it
		ProjectRecord running = capture(ProjectStatus.UPLOADING_IMAGES, RunningState.RUNNING, ErrorState.NOT_SET);
		ProjectRecord paused = capture(ProjectStatus.UPLOADING_IMAGES, RunningState.PAUSED, ErrorState.NOT_SET);
		ProjectRecord fresh = capture(ProjectStatus.NOT_SET, RunningState.NOT_STARTED, ErrorState.NOT_SET);
		ProjectRecord retry = capture(ProjectStatus.PHOTOSCENE_PROCESSING, RunningState.ERROR, ErrorState.CONNECTION_TIMEOUT);
		ProjectRecord failed = capture(ProjectStatus.CAPTURE_FAILURE, RunningState.ERROR, ErrorState.MARKET_PLACE_BOLT_FAILURE);
		await(() -> list.getChildCount() == 6);

		// Tapping a running capture pauses it.
		tap(running);
		assertEquals(RunningState.PAUSED, state(running));
		// Paused, not-started and errored captures all resume: each becomes RUNNING and starts
		// PhotosceneProcessService with its ProjectID.
		for (ProjectRecord p : new ProjectRecord[] { paused, fresh, retry }) {
			tap(p);
			assertEquals(RunningState.RUNNING, state(p));
			Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
			assertEquals(PhotosceneProcessService.class.getName(), service.getComponent().getClassName());
			assertEquals(p.getProjectId(), service.getStringExtra("ProjectID"));
		}
		// After these taps, the latest toast is the queue error message.
		assertEquals(activity.getString(R.string.catch_queue_error_message), ShadowToast.getTextOfLatestToast());

		// A CAPTURE_FAILURE capture opens FailureReviewActivity with the capture_id and
		// capture_dir_path extras.
		tap(failed);
		Intent review = shadowOf(activity).getNextStartedActivity();
		assertEquals(FailureReviewActivity.class.getName(), review.getComponent().getClassName());
		assertEquals(failed.getProjectId(), review.getStringExtra("capture_id"));
		assertEquals(failed.getCaptureDirPath(), review.getStringExtra("capture_dir_path"));

		// a touch on a row while signed out asks for sign-in
		View row = row(failed);
		// Converts the row to screen coordinates and touches 10 px inside its top-left corner.
		int[] at = new int[2];
		list.getLocationOnScreen(at);
		touch(MotionEvent.ACTION_DOWN, at[0] + 10, at[1] + row.getTop() + 10);
		touch(MotionEvent.ACTION_UP, at[0] + 10, at[1] + row.getTop() + 10);
		assertEquals("com.evrinex.marketplace.LoginActivity", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void tappingASuccessfulCaptureOpensTheAssetCardToReviewIt() throws Exception {
		show();
		ProjectRecord done = signedInCaptureWithAsset();
		String assetId = done.getAssetId();
		await(() -> row(done) != null);

		tap(done);
		// The asset card replaces the tagged content fragment and may appear only after the looper
		// has run.
		await(() -> activity.getSupportFragmentManager().findFragmentByTag("GALLERY_ACTIVITY_CONTENT_FRAGMENT") instanceof AssetDetailFragment);
		Bundle args = activity.getSupportFragmentManager().findFragmentByTag("GALLERY_ACTIVITY_CONTENT_FRAGMENT").getArguments();
		// The card receives the asset id parsed to an int, bundle_mode 2 and the project id.
		assertEquals(Integer.parseInt(assetId), args.getInt("assetId"));
		assertEquals(2, args.getInt("bundle_mode"));
		assertEquals(done.getProjectId(), args.getString("BundleProjectID"));
	}

	private void touch(int action, float x, float y) {
		// Down time is 0 and there is no meta state. The event is recycled after dispatch to
		// return it to the pool.
		MotionEvent e = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0);
		list.dispatchTouchEvent(e);
		e.recycle();
	}

	@Test
	public void swipeLeftRevealsDeleteWhichAsksThenRemovesTheCaptureAndItsAsset() throws Exception {
		show();
		ProjectRecord p = signedInCaptureWithAsset();
		String assetId = p.getAssetId();
		await(() -> row(p) != null);
		View row = row(p);
		int[] at = new int[2];
		list.getLocationOnScreen(at);
		// The touch starts at 90 percent of the list width, halfway down the row.
		float x = at[0] + list.getWidth() * 0.9f, y = at[1] + row.getTop() + row.getHeight() / 2f;
		touch(MotionEvent.ACTION_DOWN, x, y);
		// Two moves to the left, 30 then 60 percent of the width, followed by a lift, make a
		// leftward drag of 60 percent of the list width.
		touch(MotionEvent.ACTION_MOVE, x - list.getWidth() * 0.3f, y);
		touch(MotionEvent.ACTION_MOVE, x - list.getWidth() * 0.6f, y);
		touch(MotionEvent.ACTION_UP, x - list.getWidth() * 0.6f, y);
		View delete = row.findViewById(R.id.cq_action_delete);
		// Delete becomes clickable once the row has slid open, and a negative translationX
		// confirms the slide.
		await(delete::isClickable);
		assertTrue(row.findViewById(R.id.cq_sliding_layout).getTranslationX() < 0);

		delete.performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// The project survives until the dialog is confirmed.
		assertNotNull(store.getProject(p.getProjectId()));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Deletion completes asynchronously: the project row, the server asset and the capture
		// directory all go, and the list falls back to its empty view.
		await(() -> store.getProject(p.getProjectId()) == null);
		assertFalse(State.get().assets.containsKey(assetId));
		assertFalse(new File(p.getCaptureDirPath()).exists());
		await(() -> list.getChildAt(1).findViewById(R.id.textview) != null);
	}
}
