/*
 * Drives the app from its splash screen into HomeActivity under Robolectric against a local
 * Server, and checks sign-in, a cancelled sign-in, session restore, a rejected stored session and
 * sign-out. setUp gives each test a fresh server State with one open session and marks the app as
 * already launched. start() builds the two activities in turn. answerSignIn() plays the
 * LoginActivity that HomeActivity asks for and feeds its result back. waitFor() idles the main
 * looper until a condition holds, because member info, session checks and sign-out finish
 * asynchronously.
 */
package com.evrinex.Catch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evrinex.Catch.db.model.ProjectRecord;
import com.evrinex.Catch.db.model.ProjectStatus;
import com.evrinex.Catch.db.model.ProjectStore;
import com.evrinex.Catch.db.model.RunningState;
import com.evrinex.Catch.queue.CatchQueueManager;
import com.evrinex.gallery.NoOpCallbacks;
import com.evrinex.gallery.ViewIds;
import com.evrinex.host.MemberFunctions;
import com.evrinex.host.Server;
import com.evrinex.host.State;
import com.evrinex.marketplace.LoginActivity;
import com.evrinex.marketplace.SessionHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.function.BooleanSupplier;

// Sign-in, session restore and sign-out as the app runs them from its start (splash, then HomeActivity).
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
	private Context app;
	private State state;
	/**
	 * Server-side session opened for the member in setUp. Its token pair is what the restore and
	 * sign-out tests store on the device, and its member is what the app should report once signed
	 * in.
	 */
	private State.Session ann;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// A new start of the app: no login receivers left by screens of earlier tests in this sandbox
		ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
		Server.start();
		// State.reset() replaces the server's state, so sessions, members and push devices from an
		// earlier test do not leak into this one.
		state = State.reset();
		ann = state.signIn("ann@mail.example", "secret");
		// Set on the server's member so the first test can see these values copied into the app's
		// session preferences after sign-in.
		ann.member.description = "Shoots statues";
		ann.member.avatar = "http://127.0.0.1/avatars/ann.png";
		// With applicationLaunch already true, the splash leads to HomeActivity instead of the
		// onboarding slide show.
		app.getSharedPreferences("com.evrinex.catch.settings", 0).edit().putBoolean("applicationLaunch", true).commit();
	}

	@After
	public void tearDown() {
		// CatchQueueManager is reached through getInstance and outlives the test, so its receiver
		// is removed here rather than left to answer broadcasts in the next test.
		CatchQueueManager.getInstance().unregisterReceiver();
	}

	/**
	 * Checks the condition before each wait, so a condition that already holds returns at once.
	 * Otherwise it alternates 100 ms of main-looper time with 20 ms of real sleep, so that both
	 * main-thread work and background threads can progress. It fails after 30 s of wall-clock
	 * time.
	 */
	private static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 30000; !condition.getAsBoolean(); Thread.sleep(20)) {
			if (System.currentTimeMillis() > end) {
				fail("waited in vain for " + what);
			}
			// Under Robolectric's paused looper, tasks posted to the main thread by background
			// work run only when the test idles the looper; sleeping alone would never run them.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}

	/**
	 * The splash gets one second of looper time to hand over, and HomeActivity is then built from
	 * exactly the intent the splash started.
	 */
	private static HomeActivity start() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return Robolectric.buildActivity(HomeActivity.class, shadowOf(splash).getNextStartedActivityForResult().intent).setup().get();
	}

	// The sign-in screen the home screen asked for, answered with that password or closed (null)
	private static void answerSignIn(HomeActivity home, String password) throws InterruptedException {
		// HomeActivity must have asked for LoginActivity with request code 3. The same intent is
		// handed back in receiveResult below so the result is matched to that request.
		IntentForResult asked = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), asked.intent.getComponent().getClassName());
		assertEquals(3, asked.requestCode);
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class, asked.intent).setup().get();
		if (password == null) {
			login.findViewById(R.id.login_close).performClick();
		} else {
			((EditText) login.findViewById(R.id.login_email)).setText("ann@mail.example");
			((EditText) login.findViewById(R.id.login_password)).setText(password);
			login.findViewById(R.id.login_signin).performClick();
			// The sign-in round trip completes asynchronously, and LoginActivity finishing itself
			// marks its end.
			waitFor("the sign-in", login::isFinishing);
		}
		// Delivers the login screen's own result code and intent to HomeActivity, as the system
		// would when that screen closes. In the closed case these are whatever the close button
		// set.
		shadowOf(home).receiveResult(asked.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
	}

	/**
	 * The user entry of the home menu; the tests wait for it to show the member's name, which
	 * appears only after the member info has arrived.
	 */
	private static String menuName(HomeActivity home) {
		return ((TextView) home.findViewById(ViewIds.menu_user)).getText().toString();
	}

	/**
	 * The logged-out menu: the sign-in entry is visible and the logout entry is gone.
	 */
	private static boolean menuLoggedOut(HomeActivity home) {
		return home.findViewById(ViewIds.menu_signin).getVisibility() == View.VISIBLE
				&& home.findViewById(ViewIds.menu_logout).getVisibility() == View.GONE;
	}

	/**
	 * A capture marked for processing before sign-in is NOT_STARTED; the last assertion checks it
	 * became RUNNING once the member signed in.
	 */
	@Test
	public void loggedOutUserSignsInThenMemberInfoIsStoredAndQueueStarts() throws Exception {
		ProjectStore store = ProjectStore.getInstance();
		store.setContext(app);
		ProjectRecord capture = store.createNewProject(ProjectStatus.NOT_SET);
		ProjectRecord.markForProcessing(capture.getProjectId());
		HomeActivity home = start();

		answerSignIn(home, "secret");
		waitFor("the member's info", () -> "ann".equals(menuName(home)));

		// The session id stored on the device is looked up in the server state, proving it belongs
		// to the member and matching its secure token.
		String session = SessionHelper.getSessionId(home);
		assertEquals(ann.member, state.member(session));
		assertEquals(state.sessions.get(session).secureToken, SessionHelper.getSecureSessionId(home));
		assertEquals(ann.member.id, SessionHelper.getUserId(home));
		assertEquals("ann@mail.example", SessionHelper.getUserEmail(home));
		assertEquals("Shoots statues", home.getSharedPreferences("com.evrinex.catch.session", 0).getString("userDescription", null));
		assertEquals(ann.member.avatar, home.getSharedPreferences("com.evrinex.catch.session", 0).getString("userAvatarPath", null));
		assertEquals("ann", MemberFunctions.userInfo("userName"));
		assertEquals(View.VISIBLE, home.findViewById(ViewIds.menu_logout).getVisibility());
		assertEquals(RunningState.RUNNING, store.getProject(capture.getProjectId()).getRunningState());
	}

	/**
	 * With no stored session, HomeActivity asks for sign-in right at start. Closing that first
	 * request leaves a logged-out home screen for the action to run on.
	 */
	@Test
	public void actionNeedingSessionAsksForSignInFirstAndCancelRunsItsExit() throws Exception {
		HomeActivity home = start();
		answerSignIn(home, null);
		final StringBuilder ran = new StringBuilder();
		NoOpCallbacks action = new NoOpCallbacks() {
			@Override
			public void onEnter() {
				// Records isLoggedIn at the moment onEnter runs, so the final string also shows
				// whether the session was already stored by then.
				ran.append("enter ").append(SessionHelper.isLoggedIn(app)).append(';');
			}

			@Override
			public void onExit() {
				ran.append("exit;");
			}
		};

		home.runWhenLoggedIn(action);
		answerSignIn(home, null);
		// Closing the sign-in screen ran only onExit, never onEnter.
		assertEquals("exit;", ran.toString());
		assertFalse(SessionHelper.isLoggedIn(home));
		assertTrue(menuLoggedOut(home));

		home.runWhenLoggedIn(action);
		answerSignIn(home, "secret");
		// After a successful sign-in, onEnter ran with the session in place, appending "enter
		// true;" after the earlier "exit;".
		assertEquals("exit;enter true;", ran.toString());
	}

	@Test
	public void storedSessionIsRestoredOnNextStart() throws Exception {
		// A valid token pair stored before start stands for a session left on the device by an
		// earlier run.
		SessionHelper.setSessionId(ann.token, app);
		SessionHelper.setSecureSessionId(ann.secureToken, app);

		HomeActivity home = start();
		waitFor("the member's info", () -> "ann".equals(menuName(home)));

		// No sign-in screen was requested, because the stored session was accepted.
		assertNull(shadowOf(home).getNextStartedActivityForResult());
		assertEquals(ann.member, MemberFunctions.signedIn());
	}

	@Test
	public void invalidStoredSessionIsSignedOutByBackgroundCheck() throws Exception {
		// A token pair the server does not know.
		SessionHelper.setSessionId("expired", app);
		SessionHelper.setSecureSessionId("expired", app);

		HomeActivity home = start();

		// The app starts with the stored session and is signed out later, once the check in the
		// background fails; the menu must then show the logged-out state.
		waitFor("the sign-out", () -> !SessionHelper.isLoggedIn(home) && menuLoggedOut(home));
		assertTrue(MemberFunctions.userInfo("sessionId").toString().isEmpty());
	}

	@Test
	public void signOutClearsSessionAndTellsPushAndEngine() throws Exception {
		SessionHelper.setSessionId(ann.token, app);
		SessionHelper.setSecureSessionId(ann.secureToken, app);
		HomeActivity home = start();
		// Waiting for the server to record a push device makes sure sign-out has a registration to
		// remove.
		waitFor("the push registration", () -> !state.devices.isEmpty());
		assertEquals(ann.member, MemberFunctions.signedIn());

		home.findViewById(ViewIds.menu_logout).performClick();

		waitFor("the engine's sign-out", () -> MemberFunctions.signedIn() == null);
		// Sign-out removed the push registration on the server and cleared the engine's member,
		// the stored session and the menu.
		assertTrue(state.devices.isEmpty());
		assertFalse(SessionHelper.isLoggedIn(home));
		assertTrue(menuLoggedOut(home));
	}
}
