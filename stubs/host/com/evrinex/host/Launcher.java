package com.evrinex.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.evrinex.Catch.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the device's launcher: starts the app as Android would (CatchApplication from the
 * manifest, then the launcher activity SplashActivity) in Robolectric, runs the main looper past its
 * delays, follows each activity the app starts and prints each screen it reaches (activity, visible
 * texts). Where a screen waits for the user to tap Done (the onboarding slides), it pages to the last
 * slide and taps Done. Run by README's start command: mvn -q -Pstart test
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

	private static final int MAX_SCREENS = 10;

	@Test
	public void start() throws Exception {
		Server.start();
		Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
		for (int screen = 0; activity != null && screen < MAX_SCREENS; screen++) {
			print(activity);
			idle();
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next == null && tapDone(activity)) {
				idle();
				next = shadowOf(activity).getNextStartedActivity();
			}
			activity = next == null ? null : launch(next);
		}
		System.out.println("[start] no further screen");
	}

	private static void idle() {
		// Only main-looper tasks due within two seconds run here. If the next activity starts
		// after a longer delay, the run ends, where a device would still start it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	@SuppressWarnings("unchecked")
	private static Activity launch(Intent intent) throws ClassNotFoundException {
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static boolean tapDone(Activity activity) {
		List<View> views = views(activity.getWindow().getDecorView());
		for (View view : views) {
			if (view instanceof ViewPager && ((ViewPager) view).getAdapter() != null) {
				ViewPager pager = (ViewPager) view;
				pager.setCurrentItem(pager.getAdapter().getCount() - 1);
			}
		}
		for (View view : views) {
			if (view instanceof Button && view.isShown() && "Done".contentEquals(((Button) view).getText())) {
				System.out.println("[start]   tap Done");
				return view.performClick();
			}
		}
		return false;
	}

	private static void print(Activity activity) {
		List<String> texts = new ArrayList<String>();
		for (View view : views(activity.getWindow().getDecorView())) {
			if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
				texts.add(((TextView) view).getText().toString());
			}
		}
		System.out.println("[start] screen " + activity.getClass().getName() + " texts " + texts);
	}

	private static List<View> views(View root) {
		List<View> views = new ArrayList<View>();
		views.add(root);
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				views.addAll(views(((ViewGroup) root).getChildAt(i)));
			}
		}
		return views;
	}
}
