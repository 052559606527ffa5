package com.evrinex.gcm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.evrinex.components.analytics.Analytics;
import com.evrinex.marketplace.MarketplaceClient;
import com.evrinex.utility.Logger;
import com.google.android.gms.gcm.GoogleCloudMessaging;

/** Registers this device for push messages with GCM and the marketplace. */
public class PushRegistration {
    private static final String TAG = PushRegistration.class.getName();
    // Project number of the Catch push sender (the real one is not in the sources).
    static final String SENDER_ID = "123123123123";
    /**
     * Volatile because it is written on the registration thread and read from others. It stays
     * null until GCM registration succeeds.
     */
    private static volatile String registrationId;

    public static String getRegistrationId() {
        return registrationId;
    }

    /** Off the main thread: gets the GCM id, registers it with the marketplace and hands it to analytics. */
    public static void register(Context context) {
        // gcm.register blocks on the network, so it is called from a new thread.
        final GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Kept before the marketplace call, so the id stays set even if registerDevice
                    // fails.
                    registrationId = gcm.register(SENDER_ID);
                    MarketplaceClient.registerDevice(registrationId);
                    Analytics.getInstance().setPushRegistrationId(registrationId);
                } catch (Exception e) {
                    // Failures are only logged. A later register call is the only retry.
                    Logger.logError(TAG, "Push registration failed: " + e);
                }
            }
        }).start();
    }

    /** Off the main thread: removes the device from the member's push list; cb gets null or the error on the main thread. */
    public static void unregister(Context context, final String memberSession, final PushCallback cb) {
        // Bound to the main looper, so cb runs on the main thread whatever thread called
        // unregister.
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                Object result = null;
                try {
                    // Sends whatever id register stored, which is null if registration has not
                    // succeeded.
                    MarketplaceClient.unregisterDevice(registrationId, memberSession);
                } catch (Exception e) {
                    Logger.logError(TAG, "Push unregistration failed: " + e);
                    result = e;
                }
                final Object error = result;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        cb.onResult(error);
                    }
                });
            }
        }).start();
    }
}
