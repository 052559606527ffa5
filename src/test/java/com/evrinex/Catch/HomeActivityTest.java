/*
 * Robolectric tests that drive HomeActivity through its real start path, from SplashActivity to
 * the home screen, against a Server and State reset before each test. Helpers prepare the settings
 * and the signed-in session before launch, idle the main looper, and read the content fragment's
 * title and the latest toast. The tests check the menu, startup dialogs and activity results. They
 * also call functions registered with the Engine directly, checking the image picker, the progress
 * overlay and profile tabs, and assert on what GalleryFunctions was asked to show. The last two
 * tests look at the engine's start thread and at ImageLoader on their own.
 */
package com.evrinex.Catch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.SearchView;
import android.widget.Switch;
import android.widget.TextView;

import com.evrinex.Catch.db.model.ProjectStatus;
import com.evrinex.Catch.db.model.ProjectStore;
import com.evrinex.Catch.processingpanel.ProjectListFragment;
import com.evrinex.ak.Application;
import com.evrinex.gallery.AssetGridFragment;
import com.evrinex.gallery.GalleryActivity;
import com.evrinex.gallery.GalleryFragment;
import com.evrinex.gallery.ResourceIds;
import com.evrinex.gallery.ViewIds;
import com.evrinex.gallery.image.ImageLoader;
import com.evrinex.gallery.a.AboutFragment;
import com.evrinex.gallery.apps.AppsFragment;
import com.evrinex.gallery.assetcard.AssetDetailFragment;
import com.evrinex.gallery.feedback.AnalyticsPreferences;
import com.evrinex.gallery.membership.SubscriptionActivity;
import com.evrinex.host.Engine;
import com.evrinex.host.GalleryFunctions;
import com.evrinex.host.Server;
import com.evrinex.host.State;
import com.evrinex.marketplace.LoginActivity;
import com.evrinex.marketplace.SessionHelper;
import com.evrinex.utility.DeviceUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

