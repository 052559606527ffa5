/*
 * Main gallery screen. On creation it locks portrait when the device reports portrait, starts the
 * in-progress collection, logs any notification extras and initializes analytics. Each resume
 * records launch analytics, may show the consent alert, registers the queue receiver and processes
 * the queue; onPause unregisters that receiver. Capture results arrive in onActivityResult, which
 * either hands a finished shoot to a PhotoProcessor thread or deletes the abandoned project. The
 * pendingDataPlanAlert flag is shared with PhotoProcessor: it is set when processing needs a
 * login, survives recreation through the saved state, and is consumed shortly after onDataReceived
 * by showDataPlanAlert.
 */
package com.evrinex.Catch;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.widget.TextView;

import com.evrinex.Catch.avatar.AvatarPlaceholderGallery;
import com.evrinex.Catch.db.model.ProjectRecord;
import com.evrinex.Catch.db.model.ProjectStore;
import com.evrinex.Catch.photoscene.PhotosceneService;
import com.evrinex.Catch.processingpanel.ProjectListFragment;
import com.evrinex.Catch.queue.CatchQueueManager;
import com.evrinex.Catch.support.AppPreferences;
import com.evrinex.ak.Block1V;
import com.evrinex.ak.Block2V;
import com.evrinex.ak.Reflection;
import com.evrinex.components.analytics.Analytics;
import com.evrinex.components.network.HttpClient;
import com.evrinex.gallery.AssetGridFragment;
import com.evrinex.gallery.GalleryActivity;
import com.evrinex.gallery.a.AboutFragment;
import com.evrinex.gallery.apps.AppsFragment;
import com.evrinex.gallery.area.MarketplaceArea;
import com.evrinex.gallery.area.MarketplaceSubArea;
import com.evrinex.gallery.feedback.ToastHelper;
import com.evrinex.gallery.menu.BaseMenuFragment;
import com.evrinex.gallery.membership.SubscriptionActivity;
import com.evrinex.gallery.membership.SubscriptionRegistry;
import com.evrinex.gcm.PushCallback;
import com.evrinex.gcm.PushRegistration;
import com.evrinex.marketplace.SessionHelper;
import com.evrinex.marketplace.MarketplaceClient;
import com.evrinex.utility.DeviceUtils;
import com.evrinex.utility.Logger;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends GalleryActivity {
    /**
     * Stored by setTransition and returned unchanged by getTransitionType; 0 until setTransition
     * is called.
     */
    private int transitionType = 0;
    public static final String TAG = HomeActivity.class.getName();
    /**
     * Filled only from a result under request code 5; -1 stays when that result lacks the "userID"
     * extra.
     */
    private int userId = -1;
    private String userName = "";
    /**
     * Preferences file shared by trackAppLaunch and showAnalyticsAlert; their keys are tested with
     * contains(), so a key's presence matters, not its value.
     */
    private final String settingsPrefsName = "com.evrinex.catch.settings";
    private String firstTimeKey = "catch_first_time";
    /**
     * Written only by the accept button, so after a reject the key stays absent and the alert
     * qualifies again on a later resume.
     */
    String analyticsAlertKey = "show_analytics_alert";
    /**
     * Keeps onResume from building a second consent dialog while one is on screen; either button
     * clears it.
     */
    boolean analyticsAlertShown = false;
    /**
     * Both dialogs are kept so onDestroy can dismiss whichever is still showing.
     */
    private AlertDialog analyticsDialog = null;
    private AlertDialog dataPlanDialog = null;
    /**
     * Set by PhotoProcessor when a finished capture needs a login, saved in onSaveInstanceState
     * and restored in onCreate; only showDataPlanAlert clears it, and only when it actually shows
     * the dialog.
     */
    boolean pendingDataPlanAlert = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            // Restores the pending data-plan flag so a rotation or process restart between capture
            // and login does not lose the alert.
            pendingDataPlanAlert = savedInstanceState.getBoolean("showdataplanalert");
        }

        // Only portrait is locked; a landscape result leaves the activity free to rotate.
        final int orient = DeviceUtils.getScreenOrientation(this);
        if (orient == Configuration.ORIENTATION_PORTRAIT) {
            this.setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Also run again by initServices, so the collection is started twice across creation and
        // service setup.
        startInProgressCollection();
        handleIntentExtras(getIntent());
        initAnalytics();
    }

    /**
     * Reads the "key" and "assetId" extras and only logs them; nothing happens with no extras or
     * when both are null, and no navigation follows either way.
     */
    private void handleIntentExtras(Intent intent) {
        final Bundle extras = intent.getExtras();
        if (extras != null) {
            final String type = extras.getString("key");
            final String assetId = extras.getString("assetId");

            if (type == null && assetId == null) {
                return;
            } else {
                Logger.logError(TAG, "Notification Type::" + type + " Id::" + assetId);
            }
        }
    }

    /**
     * Each call starts a new thread; the PhotoProcessor constructor resets the project status on
     * the calling thread before start() runs.
     */
    private void startPhotoProcessor(final String projectId) {
        final PhotoProcessor photoProcessor = new PhotoProcessor(this, projectId);
        photoProcessor.start();
    }

    /**
     * Builds the thumbnail target that PhotoProcessor writes to, e.g. captures dir "/c" and id
     * "p1" give "/c/p1/thumb/thumb.jpg".
     */
    final String getThumbnailPath(final String projectId) {

        String path = ProjectStore.getCapturesDirectory(this);
        String imagePath = path + "/" + projectId + "/thumb/thumb.jpg";
        return imagePath;
    }

    /**
     * Starts the in-progress subarea collection with both "persistent" and "auxiliary" set true;
     * the completion callback ignores its arguments and only logs.
     */
    private void startInProgressCollection() {
        final String subarea = MarketplaceSubArea.eMPAssetSubAreaInProgress.getKey();
        final TreeMap<String, Boolean> params = new TreeMap<String, Boolean>();
        params.put("persistent", true);
        params.put("auxiliary", true);

        Reflection.callFunction("ak.Gallery.startCollection", subarea, new Block2V() {
            @Override
            public void run(Object result, Object extra) {
                Logger.logTagged(TAG, "InProgress collection initialized");
            }
        }, subarea, params);
    }

    private void registerForPush() {
        PushRegistration.register(HomeActivity.this);
    }

    /**
     * Called from onStart when no stored session id exists and from onDataReceived; premium
     * subscribers fall through with no action.
     */
    private void getBehindOffset() {
        boolean isPremiumSubscription = SubscriptionRegistry.isPremium(this);

        // Non-premium users: signed out they get the menu, signed in the subscription check.
        if (!isPremiumSubscription) {
            if (TextUtils.isEmpty(MarketplaceClient.getInstance().getSession())) {
                showLogin();
            } else {
                SubscriptionRegistry.checkSubscription(this);
            }
        }
    }

    private void initAnalytics() {
        // The push registration id is read here at creation, before onDataReceived registers for
        // push again.
        Analytics.getInstance().initialize(this);
        Analytics.getInstance().setPushRegistrationId(PushRegistration.getRegistrationId());
    }

    /**
     * Sends launch analytics on every resume: an email super property, a one-time first-launch
     * event, and an "app launch" event plus tally guarded by a static flag.
     */
    private void trackAppLaunch() {
        SharedPreferences sharedPrefs;
        SharedPreferences.Editor spEditor;
        JSONObject jsonObject = new JSONObject();
        JSONObject jsonObjectUser = new JSONObject();

        boolean isUserLoggedIn = !TextUtils.isEmpty(MarketplaceClient.getInstance().getSession());

        try {
            if (isUserLoggedIn) {
                String email = SessionHelper.getUserEmail(this);
                // A signed-in user with a null or one-character email registers no super property
                // at all, unlike the signed-out case.
                if (email != null && email.length() > 1) {
                    jsonObject.put("Email", true);
                    jsonObjectUser.put("$email", email);
                    Analytics.getInstance().registerSuperProperties(jsonObject);
                    Analytics.getInstance().setPeopleProperties(jsonObjectUser);
                }
            } else {
                jsonObject.put("Email", false);
                Analytics.getInstance().registerSuperProperties(jsonObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        sharedPrefs = getSharedPreferences(settingsPrefsName, MODE_PRIVATE);
        if (sharedPrefs != null) {
            // The first-launch key's absence marks a first launch; writing it below makes "first
            // app launch" fire only once per install.
            if (!sharedPrefs.contains(firstTimeKey)) {
                spEditor = sharedPrefs.edit();
                if (spEditor != null) {
                    // The tutorial event is sent only when onboarding finished before this first
                    // launch was recorded.
                    if (sharedPrefs.contains("onboardingfinish")) {
                        Analytics.getInstance().track("home screen tutorial", null);
                    }
                    spEditor.putBoolean(firstTimeKey, true);
                    // commit() writes synchronously, so the key exists before any later resume
                    // checks it.
                    spEditor.commit();
                    Analytics.getInstance().track("first app launch", null);
                }
            }
        }
        //Track app launch
        if (!CatchApplication.appLaunchTracked) {
            Analytics.getInstance().track("app launch", null);
            CatchApplication.appLaunchTracked = true;
            //app launch tally
            Map<String, Integer> supplementaryProperties = new HashMap<String, Integer>();
            supplementaryProperties.put("applaunchtally", 1);
            Analytics.getInstance().increment(supplementaryProperties);
        }
    }

    private void showAnalyticsAlert() {
        SharedPreferences sharedPrefs;
        SharedPreferences.Editor spEditor;
        sharedPrefs = getSharedPreferences(settingsPrefsName, MODE_PRIVATE);
        if (sharedPrefs != null) {
            // All three must hold: consent not yet accepted, onboarding finished, and no consent
            // dialog already showing.
            if (!sharedPrefs.contains(analyticsAlertKey) && sharedPrefs.contains("onboardingfinish") && !analyticsAlertShown) {
                spEditor = sharedPrefs.edit();
                if (spEditor != null) {
                    SpannableString analyticsAlertMessage = new SpannableString(getString(R.string.analytics_settings_text));
                    // Linkify turns URLs and other patterns in the message into spans, which
                    // become clickable only with the movement method set after show().
                    Linkify.addLinks(analyticsAlertMessage, Linkify.ALL);
                    analyticsDialog = new AlertDialog.Builder(this)
                            .setNegativeButton(R.string.license_agreement_reject_text, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    JSONObject jsonObject = new JSONObject();
                                    try {
                                        jsonObject.put("click option", "i reject");
                                        Analytics.getInstance().track("alert clicks", jsonObject);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    analyticsAlertShown = false;
                                    // Rejecting closes the activity without writing the consent
                                    // key.
                                    finish();
                                }
                            })
                            .setPositiveButton(R.string.license_agreement_accept_text, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    JSONObject jsonObject = new JSONObject();
                                    try {
                                        jsonObject.put("click option", "i accept");
                                        Analytics.getInstance().track("alert clicks", jsonObject);
                                    } catch (JSONException e) {
                                        e.printStackTrace();

                                    }
                                    analyticsAlertShown = false;
                                    // Uses the editor captured outside the listener; only
                                    // acceptance persists the consent key.
                                    spEditor.putBoolean(analyticsAlertKey, true);
                                    spEditor.commit();
                                }
                            })
                            .setIcon(R.drawable.ic_launcher).setCancelable(false).setTitle(R.string.license_agreement_header_text).setMessage(
                                    analyticsAlertMessage).create();
                    analyticsDialog.show();
                    ((TextView) analyticsDialog.findViewById(android.R.id.message)).setMovementMethod(LinkMovementMethod.getInstance());
                    analyticsAlertShown = true;
                    Analytics.getInstance().track("analytics alert", null);
                }
            }
        }
    }

    final void showDataPlanAlert() {
        // Skips entirely while a data-plan dialog is already showing, so repeated calls do not
        // stack dialogs.
        if (dataPlanDialog == null || !dataPlanDialog.isShowing()) {
            boolean showAlert;
            // The first call ever always shows the alert and persists that fact; later calls show
            // it only on a mobile network.
            if (!AppPreferences.isDataPlanAlertShown(HomeActivity.this)) {
                AppPreferences.setDataPlanAlertShown(true, HomeActivity.this);
                showAlert = true;
            } else {
                // Example: a later call on Wi-Fi gives showAlert false, so no dialog appears and
                // pendingDataPlanAlert keeps its value.
                showAlert = HttpClient.isOnMobileNetwork(HomeActivity.this);
            }
            if (showAlert) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this);
                builder.setMessage(getResources().getString(R.string.dataplan_message));
                builder.setTitle(getResources().getString(R.string.dataplan_title));
                builder.setPositiveButton(R.string.text_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                dataPlanDialog = builder.create();
                dataPlanDialog.show();
                // Clearing here, not at the top, keeps a pending alert alive when the dialog was
                // skipped.
                pendingDataPlanAlert = false;
            }
        }
    }

    @Override
    public void showSecondaryMenu() {
        // Opens the right-hand drawer, which onAfterSetup filled with the project list.
        slidingDrawer.showSecondaryMenu();
    }

    @Override
    public void setTransition(int transition) {
        transitionType = transition;
    }

    @Override
    protected void onAfterSetup(Bundle savedInstanceState) {
        super.onAfterSetup(savedInstanceState);

        // Sets up the right drawer's layout and shadow, then places a ProjectListFragment in its
        // frame; showSecondaryMenu depends on this having run.
        FragmentManager fm = getSupportFragmentManager();
        slidingDrawer.setSecondaryMenu(R.layout.drawer_right_menu_frame);
        slidingDrawer.setSecondaryShadowDrawable(R.drawable.drawer_shadow_right);
        fm.beginTransaction().replace(R.id.menu_frame_right, new ProjectListFragment()).commit();
    }

    @Override
    protected void openArea(MarketplaceArea area, MarketplaceSubArea subArea, boolean cancelCurrent, Bundle savedInstanceState) {
        // Builds the content fragment for the chosen area and passes it to replaceFragment; the
        // models area keeps the caller's cancelCurrent, the others compute their own.
        switch (area) {
            case eMPAreaModels:

                // The models grid needs arguments, so a fresh Bundle is made when none was given;
                // the caller's bundle is otherwise written into.
                if (savedInstanceState == null) {
                    savedInstanceState = new Bundle();
                }
                savedInstanceState.putString("title", subArea.getDisplayName());
                savedInstanceState.putInt("subarea", subArea.getId());
                contentFragment = new AssetGridFragment();
                contentFragment.setArguments(savedInstanceState);
                break;
            case eMPArea123D:
                // Replacement of the current content is cancelled only when the grid is showing;
                // the drawer is closed to reveal the new fragment.
                cancelCurrent = (contentFragment instanceof AssetGridFragment);
                contentFragment = new AppsFragment();
                contentFragment.setArguments(savedInstanceState);
                slidingDrawer.showContent();
                break;
            case eMPAreaGoPremium:
                cancelCurrent = (contentFragment instanceof AssetGridFragment);
                contentFragment = new SubscriptionActivity();
                contentFragment.setArguments(savedInstanceState);
                slidingDrawer.showContent();
                break;
            case eMPAreaAbout:
                cancelCurrent = (contentFragment instanceof AssetGridFragment);
                contentFragment = new AboutFragment();
                contentFragment.setArguments(savedInstanceState);
                slidingDrawer.showContent();
                break;
            // For any other area contentFragment is left as it was and, if set, passed to
            // replaceFragment unchanged.
            default:
                break;
        }

        if (contentFragment != null) {
            this.replaceFragment(contentFragment, 0, cancelCurrent);
        }
    }

    @Override
    protected void initServices(Boolean useDevEnvironment) {
        super.initServices(useDevEnvironment);
        // The environment choice is forwarded to PhotosceneService before the collection is
        // restarted.
        PhotosceneService.setEnvironment(useDevEnvironment);
        startInProgressCollection();
    }

    @Override
    protected void onDataReceived() {
        super.onDataReceived();

        final Handler handler = new Handler();
        // The flag is read when the task runs 500 ms later, so a flag set in that window still
        // triggers the alert.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (HomeActivity.this.pendingDataPlanAlert) {
                    HomeActivity.this.showDataPlanAlert();
                }
            }
        }, 500);


        PushRegistration.register(HomeActivity.this);

        // Registration and queue processing run on every data delivery, after which queued
        // projects start processing.
        this.getBehindOffset();

        Logger.logTagged("TAG_PHOTOSHOOT", "----User just finished login, start catch queue");
        CatchQueueManager.getInstance().processQueue(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 1002 carries photoshoot results: a finished shoot is processed, and one left
        // early is deleted.
        if (requestCode == 1002) {

            if (resultCode == RESULT_OK) {

                // A missing "finish_capture" extra counts as not finished, sending the result down
                // the delete path.
                final Boolean finishedCapture = data.getBooleanExtra("finish_capture", false);
                if (finishedCapture) {
                    String path = data.getStringExtra("capture_dir_path");
                    Logger.logTagged("capture_dir_path", path);

                    String projectId = data.getStringExtra("user_data");
                    Logger.logTagged("TAG_PHOTOSHOOT", "----Finished photoshoot of project with ID: " + projectId);

                    final boolean isUserLoggedIn = !TextUtils.isEmpty(MarketplaceClient.getInstance().getSession());
                    // Signed-in users see the data-plan alert now; signed-out users get it after
                    // login, because PhotoProcessor sets the pending flag.
                    if (isUserLoggedIn) {
                        showDataPlanAlert();
                    }
                    startPhotoProcessor(projectId);

                } else {
                    //when user goes back
                    String projectId = data.getStringExtra("user_data");
                    Logger.logTagged("TAG_PHOTOSHOOT", "----Cancelled photoshoot of project with ID: " + projectId);
                    // Backing out of the shoot removes the project that was created for it.
                    ProjectStore.getInstance().deleteProject(projectId);
                }

            } else if (resultCode == RESULT_CANCELED) {
                // A cancelled result with no data deletes nothing, since the project id comes only
                // from the intent.
                if (data != null) {
                    String projectId = data.getStringExtra("user_data");
                    Logger.logTagged("TAG_PHOTOSHOOT", "----Cancelled photoshoot of project with ID: " + projectId);
                    ProjectStore.getInstance().deleteProject(projectId);
                }
            }
        } else if (requestCode == 5 && data != null) {
            this.userId = data.getIntExtra("userID", -1);
            this.userName = data.getStringExtra("userName");
        } else if (requestCode == 10101) {
            // The result is forwarded only while the subscription screen is the current content;
            // otherwise it is dropped.
            if (contentFragment != null && contentFragment instanceof SubscriptionActivity) {
                contentFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // No extra handling; the base class decides back behavior.
        super.onBackPressed();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // onCreate isn't called for a reused activity, so handle the new intent here.
        setIntent(intent);
        // Extras are only logged, as in onCreate.
        handleIntentExtras(intent);
    }

    @Override
    public void onDestroy() {
        // Open dialogs are dismissed before destruction so their windows are not leaked.
        if (analyticsDialog != null && analyticsDialog.isShowing()) {
            analyticsDialog.dismiss();
        }
        if (dataPlanDialog != null && dataPlanDialog.isShowing()) {
            dataPlanDialog.dismiss();
        }

        // Pending analytics events are flushed before the base class tears the activity down.
        Analytics.getInstance().flush();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Balances the receiver registration made in onResume.
        CatchQueueManager.getInstance().unregisterReceiver();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Launch tracking runs before the consent check, and both repeat on every resume.
        trackAppLaunch();
        showAnalyticsAlert();
        CatchQueueManager.getInstance().registerReceiver(this);

        Logger.logTagged("TAG_PHOTOSHOOT", "----HomeActivity onResume()  - start catch queue");
        // The queue is processed on every resume as well as after login and after capture
        // processing.
        CatchQueueManager.getInstance().processQueue(this);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the restore in onCreate.
        outState.putBoolean("showdataplanalert", pendingDataPlanAlert);
    }

    @Override
    protected BaseMenuFragment createLeftMenu() {
        return new AvatarPlaceholderGallery();
    }

    @Override
    public void onStart() {
        super.onStart();

        final String sessionId = SessionHelper.getSessionId(this);
        if (TextUtils.isEmpty(sessionId))
            this.getBehindOffset();
    }

    @Override
    public void removeAsset(String projectId) {
        // A null callback result means the removal succeeded; any non-null result shows the
        // failure toast.
        CatchApplication.removeAsset(projectId, new Block1V() {
            @Override
            public void run(Object result) {
                if (result == null) {
                    // Success
                    ToastHelper.showTextToast(R.string.text_delete_toast_success, HomeActivity.this);
                } else {
                    // Error
                    ToastHelper.showTextToast(R.string.text_delete_toast_failure, HomeActivity.this);
                }
            }
        });
    }

    @Override
    public void signOut() {
        // The session is read before the base sign-out so unregistering receives the session that
        // was active.
        final String session = MarketplaceClient.getInstance().getSession();
        super.signOut();
        // The base sign-out runs once at once and again only after both push unregistration and
        // the marketplace sign-out return null; a failure at either step skips the second call.
        PushRegistration.unregister(this, session, new PushCallback() {
            @Override
            public void onResult(Object result) {
                if (result == null) {
                    Reflection.callFunction("ak.Marketplace.signOut", new Block1V() {
                        @Override
                        public void run(Object result) {
                            if (result == null) {
                                HomeActivity.super.signOut();
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public void deleteAssetRemote(String assetId) {
        CatchApplication.deleteAssetRemote(assetId, new Block1V() {
            @Override
            public void run(Object result) {
                if (result == null) {
                    // Success
                    ToastHelper.showTextToast(R.string.text_delete_toast_success, HomeActivity.this);
                } else {
                    // Error
                    ToastHelper.showTextToast(R.string.text_delete_toast_failure, HomeActivity.this);
                }
            }
        });
    }

    @Override
    public void openFeatured() {
        // Opens the featured models grid without cancelling the current content and with a fresh
        // argument bundle.
        openArea(MarketplaceArea.eMPAreaModels, MarketplaceSubArea.eMPAssetSubAreaFeatured, false, null);
    }

    @Override
    public void deleteLocalProject(String projectId) {
        //Check the project with Id
        final ProjectRecord project = ProjectStore.getInstance().getProject(projectId);
        // Deletion is skipped for an unknown id.
        if (project != null) {
            ProjectStore.getInstance().deleteProject(projectId);
        }
    }

    @Override
    public int getTransitionType() {
        return transitionType;
    }
}
