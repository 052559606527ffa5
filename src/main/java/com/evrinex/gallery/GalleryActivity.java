/*
 * Abstract base activity for the gallery: a left menu fragment in a sliding drawer, plus one
 * content fragment found by the tag "GALLERY_ACTIVITY_CONTENT_FRAGMENT". onCreate blocks until
 * engine setup is done, registers native UI and analytics handlers in Registry, then builds the GL
 * view, menu and drawer. Subclasses supply the menu and openArea. Login goes through LoginActivity
 * with request code 3: runWhenLoggedIn queues callbacks, onActivityResult resolves them, and a
 * sign-in is stored in SessionHelper and MarketplaceClient and announced by local broadcast.
 * Navigation methods build fragments from Bundles and swap them in through replaceFragment.
 */
package com.evrinex.gallery;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evrinex.SlidingDrawer.SlidingDrawer;
import com.evrinex.SlidingDrawer.SlidingDrawerActivity;
import com.evrinex.ak.Application;
import com.evrinex.ak.GLTextureView;
import com.evrinex.ak.RObject;
import com.evrinex.ak.Registry;
import com.evrinex.components.analytics.Analytics;
import com.evrinex.gallery.area.MarketplaceArea;
import com.evrinex.gallery.area.MarketplaceSubArea;
import com.evrinex.gallery.assetcard.AssetDetailFragment;
import com.evrinex.gallery.image.ImagePicker;
import com.evrinex.gallery.menu.BaseMenuFragment;
import com.evrinex.marketplace.LoginActivity;
import com.evrinex.marketplace.MarketplaceClient;
import com.evrinex.marketplace.SessionHelper;
import com.evrinex.utility.AndroidVersion;
import com.evrinex.utility.DeviceUtils;
import com.evrinex.utility.Logger;
import com.evrinex.utility.ui.ModalOverlay;

