package com.evrinex.gcm;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

/**
 * Hands push intents to GcmIntentService, holding a wake lock until the service calls
 * completeWakefulIntent (what WakefulBroadcastReceiver does; it is not in support-v4 r7).
 */
public class GcmBroadcastReceiver extends BroadcastReceiver {
    /**
     * A single lock is shared by all broadcasts. It is created on the first one and guarded by the
     * class lock.
     */
    private static PowerManager.WakeLock wakeLock;

    @Override
    public void onReceive(Context context, Intent intent) {
        synchronized (GcmBroadcastReceiver.class) {
            if (wakeLock == null) {
                // Uses the application context, so the lock is not tied to the receiver's
                // short-lived context.
                wakeLock = ((PowerManager) context.getApplicationContext().getSystemService(Context.POWER_SERVICE))
                        .newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, GcmIntentService.TAG);
            }
            // The timeout lets the lock drop after a minute even if the service never calls
            // completeWakefulIntent.
            wakeLock.acquire(60 * 1000);
        }
        context.startService(intent.setComponent(new ComponentName(context, GcmIntentService.class)));
    }

    public static synchronized void completeWakefulIntent(Intent intent) {
        // Releasing a lock that is no longer held throws, for example after the timeout has
        // expired.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }
}
