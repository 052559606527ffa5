/*
 * Hosts a two-step review screen for one capture inside a single content frame. It swaps between a
 * PhotoReviewInfoFragment summary (mode 1) and a CopyPhotosFragment built from the capture's
 * directory path and id (mode 0). The mode field is shared state: toolbar clicks, back handling
 * and state restore all read it to choose the analytics event or the fragment to show. The capture
 * path and id arrive as intent extras and are carried across recreation in the saved-state bundle,
 * along with the mode. Back from the copy step returns to the summary, and back from the summary
 * finishes with RESULT_OK.
 */
package com.evrinex.Catch.processingpanel;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.evrinex.Catch.R;
import com.evrinex.components.analytics.Analytics;
import com.evrinex.utility.DeviceUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class FailureReviewActivity extends FragmentActivity {
    private String captureDirPath = null;
    private String captureId = null;

    /**
     * Only 0 and 1 are ever assigned; each fragment swap sets it, and onSaveInstanceState persists
     * it so a recreated activity reopens the same step.
     */
    int mode = 1;  //0:copyphotoinfo mode   1:failure summary mode

    /**
     * Wraps one key/value pair in a JSONObject for Analytics; if put throws, the exception is only
     * printed and track is skipped, so a click handler never fails on analytics.
     */
    final void trackEvent(String event_name, String property_name, String property_value) {
        JSONObject props = new JSONObject();
        try {
            props.put(property_name, property_value);
            Analytics.getInstance().track(event_name, props);
        }catch(JSONException e){
            e.printStackTrace();
        }
    }
    private void setupToolbarButtons() {
        View toolbar_view = findViewById(R.id.toolbar);
        if(toolbar_view!=null) {
            //Back button on action-bar
            if (toolbar_view.findViewById(R.id.home) != null) {
                toolbar_view.findViewById(R.id.home).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The same back button reports a different event name depending on which
                        // step is showing, read from mode at click time.
                        if(mode == 0){
                            trackEvent("copy photo page", "click option", "back");
                        }
                        else if(mode == 1){
                            trackEvent("capture failed details", "click option", "back");
                        }
                        onBackPressed();
                    }
                });
            }
            //Next button on action-bar
            if (toolbar_view.findViewById(R.id.next) != null) {
                toolbar_view.findViewById(R.id.next).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Next always reports under the failed-details event, whatever the current
                        // mode, then opens the copy step.
                        trackEvent("capture failed details", "click option", "next");
                        showFailureDetailsFragment();
                    }
                });
            }
        }
    }

    private void showSummaryFragment(){
        Fragment fragment = new PhotoReviewInfoFragment();

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.cq_content_frame, fragment);
        fragmentTransaction.commit();
        mode = 1;
    }
    public void showFailureDetailsFragment(){
        // The fragment is built from the current captureDirPath and captureId, so these must
        // already be filled from extras or saved state before this runs.
        Fragment fragment = new CopyPhotosFragment(captureDirPath,captureId);

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.cq_content_frame, fragment);
        fragmentTransaction.commit();
        mode = 0;
    }

    @Override
    public void onBackPressed() {
        // In summary mode back leaves the activity and hands the launching intent back as the
        // result; in copy mode it rebuilds the summary instead of finishing.
        if(mode==1) {
            setResult(RESULT_OK, getIntent());
            super.onBackPressed();
        }
        else if(mode==0 || mode==1){
            showSummaryFragment();
            mode = 1;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Locks to portrait only when the device is already in portrait; started in landscape the
        // orientation stays free.
        if(DeviceUtils.getScreenOrientation(this)==Configuration.ORIENTATION_PORTRAIT){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.catch_queue_failure_review_activity_layout);

        setupToolbarButtons();

        Bundle extras = getIntent().getExtras();
        if(extras!=null){
            captureDirPath = extras.getString("capture_dir_path");
            captureId = extras.getString("capture_id");
        }

        if (savedInstanceState == null) {
            showSummaryFragment();
        }
        else{
            // Saved values overwrite those just read from the extras, and their keys differ from
            // the extra keys; the saved mode picks which fragment to rebuild.
            captureDirPath = savedInstanceState.getString("captureDirPath");
            captureId = savedInstanceState.getString("captureID");
            mode = savedInstanceState.getInt("mode");
            if(mode == 0){
                showFailureDetailsFragment();
            }
            else if(mode == 1){
                showSummaryFragment();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read back in onCreate, including the capitalised
        // "captureID".
        outState.putString("captureDirPath",captureDirPath);
        outState.putString("captureID",captureId);
        outState.putInt("mode", mode);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // Mirrors the title onto the toolbar's home view, which must be a TextView for the cast to
        // succeed.
        if (findViewById(R.id.toolbar) != null) {
            if (findViewById(R.id.toolbar).findViewById(R.id.home) != null) {
                ((TextView) findViewById(R.id.toolbar).findViewById(R.id.home)).setText(title);
            }
        }
    }

}
