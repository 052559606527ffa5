/*
 * Splash screen that initializes the application once and then routes either to onboarding slides
 * or to HomeActivity. On the first creation a 250 ms task initializes and then navigates; when the
 * application is already initialized, onStart posts a 1000 ms navigation instead, and a back press
 * navigates at once. Every path finishes the splash after navigating, and pending callbacks are
 * removed before reposting and on destroy so no stale navigation fires.
 */
package com.evrinex.Catch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.Surface;
import android.view.WindowManager;

import com.evrinex.Catch.support.AppPreferences;
import com.evrinex.ak.Application;
import com.evrinex.components.onboarding.SlideShowActivity;
import com.evrinex.components.onboarding.Slides;

public class SplashActivity extends Activity {
    private int orientation;
    Handler splashHandler = null;

    /**
     * REORDER_TO_FRONT brings an existing HomeActivity forward instead of creating another, which
     * is why HomeActivity handles extras in onNewIntent.
     */
    public static void startHomeActivity(Activity callingActivity) {

        final Intent intent = new Intent(callingActivity, HomeActivity.class);

        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        callingActivity.startActivity(intent);
    }

    private void showOnboarding() {

        // Marked shown before the slides start, so a later navigateNext does not show onboarding
        // again.
        AppPreferences.setOnboardingShown(true, this);
        final Slides portrait = new Slides();
        portrait.addSlide(R.drawable.portrait_intro);
        final Intent in = new Intent(this, SlideShowActivity.class);
        in.putExtra("com.evrinex.onboarding.slides.portrait", portrait);

        // Ignore this color
        final int backgroundColor = 0;
        in.putExtra("COLOR", backgroundColor);

        final Slides landscape = new Slides();
        landscape.addSlide(R.drawable.tablet_landscape_intro);
        in.putExtra("com.evrinex.onboarding.slides.landscape", landscape);

        // The slideshow receives HomeActivity as the activity to open after the slides.
        in.putExtra("com.123d.nextActivity", HomeActivity.class);

        startActivity(in);
    }

    /**
     * Works out the device's natural orientation, which is landscape when the configuration
     * disagrees with what the rotation alone implies: rotation 0 with a landscape configuration,
     * or rotation 90 with a portrait one, both give landscape.
     */
    private int getScreenOrientation() {
        int orientation = Configuration.ORIENTATION_PORTRAIT;

        final WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        final Configuration conf = getResources().getConfiguration();
        final int rotation = wm.getDefaultDisplay().getRotation();

        //determine the 'natural' orientation
        if ((rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) &&
                conf.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            orientation = Configuration.ORIENTATION_LANDSCAPE;
        } else if ((rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) &&
                conf.orientation == Configuration.ORIENTATION_PORTRAIT) {
            orientation = Configuration.ORIENTATION_LANDSCAPE;
        } else {
            orientation = Configuration.ORIENTATION_PORTRAIT;
        }

        return orientation;
    }

    public void navigateNext() {
        // Onboarding is shown only when the launch flag is false and onboarding has not been
        // shown; a true launch flag goes straight to home.
        if (!AppPreferences.isApplicationLaunch(this)) {
            if (!AppPreferences.isOnboardingShown(this)) {
                showOnboarding();
            }
        } else {
            startHomeActivity(this);
        }
    }

    @Override
    public void onBackPressed() {
        // Before initialization completes, back is ignored, so the splash cannot be left early.
        if (Application.getInstance().isApplicationInitialized()) {
            // navigate now, in place of the pending delayed navigation
            splashHandler.removeCallbacksAndMessages(null);
            navigateNext();
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        orientation = getScreenOrientation();
        // Only portrait-natural devices are locked; landscape-natural devices keep free rotation.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            this.setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setContentView(R.layout.splash);
        splashHandler = new Handler();

        // Initialization runs in the delayed task, after the splash layout is shown.
        if (!Application.getInstance().isApplicationInitialized()) {
            splashHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Application.getInstance().initialize();
                    navigateNext();
                    finish();
                }
            }, 250);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Not initialized on first creation, so onStart posts nothing then; later starts repost a
        // single navigation after clearing any earlier one.
        if (Application.getInstance().isApplicationInitialized()) {
            splashHandler.removeCallbacksAndMessages(null);
            splashHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    navigateNext();
                    finish();
                }
            }, 1000);
        }
    }

    @Override
    protected void onDestroy() {
        // Removing callbacks keeps a delayed navigation from running after the splash is
        // destroyed.
        splashHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