// The gallery home from the app's start (splash, then HomeActivity): grid, menu, profiles, engine bridges.
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
	/**
	 * Set only by tests that start the home screen. JUnit makes a new instance per test, so it
	 * stays null otherwise and teardown skips it.
	 */
	private ActivityController<HomeActivity> controller;
	private HomeActivity home;

	/**
	 * Values written here before launch steer which startup path the app takes.
	 */
	private static SharedPreferences settings() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("com.evrinex.catch.settings", Context.MODE_PRIVATE);
	}

	private static void idle() {
		// Moves the main looper's clock forward one second, running posted tasks that fall due
		// within that second.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
	}

	@Before
	public void startServer() throws Exception {
		// Runs before every test, so each test starts with fresh server state.
		Server.start();
		State.reset();
	}

	private HomeActivity startHome() {
		// The applicationLaunch flag is written before the splash is built.
		settings().edit().putBoolean("applicationLaunch", true).commit();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		idle();
		// Home is built from the intent the splash actually started, so it receives the same
		// extras as in a real launch. That call also consumes the intent from the shadow's queue.
		controller = Robolectric.buildActivity(HomeActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
		home = controller.get();
		idle();
		return home;
	}

	@After
	public void pauseHome() {
		if (controller != null) {
			// Runs the remaining lifecycle in order, so a started home does not carry over into
			// the next test.
			controller.pause().stop().destroy();
		}
	}

	private static State.Member signIn(String email) {
		Context context = RuntimeEnvironment.getApplication();
		// Creates the session on the server side, then stores its tokens and member data where the
		// app reads them, so the app starts signed in.
		State.Session session = State.get().signIn(email, "pw");
		SessionHelper.setSessionId(session.token, context);
		SessionHelper.setSecureSessionId(session.secureToken, context);
		SessionHelper.setUserName(session.member.name, context);
		SessionHelper.setUserId(session.member.id, context);
		return session.member;
	}

	private static State.Asset publishedAsset(State.Member owner, String name) throws Exception {
		State.Asset asset = State.get().createAsset(owner, new JSONObject().put("visibility", 1).put("name", name));
		asset.boltStatus = true;
		return asset;
	}

	private Fragment content() {
		// The home's main content fragment is looked up by the tag the activity gives it.
		return home.getSupportFragmentManager().findFragmentByTag("GALLERY_ACTIVITY_CONTENT_FRAGMENT");
	}

	private String title() {
		return ((TextView) content().getView().findViewById(ViewIds.title)).getText().toString().trim();
	}

	private void click(int id) {
		home.findViewById(id).performClick();
		idle();
	}

	private static String toastText() {
		// Reads the message from the toast's own view, which holds the text for these toasts.
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(ViewIds.toast_message)).getText().toString();
	}

	@Test
	public void homeShowsFeaturedGridMenuAndCapturePanelAndAsksSignedOutUserToSignIn() {
		startHome();

		assertTrue(content() instanceof AssetGridFragment);
		assertEquals("luaCollection:featured", GalleryFunctions.shown());
		assertEquals("Featured", title());
		assertTrue(home.findViewById(ViewIds.menu_featured).isSelected());
		assertEquals(home.getGlView(), ((ViewGroup) content().getView().findViewById(ViewIds.glView_container)).getChildAt(0));
		assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.menu_frame_right) instanceof ProjectListFragment);
		assertEquals(View.VISIBLE, home.findViewById(ViewIds.menu_signin).getVisibility());
		assertEquals(View.GONE, home.findViewById(ViewIds.menu_logout).getVisibility());
		// A signed-out start opens LoginActivity for a result.
		assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}

	@Test
	public void consentDialogAfterOnboardingRejectClosesTheApp() {
		// With onboarding marked as finished, the consent dialog appears, and its negative button
		// closes the activity.
		settings().edit().putBoolean("onboardingfinish", true).commit();
		startHome();

		AlertDialog consent = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(home.getString(R.string.license_agreement_header_text), shadowOf(consent).getTitle().toString());
		consent.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertTrue(home.isFinishing());
	}

	@Test
	public void offlineStartShowsAlertAndGridToast() {
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the device look offline at startup.
		shadowOf(manager).setActiveNetworkInfo(null);
		startHome();

		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(home.getString(ResourceIds.connectivity_alert_title), shadowOf(alert).getTitle().toString());
		assertEquals(home.getString(ResourceIds.connectivity_toast_msg), ShadowToast.getTextOfLatestToast());
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertFalse(alert.isShowing());
	}

	@Test
	public void dataPlanWarningAfterSignedInCaptureFinishes() {
		signIn("ann@mail.example");
		startHome();
		String projectId = ProjectStore.getInstance().createNewProject(ProjectStatus.GETTING_PHOTOSHOOT).getProjectId();

		// Request code 1002 with finish_capture and the project id in user_data is the capture
		// hand-back. For a signed-in user it leads to the data plan dialog.
		home.onActivityResult(1002, Activity.RESULT_OK, new Intent().putExtra("finish_capture", true).putExtra("user_data", projectId));

		AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(home.getString(R.string.dataplan_title), shadowOf(warning).getTitle().toString());
		assertTrue(warning.isShowing());
	}

	@Test
	public void resultsCancelledWithoutDataLeaveHomeAsItIs() {
		startHome();
		// A cancelled result with null data, both for 1002 and for another code, must leave the
		// activity running on the grid.
		home.onActivityResult(1002, Activity.RESULT_CANCELED, null);
		home.onActivityResult(5, Activity.RESULT_CANCELED, null);
		assertFalse(home.isFinishing());
		assertTrue(content() instanceof AssetGridFragment);
	}

	@Test
	public void menuItemsOpenTheirCollectionsAndScreens() {
		startHome();
		// The two arrays pair by index. Featured comes last, so the grid ends where it started.
		int[] items = {ViewIds.menu_recent, ViewIds.menu_popular_this_week, ViewIds.menu_popular_this_month, ViewIds.menu_popular_all_time, ViewIds.menu_featured};
		String[] keys = {"recent", "popular this week", "popular this month", "popular all time", "featured"};
		for (int i = 0; i < items.length; ++i) {
			click(items[i]);
			assertEquals("luaCollection:" + keys[i], GalleryFunctions.shown());
			assertTrue(home.findViewById(items[i]).isSelected());
		}

		click(ViewIds.menu_explore_123d);
		assertTrue(content() instanceof AppsFragment);
		assertEquals("Explore 123D", title());
		assertEquals(home.getString(ResourceIds.community_explore_tinkercad),
				((TextView) home.findViewById(ViewIds.explore_tinkercad).findViewById(ViewIds.explore_title)).getText().toString());

		click(ViewIds.menu_go_premium);
		assertTrue(content() instanceof SubscriptionActivity);

		click(ViewIds.menu_about);
		assertTrue(content() instanceof AboutFragment);
		assertEquals("About Catch", title());
		Switch analytics = (Switch) home.findViewById(ViewIds.about_analytics_switch);
		assertTrue(analytics.isChecked());
		analytics.performClick();
		assertFalse(AnalyticsPreferences.isAnalyticsEnabled(home));

		((SearchView) home.findViewById(ViewIds.appmenu_searchview)).setQuery("vase", true);
		idle();
		assertEquals("luaCollection:search", GalleryFunctions.shown());
		assertEquals("vase", title());
	}

	@Test
	public void gridTitleKeepsRepeatedAndLeadingSpaces() {
		// Only first letters change; a doubled space and a leading space survive.
		assertEquals("Popular  This Week", DeviceUtils.capitalizeWords("popular  this week"));
		assertEquals(" My Feed", DeviceUtils.capitalizeWords(" my feed"));
	}

	@Test
	public void loginOnlyItemAsksForSignInThenOpensFeed() {
		startHome();
		// Consumes the sign-in request made at startup, so the next one read is the one caused by
		// the menu click.
		shadowOf(home).getNextStartedActivityForResult();

		click(ViewIds.menu_sculpture_parade);
		assertEquals("luaCollection:featured", GalleryFunctions.shown());
		Intent login = shadowOf(home).getNextStartedActivityForResult().intent;
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

		State.Session session = State.get().signIn("ann@mail.example", "pw");
		// Returning the server's tokens as the login result stores the session and then opens the
		// followed users feed.
		shadowOf(home).receiveResult(login, Activity.RESULT_OK,
				new Intent().putExtra("sessionId", session.token).putExtra("securesessionId", session.secureToken));
		idle();
		assertEquals(session.token, SessionHelper.getSessionId(home));
		assertEquals("luaCollection:followed users", GalleryFunctions.shown());
	}

	@Test
	public void menuShowsMemberAndProfileTabsGoBackThroughTheStack() {
		State.Member ann = signIn("ann@mail.example");
		startHome();
		// This local broadcast makes the menu show the signed-in member's name and the logout
		// item.
		LocalBroadcastManager.getInstance(home).sendBroadcast(new Intent("com.evrinex.login.event")
				.putExtra("com.evrinex.login.event.type", "com.evrinex.login.event.dataRecieved"));
		assertEquals("ann", ((TextView) home.findViewById(ViewIds.menu_user)).getText().toString());
		assertEquals(View.VISIBLE, home.findViewById(ViewIds.menu_logout).getVisibility());

		click(ViewIds.menu_home);
		assertTrue(content() instanceof GalleryFragment);
		assertEquals("luaCollection:user assets", GalleryFunctions.shown());
		assertEquals("ann", title());

		// The engine call receives these maps as its tables, with userId passed as a double.
		Map<String, Object> user = new TreeMap<String, Object>();
		user.put("userName", "ann");
		user.put("userId", (double) ann.id);
		Map<String, Object> tab = new TreeMap<String, Object>();
		tab.put("user", user);
		tab.put("galleryType", "followers");
		// Calls the function the app registered with the engine under this name, just as engine
		// code would.
		Engine.callBlock(Engine.registryValue("ak.NativeUI.switchHUD"), tab);
		idle();
		assertEquals("ann's followers", title());
		assertEquals("luaCollection:followers", GalleryFunctions.shown());

		assertEquals(2, home.getTransitionType());
		// Back unwinds from the followers page and the member page to the featured grid.
		home.onBackPressed();
		idle();
		assertEquals(1, home.getTransitionType());
		assertTrue(content() instanceof AssetGridFragment);
		assertEquals("luaCollection:featured", GalleryFunctions.shown());
	}

	@Test
	public void tapOnAnAssetInTheGridOpensItsCard() throws Exception {
		State.Asset vase = publishedAsset(State.get().signIn("ann@mail.example", "pw").member, "Vase");
		// The asset is put into the featured list before launch, so the grid shows it.
		GalleryFunctions.community().featured.add(vase.id);
		startHome();

		View gl = home.getGlView();
		long now = SystemClock.uptimeMillis();
		// Down and up 50 ms and 2 px apart make a tap rather than a drag.
		gl.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		gl.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 12, 10, 0));
		idle();

		assertTrue(content() instanceof AssetDetailFragment);
		assertEquals(Integer.parseInt(vase.id), content().getArguments().getInt("assetId"));
	}

	@Test
	public void imagePickerHandsPickedImageAndThumbnailToTheEngine() throws Exception {
		startHome();
		Map<String, Object> camera = new TreeMap<String, Object>();
		// A camera source leads to an image capture intent with an output location, and an empty
		// table leads to a GET_CONTENT picker.
		camera.put("sourceType", "camera");
		Engine.callBlock(Engine.registryValue("ak.NativeUI.presentImagePicker"), camera);
		idle();
		Intent capture = shadowOf(home).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		assertNotNull(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT));

		Engine.callBlock(Engine.registryValue("ak.NativeUI.presentImagePicker"), new TreeMap<String, Object>());
		idle();
		Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		File photo = new File(home.getCacheDir(), "photo.jpg");
		FileOutputStream out = new FileOutputStream(photo);
		// A 300 × 200 JPEG is returned as the pick. The engine gets the image at full width plus a
		// 100 × 100 thumbnail.
		Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

		assertEquals(300, ((Bitmap) GalleryFunctions.picked().get("image")).getWidth());
		Bitmap thumbnail = (Bitmap) GalleryFunctions.picked().get("thumbnail");
		assertEquals(100, thumbnail.getWidth());
		assertEquals(100, thumbnail.getHeight());
	}

	@Test
	public void engineProgressOverlayShowsUpdatesCancelsAndDismisses() {
		startHome();
		final boolean[] cancelled = {false};
		// A fake engine object with a value property and a cancel method. Emitting onUpdate after
		// setting 0.4 moves the bar to 40, and the overlay's cancel button calls the method.
		Engine.Obj task = new Engine.Obj().property("value", 0.0).method("cancel", new Engine.Fn() {
			public Object call(Object[] args) {
				cancelled[0] = true;
				return null;
			}
		});
		Engine.callBlock(Engine.registryValue("ak.NativeUI.modalOverlayShow"), task, "Uploading");
		idle();
		task.property("value", 0.4);
		task.emit("onUpdate", "value");
		idle();

		Dialog overlay = ShadowDialog.getLatestDialog();
		assertTrue(overlay.isShowing());
		assertEquals(40, ((ProgressBar) overlay.findViewById(ViewIds.progress)).getProgress());
		overlay.findViewById(ViewIds.cancel).performClick();
		assertTrue(cancelled[0]);

		Engine.callBlock(Engine.registryValue("ak.NativeUI.modalOverlayDismiss"), "cancelled");
		idle();
		assertFalse(overlay.isShowing());
	}

	@Test
	public void deletingFromTheAssetCardReportsSuccessOrFailure() throws Exception {
		signIn("ann@mail.example");
		startHome();
		String projectId = ProjectStore.getInstance().createNewProject(ProjectStatus.NOT_SET).getProjectId();

		// Deleting a local project removes it and shows the success toast.
		home.removeAsset(projectId);
		idle();
		assertNull(ProjectStore.getInstance().getProject(projectId));
		assertEquals(home.getString(R.string.text_delete_toast_success), toastText());

		State.Asset bowl = publishedAsset(State.get().signIn("bob@mail.example", "pw").member, "Bowl");
		// Ann is signed in but Bob owns this asset, so the remote delete leaves it in place and
		// shows the failure toast.
		home.deleteAssetRemote(bowl.id);
		idle();
		assertNotNull(State.get().assets.get(bowl.id));
		assertEquals(home.getString(R.string.text_delete_toast_failure), toastText());
	}

	// The engine comes up on its own thread; here it is done before the gallery waits for it.
	@Test
	public void galleryStartsWhenTheEngineIsUpBeforeItWaits() throws Exception {
		// Built without setup, so the private init thread can be swapped first. The replacement
		// runs the original thread as its Runnable, and its start joins at once, so the engine is
		// up before the gallery waits for it.
		ActivityController<HomeActivity> built = Robolectric.buildActivity(HomeActivity.class);
		Field field = GalleryActivity.class.getDeclaredField("initThread");
		field.setAccessible(true);
		field.set(built.get(), new Thread((Thread) field.get(built.get())) {
			public synchronized void start() {
				super.start();
				try {
					join();
				} catch (InterruptedException e) {
				}
			}
		});
		final Thread main = Thread.currentThread();
		final boolean[] stuck = {false};
		// If setup takes more than 10 seconds, the watchdog flags it and interrupts the test
		// thread to break the wait.
		Thread watchdog = new Thread() {
			public void run() {
				try {
					Thread.sleep(10000);
					stuck[0] = true;
					main.interrupt();
				} catch (InterruptedException e) {
				}
			}
		};
		watchdog.start();
		controller = built.setup();
		// Stops the watchdog's sleep, waits for it to end, and clears any interrupt it left on
		// this thread.
		watchdog.interrupt();
		watchdog.join();
		Thread.interrupted();
		assertFalse(stuck[0]);
		assertTrue(Application.getInstance().isApplicationInitialized());
	}

	// Loads through the picker's image loader: a 90 degree turn into an area of another shape, and a small region.
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void imageLoaderFillsATurnedAreaAndLoadsASmallRegion() throws Exception {
		final Context context = RuntimeEnvironment.getApplication();
		File photo = new File(context.getCacheDir(), "wide.png");
		FileOutputStream out = new FileOutputStream(photo);
		Bitmap wide = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
		wide.eraseColor(Color.RED);
		wide.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		final Uri uri = Uri.fromFile(photo);

		// A 300 × 200 red PNG is loaded into a 100 × 300 area with the final argument 90. Red at
		// opposite corners shows the whole area is filled.
		Bitmap turned = ImageLoader.loadImage(context, uri, 100, 300, null, 1, 3, false, 90);
		assertEquals(Color.RED, turned.getPixel(2, 2));
		assertEquals(Color.RED, turned.getPixel(97, 297));

		ExecutorService loader = Executors.newSingleThreadExecutor();
		// The region load runs on its own thread with a 10 second limit, so a hang fails the test
		// instead of blocking it.
		Bitmap region = loader.submit(new Callable<Bitmap>() {
			public Bitmap call() throws Exception {
				return ImageLoader.loadImage(context, uri, 10, 10, new Rect(0, 0, 20, 20), 1, 3, true, 0);
			}
		}).get(10, TimeUnit.SECONDS);
		loader.shutdown();
		assertEquals(1, region.getWidth());
	}
}