import java.util.Stack;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class GalleryActivity extends SlidingDrawerActivity implements GalleryHost {
  public static final String TAG = GalleryActivity.class.getName();
  protected BaseMenuFragment leftMenu;
  protected Fragment contentFragment;
  protected SlidingDrawer slidingDrawer;
  /**
   * Static, so it is shared by all instances; initServices sets it, and onCreate reads it to set
   * up the GL view.
   */
  private static Application application;
  /**
   * Non-null only while an engine object drives the overlay: showModalOverlay refs it,
   * dismissModalOverlay unrefs and clears it, and updateModelCancellability checks it.
   */
  RObject modalObject;
  ModalOverlay overlay = null;
  private GLTextureView glTextureView;
  /**
   * Callbacks waiting on a login result. A non-empty stack means LoginActivity has already been
   * launched for them.
   */
  private final Stack<NoOpCallbacks> pendingCallbacks = new Stack<NoOpCallbacks>();

  protected abstract BaseMenuFragment createLeftMenu();

  protected abstract void openArea(MarketplaceArea area, MarketplaceSubArea subArea, boolean replace, Bundle arguments);

  /**
   * Copies the client's user fields into SessionHelper and broadcasts that data arrived. The
   * analytics profile gets the email only when it is longer than one character.
   */
  protected void onDataReceived() {
    updateMarketplaceInfo();
    broadcastLoginEvent("com.evrinex.login.event.dataRecieved");
    if (MarketplaceClient.getInstance().getUserEmail() != null && MarketplaceClient.getInstance().getUserEmail().length() > 1) {
      JSONObject payload = new JSONObject();
      try {
        payload.put("$email", MarketplaceClient.getInstance().getUserEmail());
        Analytics.getInstance().updateProfile(payload);
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Assigns the static application first, because onCreate reads application.getDomain() right
   * after this method returns.
   */
  protected void initServices(Boolean beta) {
    application = Application.getInstance();
    registerAnalyticsHandler();
    registerHudHandlers();
    refreshSession(beta);
    ImagePicker.registerPicker(this);
  }

  /**
   * The blob must be a TreeMap; any other type fails the cast with a ClassCastException.
   */
  public void onBoltMessage(Object blob) {
    openAssetFromMap((TreeMap<String, Object>) blob);
  }

  /**
   * Only the first queued callback starts LoginActivity. For example, two calls while logged out
   * open one login screen, and both callbacks are resolved by that single result.
   */
  public void runWhenLoggedIn(NoOpCallbacks onLoginRunnable) {
    if (SessionHelper.isLoggedIn(this)) {
      onLoginRunnable.onEnter();
    } else {
      if (pendingCallbacks.size() == 0) {
        pendingCallbacks.push(onLoginRunnable);
        startActivityForResult(new Intent(this, LoginActivity.class), 3);
      } else {
        pendingCallbacks.push(onLoginRunnable);
      }
    }
  }

  /**
   * The animation id is also saved into the new fragment's arguments, but only when it already has
   * a Bundle. The tag is what onBackPressed and onCreate use to find it again.
   */
  @Override
  public void replaceFragment(Fragment newFragment, int transitionAnimation,
                              boolean addToBackStack) {
    setTransition(transitionAnimation);
    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    if (newFragment.getArguments() != null) {
      newFragment.getArguments().putInt("com.sculpt.transition.animation", transitionAnimation);
    }
    transaction.replace(getContentFrameId(), newFragment, "GALLERY_ACTIVITY_CONTENT_FRAGMENT");
    if (addToBackStack) {
      transaction.addToBackStack(null);
    }
    transaction.commit();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    Logger.logWarning(TAG, "onCreate");
    super.onCreate(savedInstanceState);

    // Must come before anything that uses the engine, such as
    // glTextureView.initialize(application) below.
    waitForInitialization();

    overlay = new ModalOverlay(this);
    initServices(Boolean.FALSE);

    glTextureView = new GLTextureView(this, null);
    glTextureView.setLayoutParams(new FrameLayout.LayoutParams(
        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    glTextureView.setId(ViewIds.glTextureView);
    glTextureView.setDomain(application.getDomain());
    glTextureView.initialize(application);
    registerModalOverlayHandlers();

    setupLeftMenu(savedInstanceState);
    setupSlidingDrawer(savedInstanceState);
    onAfterSetup(savedInstanceState);
    // After recreation the fragment manager restores the content fragment itself, so it is looked
    // up by tag rather than built again.
    if (savedInstanceState != null) {
      contentFragment = getSupportFragmentManager().findFragmentByTag(
          "GALLERY_ACTIVITY_CONTENT_FRAGMENT");
    }

    getSupportFragmentManager().addOnBackStackChangedListener(new BackStackLogger(this));
  }

  protected void onAfterSetup(Bundle savedInstanceState) {
  }

  @Override
  public void onDestroy() {
    Logger.logWarning(TAG, "onDestroy");
    super.onDestroy();
  }

  @Override
  public void onPause() {
    Logger.logWarning(TAG, "onPause");
    glTextureView.onPause();
    super.onPause();
  }

  @Override
  public void onRestart() {
    Logger.logWarning(TAG, "onRestart");
    super.onRestart();
  }

  @Override
  public void onResume() {
    Logger.logWarning(TAG, "onResume");
    glTextureView.onResume();
    // Checked on every resume, so the alert can show each time the activity comes back while
    // offline.
    if (!AndroidVersion.isNetworkAvailable(this)) {
      showConnectivityAlert();
    }
    setupActionBar();
    super.onResume();
  }

  @Override
  public void onStart() {
    Logger.logWarning(TAG, "onStart");
    super.onStart();
    // Re-runs the whole sign-in on every start whenever a stored session id exists.
    restoreSession();
  }

  @Override
  public void onStop() {
    Logger.logWarning(TAG, "onStop");
    super.onStop();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // The image picker sees every result first; only request code 3, the login screen, is handled
    // here.
    ImagePicker.handleActivityResult(this, requestCode, resultCode, data);
    if (requestCode == 3) {
      if (resultCode == Activity.RESULT_OK) {
        handleSignIn(data.getStringExtra("sessionId"),
            data.getStringExtra("securesessionId"));
      } else if (resultCode == Activity.RESULT_CANCELED) {
        broadcastLoginEvent("com.evrinex.login.event.signIn.cancel");
      }
      // Result codes other than OK and CANCELED broadcast nothing, but the pending callbacks are
      // still drained.
      if (pendingCallbacks.size() > 0) {
        resolvePendingCallbacks(resultCode);
        pendingCallbacks.clear();
      }
    }
  }

  @Override
  public void onBackPressed() {
    Fragment fragment = getSupportFragmentManager().findFragmentByTag(
        "GALLERY_ACTIVITY_CONTENT_FRAGMENT");
    boolean handled = false;
    // The fragment may handle back only when there is a back stack entry; otherwise, or when
    // closeFragment returns false, the default back behaviour runs.
    if (fragment instanceof TransitionFragment
        && getSupportFragmentManager().getBackStackEntryCount() > 0) {
      handled = ((TransitionFragment) fragment).closeFragment();
    }
    if (!handled) {
      super.onBackPressed();
    }
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // The screen width changes on rotation, so the offset is worked out again.
    slidingDrawer.setBehindOffset(getBehindOffset());
  }

  /**
   * Sends an event with a one-entry JSON payload. If the put fails, the stack trace is printed and
   * no event is logged.
   */
  void logAnalyticsEvent(String key, String type, String value) {
    JSONObject payload = new JSONObject();
    try {
      payload.put(type, value);
      Analytics.getInstance().logEvent(key, payload);
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  private void setupLeftMenu(Bundle savedInstanceState) {
    setBehindContentView(LayoutIds.drawer_left_menu_frame);
    leftMenu = createLeftMenu();
    leftMenu.setListener(this);
    // On recreation the fragment manager already restores the menu fragment, so it is attached
    // only on a fresh start.
    if (savedInstanceState == null) {
      getSupportFragmentManager().beginTransaction()
          .replace(ViewIds.menu_frame_left, leftMenu).commit();
    }
  }

  private void setupSlidingDrawer(Bundle savedInstanceState) {
    slidingDrawer = getSlidingDrawer();
    slidingDrawer.setFadeDegree(0.35f);
    slidingDrawer.setBehindOffset(getBehindOffset());
    slidingDrawer.setShadowWidthRes(DimenRes.shadow_width);
    slidingDrawer.setSecondaryBehindOffset(getSecondaryBehindOffset());
    slidingDrawer.setShadowDrawable(DrawableRes.drawer_shadow_left);
    slidingDrawer.setTouchModeAbove(1);
    slidingDrawer.setMode(2);
    slidingDrawer.setTouchModeAbove(1);
    setContentView(LayoutIds.drawer_content_frame);
    setTransition(0);

    // The first content on a fresh start is the featured fragment, stored in contentFragment and
    // tagged so it can be found later.
    if (savedInstanceState == null) {
      contentFragment = createFeaturedFragment();
      getSupportFragmentManager().beginTransaction()
          .replace(getContentFrameId(), contentFragment, "GALLERY_ACTIVITY_CONTENT_FRAGMENT")
          .commit();
    }
  }

  /**
   * Screen width minus the offset dimension. For example, 1080 px wide with a 200 px dimension
   * gives 880.
   */
  private int getBehindOffset() {
    int menuWidth = (int) getResources().getDimension(DimenRes.slidingmenu_offset);
    Display display = getWindowManager().getDefaultDisplay();
    Point size = new Point();
    display.getSize(size);
    int width = size.x;
    return width - menuWidth;
  }

  private int getSecondaryBehindOffset() {
    int menuWidth = (int) getResources().getDimension(DimenRes.secondry_slidingmenu_offset);
    Display display = getWindowManager().getDefaultDisplay();
    Point size = new Point();
    display.getSize(size);
    int width = size.x;
    return width - menuWidth;
  }

  private void setupActionBar() {
    if (DeviceUtils.isIceCreamSandwichOrLater() && this.getActionBar() != null) {
      this.getActionBar().setHomeButtonEnabled(true);
      this.getActionBar().setIcon(DrawableRes.ic_drawer);
      this.getActionBar().setDisplayOptions(
          ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE);
    }
  }

  private void showConnectivityAlert() {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setTitle(ResourceIds.connectivity_alert_title);
    builder.setMessage(ResourceIds.connectivity_alert_msg);
    builder.setPositiveButton(ResourceIds.connectivity_alert_confirm, new DismissClickListener(this));
    AlertDialog dialog = builder.create();
    dialog.show();
  }

  /**
   * Stores the ids in SessionHelper, hands them to the client, broadcasts the finish event, then
   * fetches member info asynchronously through MemberInfoCallback.
   */
  private void handleSignIn(String sessionId, String secureSessionId) {
    storeSession(sessionId, secureSessionId);
    MarketplaceClient.getInstance().saveSession(sessionId, secureSessionId);
    broadcastLoginEvent("com.evrinex.login.event.signIn.finish");
    MarketplaceClient.getInstance().fetchMemberInfo(sessionId, secureSessionId, new MemberInfoCallback(this));
  }

  /**
   * All login states share one action and differ only in the type extra. LocalBroadcastManager
   * keeps the broadcast inside this app.
   */
  private void broadcastLoginEvent(String state) {
    Intent loginIntent = new Intent("com.evrinex.login.event");
    loginIntent.putExtra("com.evrinex.login.event.type", state);
    LocalBroadcastManager.getInstance(this).sendBroadcast(loginIntent);
  }

  public static int getContentFrameId() {
    return ViewIds.content_frame;
  }

  private void registerAnalyticsHandler() {
    Registry.setValue("ak.Analytics.LogEvent", new LogEventHandler(this));
  }

  private void registerHudHandlers() {
    Registry.setValue("ak.NativeUI.showModalHUD", new ShowModalHudHandler(this));
    Registry.setValue("ak.NativeUI.nativeOp", new NativeOpHandler(this));
    Registry.setValue("ak.NativeUI.pushHUD", new PushHudHandler(this));
    Registry.setValue("ak.NativeUI.popHUD", new PopHudHandler(this));
  }

  private void registerModalOverlayHandlers() {
    Registry.setValue("ak.NativeUI.modalOverlayShow", new ModalOverlayShowHandler(this));
    Registry.setValue("ak.NativeUI.modalOverlayUpdateCancellability", new ModalOverlayCancellabilityHandler(this));
    Registry.setValue("ak.NativeUI.modalOverlayDismiss", new ModalOverlayDismissHandler(this));
  }

  /**
   * Does nothing when no session id is stored, or the stored one is empty.
   */
  private void restoreSession() {
    if (!TextUtils.isEmpty(SessionHelper.getSessionId(this))) {
      handleSignIn(SessionHelper.getSessionId(this), SessionHelper.getSecureSessionId(this));
    }
  }

  /**
   * The stored ids are handed to the client whatever they are. The background session check starts
   * only for a non-empty session id.
   */
  private void refreshSession(boolean useBeta) {
    MarketplaceClient.getInstance().setBeta(useBeta);
    String sessionId = SessionHelper.getSessionId(this);
    String secureSessionId = SessionHelper.getSecureSessionId(this);
    MarketplaceClient.getInstance().saveSession(sessionId, secureSessionId);
    if (sessionId != null && !sessionId.isEmpty()) {
      startBackgroundSync();
    }
  }

  private void updateMarketplaceInfo() {
    SessionHelper.setUserDescription(MarketplaceClient.getInstance().getUserDescription(), this);
    SessionHelper.setUserName(MarketplaceClient.getInstance().getUserName(), this);
    SessionHelper.setUserId(MarketplaceClient.getInstance().getUserId().intValue(), this);
    SessionHelper.setUserAvatarPath(MarketplaceClient.getInstance().getUserAvatarPath(), this);
    SessionHelper.setUserEmail(MarketplaceClient.getInstance().getUserEmail(), this);
  }

  private void storeSession(String sessionId, String secureSessionId) {
    SessionHelper.setSessionId(sessionId, this);
    SessionHelper.setSecureSessionId(secureSessionId, this);
  }

  private void startBackgroundSync() {
    new Thread(new SessionCheckRunnable(this)).start();
  }

  /**
   * Created for each instance; waitForInitialization starts it only when the engine is not yet
   * initialized, and then sets it to null.
   */
  Thread initThread = new Thread(new EngineInitRunnable(this));

  // Runs the engine initialization on a separate thread and blocks until it has finished.
  private void waitForInitialization() {
    if (!Application.getInstance().isApplicationInitialized()) {
      initThread.start();
      // When a thread ends, Java calls notifyAll on the Thread object, so this wait returns once
      // the engine setup finishes. The isAlive check stops it from waiting forever if the thread
      // has already ended.
      synchronized (initThread) {
        try {
          if (initThread.isAlive()) {
            initThread.wait();
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
      // The join makes sure the thread has finished even if the wait above woke early. An
      // interrupt only prints a trace, and startup carries on.
      try {
        initThread.join();
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
      initThread = null;
    }
  }

  /**
   * Prefers the text of the toolbar's title view and falls back to the activity title. The result
   * is used as the back label of drilldown fragments.
   */
  protected String getToolbarTitle() {
    if (findViewById(ViewIds.toolbar) != null
        && findViewById(ViewIds.toolbar).findViewById(ViewIds.title) != null) {
      return ((TextView) findViewById(ViewIds.toolbar).findViewById(ViewIds.title)).getText().toString();
    } else {
      return getTitle().toString();
    }
  }

  /**
   * Works in one of two modes. With a model, the object is held and its onUpdate and onCaption
   * signals go to the overlay handlers, without showing the overlay here. Without a model, the
   * overlay shows right away with the text and cannot be cancelled.
   */
  void showModalOverlay(RObject model, String text) {
    Logger.logError("AK", "showModalOverlay: " + text);
    if (model != null) {
      modalObject = model;
      modalObject.ref();
      modalObject.connectSignal("onUpdate", new OverlayProgressHandler(this));
      modalObject.connectSignal("onCaption", new OverlayCaptionHandler(this));
    } else {
      // An empty or null text falls back to the "processing" label.
      String displayText = TextUtils.isEmpty(text) ? getString(ResourceIds.label_processing) : text;
      overlay.show(displayText, 0);
      overlay.setCancellable(false, null);
    }
  }

  /**
   * The overlay can be cancelled only while an engine object drives it; in that case a cancel runs
   * OverlayCancelRunnable.
   */
  void updateModelCancellability(boolean cancellable) {
    if (modalObject != null) {
      Logger.logError("AK", "updateModelCancellability: " + cancellable);
      overlay.setCancellable(cancellable, new OverlayCancelRunnable(this));
    } else {
      overlay.setCancellable(false, null);
    }
  }

  /**
   * The overlay is always dismissed; a held model is released only if there is one.
   */
  void dismissModalOverlay(String result) {
    Logger.logError("AK", "dismissModalOverlay: " + result);
    overlay.dismiss();
    if (modalObject != null) {
      modalObject.unref();
      modalObject = null;
    }
  }

  /**
   * The user id goes into the Bundle as a double, together with the name and the current toolbar
   * title as the back label, and the fragment opens with transition 2.
   */
  public void openUserProfile(String userName, Double userId, boolean addToBackStack) {
    DrilldownFragment profileFragment = new GalleryFragment();
    Bundle profileBundle = new Bundle();
    profileBundle.putDouble("com.123d.userid", userId);
    profileBundle.putString("com.123d.username", userName);
    profileBundle.putString("com.123d.back", getToolbarTitle());
    profileFragment.setArguments(profileBundle);
    replaceFragment(profileFragment, 2, addToBackStack);
  }

  @Override
  public void setContentFragment(TransitionFragment fragment) {
    contentFragment = fragment;
  }

  @Override
  public void openScreen(String userName, Integer userId, boolean addToBackStack) {
    // The Integer id is unboxed here, so a null userId throws a NullPointerException.
    openUserProfile(userName, userId.doubleValue(), addToBackStack);
  }

  public void hideKeyboard() {
    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    // Find the currently focused view, so we can grab the correct window token from it.
    View view = getCurrentFocus();
    // If no view currently has focus, create a new one, just so we can grab a window token from it
    if (view == null) {
      view = new View(this);
    }
    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
  }

  /**
   * Nothing opens when there is no "bolt" entry, since getAssetId then returns -1. Otherwise an
   * asset card opens with transition 3 and goes onto the back stack.
   */
  protected void openAssetFromMap(TreeMap<String, Object> data) {
    Logger.logTagged("GalleryFragment", " onGalleryCellTabbed()");
    Integer assetId = getAssetId(data);
    if (assetId != -1) {
      int collectionId = getCollectionId(data);
      AssetDetailFragment fragment = createAssetCardFragment();
      Bundle bundle = new Bundle();

      bundle.putInt("assetId", assetId);
      bundle.putInt("bundle_mode", 0);
      bundle.putInt("collectionId", collectionId);
      fragment.setArguments(bundle);
      replaceFragment(fragment, 3, true);
    }
  }

  protected Integer getCollectionId(TreeMap<String, Object> data) {
    if (data.get("bolt") != null) {
      // The bolt's collectionId is a sub-area name, turned into that sub-area's numeric id.
      MarketplaceSubArea subArea = MarketplaceSubArea.fromName((String) ((TreeMap<?, ?>) data.get("bolt")).get("collectionId"));
      return subArea.getId();
    } else {
      return Integer.valueOf(-1);
    }
  }

  protected Integer getAssetId(TreeMap<String, Object> data) {
    // Numbers in these maps arrive as Double and are cut to int, e.g. 42.0 becomes 42. A bolt
    // entry with no assetId fails when unboxing.
    return (data.get("bolt") != null) ? ((Double) ((TreeMap<?, ?>) data.get("bolt")).get("assetId")).intValue()
        : -1;
  }

  @Override
  public void highlightMenuItem(int menuId) {
    leftMenu.selectMenuItem(menuId);
  }

  /**
   * Turns a menu id into a screen. Id 0 starts login, 9 uses param as the search string, and 14
   * opens the account page. Ids not listed open nothing, but the drawer still closes.
   */
  public void openSection(int menuId, String param) {
    switch (menuId) {
      case 6: {
        openArea(MarketplaceArea.eMPAreaModels, MarketplaceSubArea.eMPAssetSubAreaFeatured, false, null);
        break;
      }
      case 5: {
        openArea(MarketplaceArea.eMPAreaModels, MarketplaceSubArea.eMPAssetSubAreaRecent, false, null);
        break;
      }
      case 3: {
        openArea(MarketplaceArea.eMPAreaModels, MarketplaceSubArea.eMPActivitySubAreaSelf, false, null);
        break;
      }
      case 2: {
        openArea(MarketplaceArea.eMPAreaModels, MarketplaceSubArea.eMPActivitySubAreaFollowedUsers, false, null);
        break;
      }
      case 14: {
        openAccountFragment();
        break;
      }
      case 7: {
        openArea(MarketplaceArea.eMPArea123D, MarketplaceSubArea.eMPSubAreaNone, true,
            DrilldownFragment.createArguments(getString(ResourceIds.label_explore_123D), ""));
        break;
      }
      case 8: {
        openArea(MarketplaceArea.eMPAreaGoPremium, MarketplaceSubArea.eMPSubAreaNone, true,
            DrilldownFragment.createArguments(getString(ResourceIds.label_go_premium), ""));
        break;
      }
      case 10: {
        Bundle bundle = new Bundle();
        openArea(MarketplaceArea.eMPAreaModels, MarketplaceSubArea.eMPGalleryPopularLastWeek, false, bundle);
        break;
      }
      case 11: {
        Bundle bundle = new Bundle();
        openArea(MarketplaceArea.eMPAreaModels, MarketplaceSubArea.eMPGalleryPopularLastMonth, false, bundle);
        break;
      }
      case 12: {
        Bundle bundle = new Bundle();
        openArea(MarketplaceArea.eMPAreaModels, MarketplaceSubArea.eMPGalleryPopularAllTime, false, bundle);
        break;
      }
      case 0:
        showLogin();
        break;
      case 13: {
        openArea(MarketplaceArea.eMPAreaAbout, MarketplaceSubArea.eMPSubAreaNone, true, DrilldownFragment.createArguments("About",
            ""));
        break;
      }
      case 9: {
        Bundle bundle = new Bundle();
        bundle.putString("searchString", param);
        openArea(MarketplaceArea.eMPAreaModels, MarketplaceSubArea.eMPAssetSubAreaSearch, false, bundle);
        break;
      }
    }
    // Runs after every case, so choosing a menu item always brings the content back into view.
    if (slidingDrawer.isMenuShowing()) {
      slidingDrawer.showContent();
    }
  }

  @Override
  public void closeActiveFragment(String initialUrl) {
    if (contentFragment instanceof TransitionFragment) {
      ((TransitionFragment) contentFragment).closeFragment();
    }
  }

  @Override
  public void setLoading(boolean loading) {
    if (contentFragment instanceof TransitionFragment) {
      ((TransitionFragment) contentFragment).setProgressVisible(loading);
    }
  }

  @Override
  public void showMenu() {
    showMainMenu();
  }

  public void showMainMenu() {
    slidingDrawer.showMenu();
  }

  public void selectMenuItem(int menuId) {
    highlightMenuItem(menuId);
  }

  public void setHudVisible(boolean visible) {
    ActionBar actionBar = getActionBar();
    if (actionBar != null) {
      if (visible) {
        actionBar.show();
      } else {
        actionBar.hide();
      }
    }
  }

  @Override
  public void setDrawerEnabled(boolean enabled) {
    slidingDrawer.setSlidingEnabled(enabled);
  }

  /**
   * Clears the client session and the stored session before announcing the sign-out.
   */
  public void signOut() {
    MarketplaceClient.getInstance().clearSession();
    SessionHelper.clearSession(this);
    broadcastLoginEvent("com.evrinex.login.event.signOut");
  }

  protected void openAccountFragment() {
    DrilldownFragment fragment = new GalleryFragment();
    Bundle bundle = new Bundle();
    bundle.putString("com.123d.title",
        getString(ResourceIds.label_user_title, SessionHelper.getUserName(this)));
    bundle.putDouble("com.123d.userid", SessionHelper.getUserId(this));
    bundle.putString("com.123d.username", SessionHelper.getUserName(this));
    bundle.putString("com.123d.back", getToolbarTitle());
    fragment.setArguments(bundle);
    replaceFragment(fragment, 2, true);
  }

  @Override
  public void showSearchResults(String searchString) {
    Bundle bundle = new Bundle();
    bundle.putString("searchString", searchString);
    openArea(MarketplaceArea.eMPAreaModels, MarketplaceSubArea.eMPAssetSubAreaSearch, false, bundle);
    if (slidingDrawer.isMenuShowing()) {
      slidingDrawer.showContent();
    }
  }

  /**
   * Uses the same request code as runWhenLoggedIn, so a login started here also resolves any
   * pending callbacks.
   */
  @Override
  public void showLogin() {
    startActivityForResult(new Intent(this, LoginActivity.class), 3);
  }

  @Override
  public GLTextureView getGlView() {
    return glTextureView;
  }

  /**
   * The stack pops newest first: if A was pushed and then B, an OK result runs B.onEnter and then
   * A.onEnter.
   */
  private void resolvePendingCallbacks(int resultCode) {
    while (pendingCallbacks.size() > 0) {
      NoOpCallbacks nextCallback = pendingCallbacks.pop();
      if (nextCallback != null) {
        // An OK result calls onEnter and CANCELED calls onExit; with any other code each callback
        // is popped without being called.
        if (resultCode == Activity.RESULT_OK) {
          nextCallback.onEnter();
        } else {
          if (resultCode == Activity.RESULT_CANCELED) {
            nextCallback.onExit();
          }
        }
      }
    }
  }

  /**
   * Subclasses can override this to supply a different first screen; the default shows featured
   * assets.
   */
  protected TransitionFragment createFeaturedFragment() {
    TransitionFragment fragment = new AssetGridFragment();
    Bundle bundle = new Bundle();
    bundle.putInt("subarea", MarketplaceSubArea.eMPAssetSubAreaFeatured.getId());
    fragment.setArguments(bundle);
    return fragment;
  }

  protected AssetDetailFragment createAssetCardFragment() {
    return new AssetDetailFragment();
  }
}
