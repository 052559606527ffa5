/*
 * Shows a full-screen image slide show from resource ids passed as Parcelable Slides extras, one
 * list for portrait and one for landscape. onCreate chooses the list for the current orientation,
 * falls back to whichever list is non-empty and hands it to SlidePagerAdapter. The adapter fills
 * the ViewPager and records the displayed image's offsets in slideMargins. The done button appears
 * once the last page is selected, or straight away when there are one or no slides, and
 * onWindowFocusChanged places it using those offsets. Clicking it records completion in shared
 * preferences, then either starts the activity class given in the extras or returns RESULT_OK.
 */
package com.evrinex.components.onboarding;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;

public class SlideShowActivity extends Activity implements OnPageChangeListener,
        View.OnClickListener {
    /**
     * Written by the adapter each time it creates a page.
     */
    View currentSlideView = null;
    /**
     * Assigned by the SlidePagerAdapter constructor and used to create the slide ImageViews.
     */
    Context context = null;
    private Button doneButton = null;
    private ViewPager viewPager = null;
    private SlidePagerAdapter adapter = null;
    private PageIndicatorView pageIndicator;
    private TextView loadingText = null;
    /**
     * Points at one of the two lists below rather than a copy, so the adapter and onPageSelected
     * work on the same list.
     */
    ArrayList<Integer> currentSlideIds = new ArrayList<Integer>();
    ArrayList<Integer> portraitSlideIds = new ArrayList<Integer>();
    ArrayList<Integer> landscapeSlideIds = new ArrayList<Integer>();
    private int orientationMode;
    /**
     * Index 0 holds the slide image's vertical offset and index 1 its horizontal offset, in
     * pixels, filled in by the adapter's layout listener.
     */
    int[] slideMargins = new int[2];
    /**
     * Saved and restored with the instance state so a recreated activity keeps the button visible.
     */
    boolean showDoneButton = false;
    /**
     * Private preferences file shared by onClick and onStop.
     */
    private final String settingsName = "com.evrinex.catch.settings";
    /**
     * Once this flag is true, neither onClick nor onStop writes its onboarding keys again.
     */
    private final String applicationLaunchKey = "applicationLaunch";

    /**
     * Finds the device's natural orientation by checking display rotation against the configured
     * orientation. Landscape at ROTATION_0 or ROTATION_180, or portrait at ROTATION_90 or
     * ROTATION_270, means the device is landscape by nature. For example, a phone held sideways
     * reports ROTATION_90 with a landscape configuration, so it falls through and returns
     * portrait.
     */
    private int computeOrientationMode() {
        int computedOrientation = Configuration.ORIENTATION_PORTRAIT;
        WindowManager displaywindow = (WindowManager) getSystemService(WINDOW_SERVICE);
        Configuration configuration = getResources().getConfiguration();
        int rotation = displaywindow.getDefaultDisplay().getRotation();
        if (((rotation == Surface.ROTATION_0) || (rotation == Surface.ROTATION_180))
                && (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE)) {
            computedOrientation = Configuration.ORIENTATION_LANDSCAPE;
        } else if (((rotation == Surface.ROTATION_90) || (rotation == Surface.ROTATION_270))
                && (configuration.orientation == Configuration.ORIENTATION_PORTRAIT)) {
            computedOrientation = Configuration.ORIENTATION_LANDSCAPE;
        }
        return computedOrientation;
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while the slide show is running.
    }

    @Override
    public void onClick(View clickedView) {
        // Only the done button is handled; clicks on any other view are ignored.
        if (clickedView.getId() == Ids.button_done) {
            // Only the first completion writes both flags, and commit stores them synchronously
            // before the activity finishes.
            if (!getSharedPreferences(settingsName, MODE_PRIVATE)
                .getBoolean(applicationLaunchKey, false)) {
                SharedPreferences.Editor editsettings = getSharedPreferences(settingsName, MODE_PRIVATE).edit();
                editsettings.putBoolean(applicationLaunchKey, true);
                editsettings.putBoolean("onboardingfinish", true);
                editsettings.commit();
            }

            // check if we need to start an activity
            if (getIntent() != null && getIntent().getExtras() != null
                    && getIntent().getExtras().getSerializable("com.123d.nextActivity") != null) {
                Class<?> activity = (Class<?>) getIntent().getExtras().getSerializable("com.123d.nextActivity");
                startActivity(new Intent(SlideShowActivity.this, activity));
                finish();
            } else {
                // With no next activity, the launching intent is handed back unchanged as the
                // RESULT_OK data.
                setResult(Activity.RESULT_OK, getIntent());
                finish();
            }
        }
    }

    /**
     * Runs when the change is delivered to this live instance instead of recreating it, and
     * repeats onCreate's list choice for the new orientation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int orientation = newConfig.orientation;

        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            currentSlideIds = landscapeSlideIds;
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            currentSlideIds = portraitSlideIds;
        }

        // An empty list for the new orientation falls back to portrait, then landscape; if both
        // are empty, the pager shows no pages.
        if (currentSlideIds.isEmpty()) {
            if (!portraitSlideIds.isEmpty()) {
                currentSlideIds = portraitSlideIds;
            } else if (!landscapeSlideIds.isEmpty()) {
                currentSlideIds = landscapeSlideIds;
            }
        }

        // Notifying after the swap makes the ViewPager query getCount and rebuild its pages from
        // the new list.
        adapter.setSlideIds(currentSlideIds);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        setContentView(Layouts.onboarding_slide_show);
        viewPager = (ViewPager) this.findViewById(Ids.slides);
        pageIndicator = (PageIndicatorView) findViewById(Ids.page_indicator);
        loadingText = (TextView) findViewById(Ids.obh_loading_text);
        doneButton = (Button) this.findViewById(Ids.button_done);
        // Hidden until the last page is reached or the slide-count check below shows it.
        doneButton.setVisibility(View.GONE);

        Bundle extras = getIntent().getExtras();
        // A missing key leaves that orientation's list as the empty list it was initialised with.
        if ((null != extras) && extras.containsKey("com.evrinex.onboarding.slides.portrait")) {
            portraitSlideIds = ((Slides) extras.getParcelable("com.evrinex.onboarding.slides.portrait")).getSlideIds();
        }
        if ((null != extras) && extras.containsKey("com.evrinex.onboarding.slides.landscape")) {
            landscapeSlideIds = ((Slides) extras.getParcelable("com.evrinex.onboarding.slides.landscape")).getSlideIds();
        }

        orientationMode = computeOrientationMode();

        // Only devices that are portrait by nature get locked to portrait; devices that are
        // landscape by nature may still rotate.
        if (orientationMode == Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        Configuration configuration = getResources().getConfiguration();
        int orientation = configuration.orientation;

        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            currentSlideIds = landscapeSlideIds;
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            currentSlideIds = portraitSlideIds;
        }

        // Same fallback as in onConfigurationChanged: portrait first, then landscape.
        if (currentSlideIds.isEmpty()) {
            if (!portraitSlideIds.isEmpty()) {
                currentSlideIds = portraitSlideIds;
            } else if (!landscapeSlideIds.isEmpty()) {
                currentSlideIds = landscapeSlideIds;
            }
        }

        // The activity passes itself as both the owner and the context, and the adapter stores the
        // context back into this.context.
        adapter = new SlidePagerAdapter(this, this, currentSlideIds);
        viewPager.setAdapter(adapter);
        pageIndicator.setViewPager(viewPager);
        // The indicator forwards page changes here, which is how onPageSelected gets called.
        pageIndicator.setOnPageChangeListener(this);

        // With zero or one slide, selecting the last index never occurs as a page change, so the
        // button is shown immediately and the indicator hidden.
        if (currentSlideIds.size() <= 1) {
            showDoneButton = true;
            doneButton.setVisibility(View.VISIBLE);
            pageIndicator.setVisibility(View.GONE);
        }

        doneButton.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        // Drops the adapter reference before the activity is torn down.
        adapter = null;
        System.gc();
        super.onDestroy();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // For example, with 4 slides, selecting position 3 reveals the button; nothing hides it
        // again when the user pages back.
        if (position == (currentSlideIds.size() - 1)) {
            showDoneButton = true;
            doneButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
       super.onRestoreInstanceState(savedInstanceState);

       // Runs after onCreate, so doneButton already exists; this brings back a button that was
       // revealed before recreation.
       showDoneButton = savedInstanceState.getBoolean("showdonebutton");
       if (showDoneButton) {
           doneButton.setVisibility(View.VISIBLE);
       }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
       // Written before the superclass call and read back in onRestoreInstanceState.
       outState.putBoolean("showdonebutton", showDoneButton);
       super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();

        viewPager.setVisibility(View.VISIBLE);
        // Matches onCreate, where the indicator is hidden for one slide or none.
        if (currentSlideIds.size() > 1) {
            pageIndicator.setVisibility(View.VISIBLE);
        }
        // The loading text is hidden once the pager is made visible.
        loadingText.setVisibility(View.GONE);
    }

    @Override
    protected void onStop() {
        // While the launch flag is still unset, every stop writes showonboarding as false.
        if (!getSharedPreferences(settingsName, MODE_PRIVATE)
                .getBoolean(applicationLaunchKey, false)) {
            SharedPreferences.Editor editsettings = getSharedPreferences(settingsName, MODE_PRIVATE).edit();
            editsettings.putBoolean("showonboarding", false);
            editsettings.commit();
        }
        super.onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Uses the adapter's offsets as margins: because CENTER_INSIDE centres the image, the
        // horizontal offset also equals the gap on the right. Both margins stay 0 until the layout
        // listener has fired, and this is reapplied on every focus change.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) doneButton.getLayoutParams();
        params.rightMargin = slideMargins[1];
        params.topMargin = slideMargins[0];
        doneButton.setLayoutParams(params);
    }
}
