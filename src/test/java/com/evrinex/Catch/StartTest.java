/*
 * Checks the app's start-up path under Robolectric. CatchApplication initialises the engine,
 * SplashActivity chooses onboarding or HomeActivity by the applicationLaunch setting, and
 * SlideShowActivity shows slides and a done button. Engine state is read back through
 * Engine.registryValue and AppFunctions.document after the main looper has had time to run the
 * posted start-up work. Each test begins with Robolectric's fresh application and preferences.
 */
package com.evrinex.Catch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.evrinex.ak.Application;
import com.evrinex.components.onboarding.Ids;
import com.evrinex.components.onboarding.SlideShowActivity;
import com.evrinex.components.onboarding.Slides;
import com.evrinex.host.AppFunctions;
import com.evrinex.host.Engine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Arrays;
import java.util.Map;

// The app's start: CatchApplication from the manifest, SplashActivity, the onboarding slide show.
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/**
	 * The same preferences file in which onboarding and the sign-in tests store the
	 * applicationLaunch flag.
	 */
	private static SharedPreferences settings() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("com.evrinex.catch.settings", Context.MODE_PRIVATE);
	}

	/**
	 * Advances the paused main looper by virtual time, running the tasks posted or delayed within
	 * it.
	 */
	private static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	@Test
	public void firstStartInitializesEngineThenShowsOnboarding() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Building the splash does not initialise the engine by itself; that happens only once
		// posted work runs.
		assertFalse(Application.getInstance().isApplicationInitialized());

		// 250 ms of looper time is enough for the initialisation and the hand-off to the next
		// screen.
		idle(250);

		assertTrue(Application.getInstance() instanceof CatchApplication);
		assertTrue(Application.getInstance().isApplicationInitialized());
		Map<?, ?> capabilities = (Map<?, ?>) Engine.registryValue("ak.NativeUI.deviceCapabilities");
		assertEquals("portrait", capabilities.get("orientation"));
		// The comparison uses a double, so the registry holds the screen width in pixels as a
		// floating-point number.
		assertEquals((double) splash.getResources().getDisplayMetrics().widthPixels, capabilities.get("screenWidth"));
		assertEquals(splash.getCacheDir().getAbsolutePath(), AppFunctions.document("bltCacheDir"));
		assertEquals(1, AppFunctions.document("documents"));

		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(SlideShowActivity.class.getName(), next.getComponent().getClassName());
		// On a first start in portrait, only the portrait intro slide is passed, under the
		// portrait key.
		Slides slides = next.getParcelableExtra("com.evrinex.onboarding.slides.portrait");
		assertEquals(Arrays.asList(R.drawable.portrait_intro), slides.getSlideIds());
		// The class of the screen to start after the last slide travels as a serializable extra.
		assertEquals(HomeActivity.class, next.getSerializableExtra("com.123d.nextActivity"));
		assertTrue(splash.isFinishing());
	}

	@Test
	public void doneOnLastSlideWritesPreferencesAndLeadsOn() {
		Slides slides = new Slides();
		slides.addSlide(R.drawable.portrait_intro);
		slides.addSlide(R.drawable.tablet_landscape_intro);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SlideShowActivity.class)
				.putExtra("com.evrinex.onboarding.slides.portrait", slides)
				.putExtra("com.123d.nextActivity", HomeActivity.class);
		SlideShowActivity show = Robolectric.buildActivity(SlideShowActivity.class, intent).setup().get();
		View done = show.findViewById(Ids.button_done);
		// With two slides, done stays hidden until the pager reaches the last page.
		assertEquals(View.GONE, done.getVisibility());

		((ViewPager) show.findViewById(Ids.slides)).setCurrentItem(1);
		// Moving the pager to index 1, the last of the two pages, shows the done button.
		assertEquals(View.VISIBLE, done.getVisibility());
		done.performClick();

		// Done writes both flags, so later starts go straight to HomeActivity.
		assertTrue(settings().getBoolean("applicationLaunch", false));
		assertTrue(settings().getBoolean("onboardingfinish", false));
		assertEquals(HomeActivity.class.getName(), shadowOf(show).getNextStartedActivity().getComponent().getClassName());
		assertTrue(show.isFinishing());
	}

	@Test
	public void singleSlideShowsDoneAtOnceAndReturnsOkWithoutNextActivity() {
		Slides slides = new Slides();
		slides.addSlide(R.drawable.portrait_intro);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SlideShowActivity.class)
				.putExtra("com.evrinex.onboarding.slides.portrait", slides);
		SlideShowActivity show = Robolectric.buildActivity(SlideShowActivity.class, intent).setup().get();

		View done = show.findViewById(Ids.button_done);
		assertEquals(View.VISIBLE, done.getVisibility());
		done.performClick();

		// Without a next-activity extra, done returns RESULT_OK to the caller instead of starting
		// a screen.
		assertEquals(Activity.RESULT_OK, shadowOf(show).getResultCode());
		assertNull(shadowOf(show).getNextStartedActivity());
		assertTrue(show.isFinishing());
	}

	@Test
	@Config(qualifiers = "land")
	public void portraitSlidesAloneAreShownInLandscape() {
		Slides slides = new Slides();
		slides.addSlide(R.drawable.portrait_intro);
		slides.addSlide(R.drawable.tablet_landscape_intro);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SlideShowActivity.class)
				.putExtra("com.evrinex.onboarding.slides.portrait", slides);
		SlideShowActivity show = Robolectric.buildActivity(SlideShowActivity.class, intent).setup().get();

		// In landscape, with only portrait slides supplied, both are still paged, and done stays
		// hidden on the first of the two.
		assertEquals(2, ((ViewPager) show.findViewById(Ids.slides)).getAdapter().getCount());
		assertEquals(View.GONE, show.findViewById(Ids.button_done).getVisibility());
	}

	@Test
	public void laterStartAfterWorkerThreadInitGoesHome() throws InterruptedException {
		settings().edit().putBoolean("applicationLaunch", true).commit();
		Thread worker = new Thread(new Runnable() {
			public void run() {
				Application.getInstance().initialize();
			}
		});
		worker.start();
		// Joining makes the worker's initialisation finish before the splash is built.
		worker.join();

		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		idle(1000);

		// The document count stays 1 after an initialisation on a worker thread followed by the
		// splash's own start.
		assertEquals(1, AppFunctions.document("documents"));
		assertEquals(HomeActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void orientationChangeReachesEngineOnlyOnceInitialized() {
		CatchApplication app = (CatchApplication) RuntimeEnvironment.getApplication();
		RuntimeEnvironment.setQualifiers("+land");
		// Before initialize(), a configuration change leaves no device capabilities in the engine
		// registry.
		app.onConfigurationChanged(app.getResources().getConfiguration());
		assertNull(Engine.registryValue("ak.NativeUI.deviceCapabilities"));

		app.initialize();
		RuntimeEnvironment.setQualifiers("+port");
		// After initialize(), the change back to portrait reaches the registry's orientation.
		app.onConfigurationChanged(app.getResources().getConfiguration());

		Map<?, ?> capabilities = (Map<?, ?>) Engine.registryValue("ak.NativeUI.deviceCapabilities");
		assertEquals("portrait", capabilities.get("orientation"));
	}
}
