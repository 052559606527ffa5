package com.evrinex.components.analytics;

import android.content.Context;

import com.evrinex.gallery.feedback.AnalyticsPreferences;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's analytics on Mixpanel: one shared instance, started by HomeActivity. It follows the
 * user's data collection choice (About screen switch, kept by AnalyticsPreferences): while it is
 * off nothing new is tracked.
 */
public class Analytics {
    // The app's Mixpanel project token is not in the files.
    private static final String TOKEN = "catch";
    /**
     * Created with the class, so getInstance never returns null. Until initialize runs, mixpanel
     * is null and every call below does nothing.
     */
    private static final Analytics instance = new Analytics();

    private MixpanelAPI mixpanel;
    /**
     * enable and disable are not synchronized, so volatile makes a change visible to threads that
     * track.
     */
    private volatile boolean enabled = true;

    public static Analytics getInstance() {
        return instance;
    }

    // MixpanelAPI keeps one instance per application, so this may run more than once.
    public synchronized void initialize(Context context) {
        mixpanel = MixpanelAPI.getInstance(context, TOKEN);
        // Ties the people profile to the same distinct id the events carry.
        mixpanel.getPeople().identify(mixpanel.getDistinctId());
        // The stored user choice replaces the default of true.
        enabled = AnalyticsPreferences.isAnalyticsEnabled(context);
    }

    public void enable() {
        enabled = true;
    }

    public void disable() {
        enabled = false;
    }

    /**
     * Null while tracking is off or before initialize. Callers check for null and then skip the
     * call.
     */
    private MixpanelAPI tracker() {
        return enabled ? mixpanel : null;
    }

    public void track(String event, JSONObject properties) {
        MixpanelAPI m = tracker();
        if (m != null) m.track(event, properties);
    }

    public void trackEvent(String event, JSONObject properties) {
        track(event, properties);
    }

    public void logEvent(String event, JSONObject properties) {
        track(event, properties);
    }

    public void registerSuperProperties(JSONObject properties) {
        MixpanelAPI m = tracker();
        if (m != null) m.registerSuperProperties(properties);
    }

    public void setPeopleProperties(JSONObject properties) {
        MixpanelAPI m = tracker();
        if (m != null) m.getPeople().set(properties);
    }

    public void updateProfile(JSONObject properties) {
        setPeopleProperties(properties);
    }

    public void setCustomData(JSONObject properties) {
        setPeopleProperties(properties);
    }

    /** Adds each number to the user's tally of that name. */
    public void increment(Map<String, ?> tallies) {
        MixpanelAPI m = tracker();
        if (m == null) return;
        Map<String, Number> amounts = new HashMap<String, Number>();
        for (Map.Entry<String, ?> tally : tallies.entrySet()) {
            // A value that is not a Number throws ClassCastException before anything is sent.
            amounts.put(tally.getKey(), (Number) tally.getValue());
        }
        m.getPeople().increment(amounts);
    }

    public void addTallies(Map<String, Object> tallies) {
        increment(tallies);
    }

    // Called with the same publish tallies that AssetEditFragment passes to increment.
    public void trackUserProperties(Map<String, Object> tallies) {
        increment(tallies);
    }

    public void setPushRegistrationId(String registrationId) {
        MixpanelAPI m = tracker();
        if (m != null) m.getPeople().setPushRegistrationId(registrationId);
    }

    /**
     * Ignores the enabled flag, so events queued before disable still go out.
     */
    public void flush() {
        if (mixpanel != null) mixpanel.flush();
    }
}
