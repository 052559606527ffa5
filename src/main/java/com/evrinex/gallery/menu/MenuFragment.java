/*
 * Drives the app's left menu. A click on a menu row goes to onClick, which moves the selection
 * highlight, asks the GalleryActivity host to open a numbered section (some only after login via
 * runWhenLoggedIn) and logs a "main menu clicks" analytics event. The search view is restyled, and
 * submitted queries go to the host's search results. refreshLoginState switches rows and avatar
 * between the signed-in and signed-out states. It runs at view creation and on login broadcasts,
 * which are received only between onStart and onStop. The selected row's id is saved in the
 * instance state and restored. Subclasses supply the default avatar.
 */
package com.evrinex.gallery.menu;

import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;

import com.evrinex.ak.Block2V;
import com.evrinex.ak.Reflection;
import com.evrinex.components.analytics.Analytics;
import com.evrinex.gallery.ColorRes;
import com.evrinex.gallery.DrawableRes;
import com.evrinex.gallery.GalleryActivity;
import com.evrinex.gallery.LayoutIds;
import com.evrinex.gallery.NoOpCallbacks;
import com.evrinex.gallery.ResourceIds;
import com.evrinex.gallery.ViewIds;
import com.evrinex.image.loader.ImageLoader;
import com.evrinex.marketplace.MemberInfoParser;
import com.evrinex.marketplace.SessionHelper;
import com.evrinex.utility.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.TreeMap;

/**
 * Menu Fragment.
 */
public abstract class MenuFragment extends BaseMenuFragment implements
        View.OnClickListener {
    /**
     * Set in initSearchView; the container click handler and query listener both read it later.
     */
    SearchView searchView;
    private TextView userNameView;
    private TextView logoutView;
    private TextView signinView;
    private TextView homeView;
    private TextView notificationView;
    private ImageView avatarView;
    private View searchContainer;
    private SearchManager searchManager;
    /**
     * The row that currently shows as selected. Each new selection unselects it first, and its id
     * is what onSaveInstanceState stores.
     */
    private View selectedView = null;
    /**
     * Created in onViewCreated before refreshLoginState, whose loadAvatar callback uses it only
     * when it is not null.
     */
    ImageLoader imageLoader;

    /**
     * Finds the framework's search widgets by resource name with getIdentifier. It sets white text
     * with light gray hints, the search bar background color and app icons for the close, go and
     * magnifier buttons. The go button also gets full-width, wrap-height, centered LinearLayout
     * params. Every child looked up here is cast and used without a null check.
     */
    private void styleSearchView(View searchPlate) {
        //search edit text
        int id = getResources().getIdentifier("android:id/search_src_text", null, null);
        EditText searchText = (EditText) searchView.findViewById(id);
        searchText.setTextColor(Color.WHITE);
        searchText.setHintTextColor(Color.LTGRAY);

        //search background color
        searchPlate.setBackgroundColor(getResources().getColor(ColorRes
                .search_bar_in));

        //search close btn
        id = getResources().getIdentifier("android:id/search_close_btn", null, null);
        ImageView closeBtnImage = (ImageView) searchView.findViewById(id);
        closeBtnImage.setImageResource(DrawableRes.ic_action_content_backspace);

        //search go btn
        id = getResources().getIdentifier("android:id/search_button", null, null);
        ImageView goBtnImage = (ImageView) searchView.findViewById(id);
        goBtnImage.setImageResource(DrawableRes.ic_action_action_search);
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams
                .MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        p.gravity = Gravity.CENTER;
        goBtnImage.setLayoutParams(p);

        //search mag icon
        id = getResources().getIdentifier("android:id/search_mag_icon", null, null);
        ImageView magImage = (ImageView) searchView.findViewById(id);
        magImage.setImageResource(DrawableRes.ic_action_action_search);
    }

    /**
     * Asks the "ak.Gallery.Member.getMemberInfoA" function, through Reflection, for the member's
     * info, passing the id as a double. The callback casts the result to a TreeMap, takes the
     * avatar URL from it with MemberInfoParser and has the image loader show it, using the
     * subclass's default avatar.
     */
    private void loadAvatar(Integer userId, final ImageView iv) {
        Reflection.callFunction("ak.Gallery.Member.getMemberInfoA", (double)
                userId, new Block2V() {

            @Override
            public void run(Object result, Object error) {
                TreeMap<String, Object> userInfo = (TreeMap<String, Object>) result;
                if (null != imageLoader) {
                    imageLoader.loadImage(MemberInfoParser.getUserAvatar(userInfo), iv,
                            getDefaultAvatarResId(), 1);
                }
            }
        });
    }

    /**
     * If the event name, key or value is null, nothing is logged. Otherwise it sends one property,
     * for example {"click option": "search"}, and a JSONException is only printed.
     */
    private void logAnalyticsEvent(String eventName, String key, String val) {
        if (null == eventName
                || null == val
                || null == key) {
            return;
        }
        JSONObject properties = new JSONObject();
        try {
            properties.put(key, val);
            Analytics.getInstance().track(eventName, properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Needs searchContainer and searchManager to be set first, which onViewCreated does. The
     * searchable configuration comes from the host activity's component. Styling is skipped when
     * the framework's search_plate view is not found.
     */
    private void initSearchView() {
        searchView = (SearchView) searchContainer.findViewById(ViewIds.appmenu_searchview);
        searchView.setIconifiedByDefault(true);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(
                getActivity
                        ().getComponentName()
        ));

        int id = searchView.getContext().getResources().getIdentifier("android:id/search_plate",
                null, null);

        View searchPlate = searchView.findViewById(id);
        if (null != searchPlate) {
            styleSearchView(searchPlate);
        }

        // A tap anywhere on the container expands the search view, clicks the framework search
        // button in code and moves focus into the field, so the whole area acts as the search
        // entry.
        searchContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchView.setIconified(false);
                int id = getResources().getIdentifier("android:id/search_button", null, null);
                ImageView goBtnImage = (ImageView) searchView.findViewById(id);
                goBtnImage.callOnClick();
                searchView.requestFocus();
            }
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // A non-empty query is logged, the iconified state is toggled, the host shows the
                // results and focus is cleared. It returns true so SearchView treats the submit as
                // handled. An empty query returns false, which leaves the default submit action to
                // SearchView.
                if (!TextUtils.isEmpty(query)) {
                    logAnalyticsEvent("main menu clicks", "click option", "search");
                    searchView.setIconified(!searchView.isIconified());
                    getHostActivity().showSearchResults(query);
                    searchView.clearFocus();
                    return true;
                }

                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                return false;
            }
        });
    }

    /**
     * The host must be a GalleryActivity; any other activity makes this cast throw
     * ClassCastException.
     */
    final GalleryActivity getHostActivity() {
        return (GalleryActivity) getActivity();
    }

    private boolean isLoggedIn() {
        return SessionHelper.isLoggedIn(getActivity());
    }

    protected abstract int getDefaultAvatarResId();

    /**
     * The previous view is always unselected. If menuId is not found in the fragment's view,
     * nothing is highlighted and selectedView still refers to the old, now unselected, row.
     */
    @Override
    public void selectMenuItem(int menuId) {
        if (selectedView != null) {
            selectedView.setSelected(false);
        }

        if (getView() != null && getView().findViewById(menuId) != null) {
            getView().findViewById(menuId).setSelected(true);
            selectedView = getView().findViewById(menuId);
        }
    }

    /**
     * An id missing from the layout is skipped instead of causing a NullPointerException, so a
     * layout may leave out some menu rows.
     */
    protected void bindClickListener(View view, int id, View.OnClickListener listener) {
        if (view.findViewById(id) != null) {
            view.findViewById(id).setOnClickListener(listener);
        }
    }

    /**
     * Uses the views found in onViewCreated, so it must not run earlier. Signed in: it loads the
     * avatar, shows the user name and shows logout, home and notifications while hiding sign-in.
     * Signed out: it shows the default avatar and the login label and reverses those visibilities.
     */
    public void refreshLoginState() {
        if (isLoggedIn()) {
            loadAvatar(SessionHelper.getUserId(getActivity()), avatarView);
            userNameView.setText(SessionHelper.getUserName(getActivity()));
            logoutView.setVisibility(View.VISIBLE);
            signinView.setVisibility(View.GONE);
            homeView.setVisibility(View.VISIBLE);
            notificationView
                    .setVisibility(View.VISIBLE);
        } else {
            avatarView.setImageResource(getDefaultAvatarResId());
            userNameView.setText(ResourceIds.label_login);
            logoutView.setVisibility(View.GONE);
            signinView.setVisibility(View.VISIBLE);
            homeView.setVisibility(View.GONE);
            notificationView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(final View v) {
        String analyticsTag = null;
        boolean needAnalytics = true;
        // The user and logout rows never take the highlight; every other clicked row becomes the
        // selected one.
        int id = v.getId();
        if (id != ViewIds.menu_user
                && id != ViewIds.menu_logout) {
            if (selectedView != null) {
                selectedView.setSelected(false);
            }
            v.setSelected(true);
            selectedView = v;
        }
        // The community and 123d rows only move the highlight; they open nothing and log nothing.
        if (id == ViewIds.menu_community) {
            needAnalytics =
                    false;
        } else if (id == ViewIds.menu_signin) {
            // After login, sign-in tracks the "go premium page" event and opens section 8 with the
            // premium label, the same section the go premium row opens directly.
            getHostActivity().runWhenLoggedIn(new NoOpCallbacks() {
                @Override
                public void onEnter() {
                    super.onEnter();
                    Analytics.getInstance().track("go premium page", null);
                    getHostActivity().openSection(8, getString(ResourceIds.label_go_premium));

                }
            });
            analyticsTag = "sign in";
        } else if (id == ViewIds.menu_sculpture_parade) {
            // Entries wrapped in runWhenLoggedIn open their section inside onEnter; the other
            // entries call openSection at once. In both cases the int chooses the section and the
            // label comes from a string resource.
            getHostActivity().runWhenLoggedIn(new NoOpCallbacks() {
                @Override
                public void onEnter() {
                    super.onEnter();
                    getHostActivity().openSection(2, getString(ResourceIds.label_sculpture_parade));

                }
            });
            analyticsTag = "capture feed";
        } else if (id == ViewIds.menu_popular_this_week) {
            getHostActivity().openSection(10, getString(ResourceIds.label_popular_this_week));
            analyticsTag = "popular this week";
        } else if (id == ViewIds.menu_popular_this_month) {
            getHostActivity().openSection(11, getString(ResourceIds.label_popular_this_month));
            analyticsTag = "popular this month";
        } else if (id == ViewIds.menu_popular_all_time) {
            getHostActivity().openSection(12, getString(ResourceIds.label_popular_all_time));
            analyticsTag = "popular all time";
        } else if (id == ViewIds.menu_recent) {
            getHostActivity().openSection(5, getString(ResourceIds.label_recent));
            analyticsTag = "recent";
        } else if (id == ViewIds.menu_featured) {
            getHostActivity().openSection(6, getString(ResourceIds.label_featured));
            analyticsTag = "featured";
        } else if (id == ViewIds.menu_123d) {
            needAnalytics =
                    false;
        } else if (id == ViewIds.menu_explore_123d) {
            getHostActivity().openSection(7, getString(ResourceIds.label_explore_123D));
            analyticsTag = "explore 123d";
        } else if (id == ViewIds.menu_go_premium) {
            getHostActivity().openSection(8, getString(ResourceIds.label_go_premium));
            analyticsTag = "go premium";
        } else if (id == ViewIds.menu_user) {
            // The sign-in screen event is logged only when the user is signed out at the moment of
            // the click, before runWhenLoggedIn is called. needAnalytics is false, so no menu
            // click event follows.
            if (!SessionHelper.isLoggedIn(getActivity())) {
                logAnalyticsEvent("sign in screen", "load origin", "main menu");
            }
            getHostActivity().runWhenLoggedIn(new NoOpCallbacks() {
                @Override
                public void onEnter() {
                    super.onEnter();
                    getHostActivity().openSection(1, getString(ResourceIds.label_login));

                }
            });
            needAnalytics = false;
        } else if (id == ViewIds.menu_home) {
            getHostActivity().runWhenLoggedIn(new NoOpCallbacks() {
                @Override
                public void onEnter() {
                    super.onEnter();
                    // The home row logs its "my profile" click inside onEnter, so it is logged
                    // only once the section opens, not on the click itself.
                    getHostActivity().openSection(14, getString(ResourceIds.label_home));
                    logAnalyticsEvent("main menu clicks", "click option", "my profile");
                }
            });
            needAnalytics = false;
        } else if (id == ViewIds.menu_notification) {
            getHostActivity().runWhenLoggedIn(new NoOpCallbacks() {
                @Override
                public void onEnter() {
                    super.onEnter();
                    getHostActivity().openSection(3, getString(ResourceIds.label_notification));

                }
            });
            analyticsTag = "notifications";
        } else if (id == ViewIds.menu_logout) {
            getHostActivity().signOut();
            analyticsTag = "sign out";
        } else if (id == ViewIds.menu_about) {
            getHostActivity().openSection(13, getString(ResourceIds.label_about));
            analyticsTag = "about";
        }
        // Each tag set above is already lowercase, so toLowerCase leaves it unchanged.
        if (needAnalytics) {
            logAnalyticsEvent("main menu clicks", "click option", analyticsTag.toLowerCase());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.app_left_menu, container, false);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Only the view id is stored, and onViewCreated reapplies it through selectMenuItem.
        if (selectedView != null)
            savedInstanceState.putInt("com.123d.selected.item", selectedView.getId());
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered here and removed in onStop, so login events update the menu only while the
        // fragment is started.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(loginReceiver,
                new IntentFilter("com.evrinex.login.event"));
    }

    @Override
    public void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(loginReceiver);
    }

    /**
     * The order matters here. The image loader must exist before refreshLoginState calls
     * loadAvatar. searchManager and searchContainer must be set before initSearchView. The
     * login-related views must be found before refreshLoginState. The saved selection is reapplied
     * last, once the view tree is ready.
     */
    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        imageLoader = new ImageLoader(getActivity());
        imageLoader.attach(getFragmentManager(), getActivity());
        bindClickListener(view, ViewIds.menu_user, this);
        bindClickListener(view, ViewIds.menu_signin, this);
        bindClickListener(view, ViewIds.menu_home, this);
        bindClickListener(view, ViewIds.menu_notification, this);
        bindClickListener(view, ViewIds.menu_sculpture_parade, this);
        bindClickListener(view, ViewIds.menu_popular_this_week, this);
        bindClickListener(view, ViewIds.menu_popular_this_month, this);
        bindClickListener(view, ViewIds.menu_popular_all_time, this);
        bindClickListener(view, ViewIds.menu_recent, this);
        bindClickListener(view, ViewIds.menu_featured, this);
        bindClickListener(view, ViewIds.menu_explore_123d, this);
        bindClickListener(view, ViewIds.menu_go_premium, this);
        bindClickListener(view, ViewIds.menu_about, this);
        bindClickListener(view, ViewIds.menu_logout, this);

        searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        searchContainer = view.findViewById(ViewIds.search_layout);

        initSearchView();

        avatarView = (ImageView) view.findViewById(ViewIds.user_avata);
        userNameView = (TextView) view.findViewById(ViewIds.menu_user);
        logoutView = (TextView) view.findViewById(ViewIds.menu_logout);
        signinView = (TextView) view.findViewById(ViewIds.menu_signin);
        homeView = (TextView) view.findViewById(ViewIds.menu_home);
        notificationView = (TextView) view.findViewById(ViewIds.menu_notification);
        refreshLoginState();
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("com.123d.selected.item")) {
                // The key is checked first, so the menu_featured default applies only when the
                // stored value is not an int.
                int id = savedInstanceState.getInt("com.123d.selected.item", ViewIds
                        .menu_featured);
                selectMenuItem(id);
            }
        }

    }

    /**
     * Data-received and sign-out events, matched ignoring case, both refresh the menu's login
     * state; any other event type is only logged.
     */
    private BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String event = intent.getStringExtra("com.evrinex.login.event.type");
            if (event.equalsIgnoreCase("com.evrinex.login.event.dataRecieved")) {
                refreshLoginState();
            } else if (event.equalsIgnoreCase("com.evrinex.login.event.signOut")) {
                refreshLoginState();
            }
            Logger.logTagged(" mLoginMessageReceiver ", " Got event: " + event);
        }
    };
}
