/*
 * Handles incoming push intents on a background worker and turns them into clickable system
 * notifications that open SplashActivity. onHandleIntent skips intents carrying an mp_message
 * extra, classifies the rest by GCM message type, and passes a resource string plus the extras
 * dump to showNotification. Only regular messages pass their extras along, and for those
 * showNotification picks a localized text by the "key" extra, filled from the "args" JSON array.
 * Every path ends by releasing the receiver's wake lock, so that call must stay last and
 * unconditional.
 */
package com.evrinex.gcm;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evrinex.Catch.R;
import com.evrinex.Catch.SplashActivity;
import com.evrinex.utility.Logger;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GcmIntentService extends IntentService {
    public static final String TAG = GcmIntentService.class.getName();

    public GcmIntentService() {
        super("GcmIntentService");
    }

    @SuppressWarnings("deprecation")
    private void showNotification(String message, Bundle bundle) {
        // The random value serves both as the PendingIntent request code and as the notification
        // id, so each push gets its own notification and its own pending intent instead of
        // replacing the previous one.
        int seed = new Random().nextInt(10000000);
        Logger.logError(TAG, seed + "");

        NotificationManager notificationManager =
                (NotificationManager) this
                        .getSystemService(Context.NOTIFICATION_SERVICE);
        // The tapped notification launches SplashActivity with every push extra copied in; for
        // send-error and deleted messages the bundle is null and the intent carries no extras.
        Intent intent = new Intent(this, SplashActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);

            String key = bundle.getString("key");
            // A bundle without a "key" extra ends the method here, so no notification is posted at
            // all. A null bundle skips this whole block and keeps the caller's message.
            if (key == null) {
                return;
            }

            String arg0 = null;
            String arg1 = null;
            // The asset id is overwritten in order: "assetId" extra, then the first element of
            // "data", then customData's "assetId". For example, assetId "a", data ["b"] and
            // customData without assetId yields "b", because optString falls back to the current
            // value.
            String assetId = bundle.getString("assetId");

            // One JSONException stops all later parsing but keeps what was already read. A
            // malformed "data" therefore skips customData and args, leaving arg0 and arg1 null, so
            // the general message variants below are used.
            try {
                if (bundle.getString("data") != null) {
                    JSONArray data = new JSONArray(bundle.getString("data"));
                    if (data.length() > 0) {
                        assetId = data.getString(0);
                    }
                }

                if (bundle.getString("customData") != null) {
                    JSONObject customData =
                            new JSONObject(bundle.getString("customData"));
                    assetId = customData.optString("assetId", assetId);
                }

                // Only the first two elements of "args" are used, as arg0 and arg1; extra elements
                // are ignored.
                if (bundle.getString("args") != null) {
                    JSONArray args = new JSONArray(bundle.getString("args"));
                    if (args.length() > 0) {
                        arg0 = args.getString(0);
                    }
                    if (args.length() > 1) {
                        arg1 = args.getString(1);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Keys are compared case-insensitively; a key matching none of these branches keeps
            // the incoming message, i.e. the received prefix plus the extras dump.
            if (key.equalsIgnoreCase("MESSAGE_BOLT_COMPLETE")) {
                message =
                        getResources().getString(
                                R.string.push_notification_message_bolt_complete);
            } else if (key.equalsIgnoreCase("MESSAGE_BOLT_FAILED")) {
                message =
                        getResources().getString(
                                R.string.push_notification__message_bolt_failed);
            } else if (key.equalsIgnoreCase("MESSAGE_LIKED_ASSET")) {
                // Both args must be present for the detailed text. Here they are passed as (arg1,
                // arg0), while the published and comment branches pass (arg0, arg1).
                if ((arg0 != null) && (arg1 != null)) {
                    message =
                            getResources().getString(
                                    R.string.push_notification_message_liked_asset,
                                    arg1, arg0);
                } else {
                    message =
                            getResources().getString(
                                    R.string.push_notification_message_general_liked_asset);
                }
            } else if (key.equalsIgnoreCase("MESSAGE_FEATURED")) {
                if (arg0 != null) {
                    message =
                            getResources().getString(
                                    R.string.push_notification_message_featured,
                                    arg0);
                } else {
                    message =
                            getResources().getString(
                                    R.string.push_notification_message_general_featured);
                }
            } else if (key.equalsIgnoreCase("MESSAGE_PUBLISHED_ASSET")) {
                if ((arg0 != null) && (arg1 != null)) {
                    message =
                            getResources().getString(
                                    R.string.push_notification_message_publish_asset,
                                    arg0, arg1);
                } else {
                    message =
                            getResources().getString(
                                    R.string.push_notification_message_general_publish_asset);
                }
            } else if (key.equalsIgnoreCase("MESSAGE_COMMENT_UPDATE")) {
                if ((arg0 != null) && (arg1 != null)) {
                    message =
                            getResources().getString(
                                    R.string.push_notification_update_message_comment,
                                    arg0, arg1);
                } else {
                    message =
                            getResources()
                                    .getString(
                                            R.string.push_notification_update_general_message_comment);
                }
            } else if (key.equalsIgnoreCase("MESSAGE_COMMENT")) {
                if ((arg0 != null) && (arg1 != null)) {
                    message =
                            getResources().getString(
                                    R.string.push_notification_message_comment,
                                    arg0, arg1);
                } else {
                    message =
                            getResources()
                                    .getString(
                                            R.string.push_notification_message_general_comment);
                }
            } else if (key.equalsIgnoreCase("MESSAGE_FOLLOW")) {
                if (arg0 != null) {
                    message =
                            getResources().getString(
                                    R.string.push_notification_message_follow,
                                    arg0);
                } else {
                    message =
                            getResources()
                                    .getString(
                                            R.string.push_notification_message_general_follow);
                }
            } else if (key.equalsIgnoreCase("MESSAGE_GENERAL_NOTIFICATION")) {
                // With arg0 present, the same general resource is formatted with it; with arg0
                // absent, it is used as is.
                if (arg0 != null) {
                    message =
                            getResources().getString(
                                    R.string.push_notification_message_general,
                                    arg0);
                } else {
                    message =
                            getResources()
                                    .getString(
                                            R.string.push_notification_message_general);
                }
            } else if (key.equalsIgnoreCase("MESSAGE_PRIVATE")) {
                // Private messages reuse exactly the general notification strings.
                if (arg0 != null) {
                    message =
                            getResources().getString(
                                    R.string.push_notification_message_general,
                                    arg0);
                } else {
                    message =
                            getResources()
                                    .getString(
                                            R.string.push_notification_message_general);
                }
            }

            // The resolved asset id is only logged; it does not change the notification or its
            // intent.
            if (assetId != null) {
                Logger.logError(TAG, assetId);
            }
        }
        Notification.Builder mBuilder =
                new Notification.Builder(this)
                        .setSmallIcon(R.drawable.catch_push_notification_icon)
                        .setContentTitle(
                                getResources().getString(
                                        R.string.push_notification_message_title))
                        .setStyle(
                                new Notification.BigTextStyle()
                                        .bigText(message))
                        .setContentText(message);
        // The pending intent is created immutable, so the extras copied above reach SplashActivity
        // unchanged.
        mBuilder.setContentIntent(PendingIntent.getActivity(this, seed, intent, PendingIntent.FLAG_IMMUTABLE));

        Notification notification = mBuilder.build();
        // Cancel the notification once it is clicked; the alert is insistent
        notification.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_INSISTENT;

        // Posting under the random seed means a later push never updates this notification.
        notificationManager.notify(seed, notification);

    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Intents carrying an mp_message extra are not processed here.
        String mpMessage = intent.getExtras().getString("mp_message");
        if (mpMessage == null) {
            Bundle extras = intent.getExtras();
            // The message type must be read from the very intent the broadcast receiver forwarded,
            // since it is derived from that intent's contents.
            GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
            // The getMessageType() intent parameter must be the intent you received
            // in your BroadcastReceiver.
            String messageType = gcm.getMessageType(intent);

            // Reading isEmpty unparcels the bundle. An empty bundle produces no notification, and
            // message types other than the three below are ignored as well.
            if (!extras.isEmpty()) { // has effect of unparcelling Bundle
                if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR
                        .equals(messageType)) {
                    // Error and deleted messages pass a null bundle, so their text is never
                    // replaced by a keyed message.
                    showNotification(
                            getResources().getString(
                                    R.string.push_notification_senderror)
                                    + extras.toString(), null);
                } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED
                        .equals(messageType)) {
                    showNotification(
                            getResources().getString(
                                    R.string.push_notification_deletedmessages)
                                    + extras.toString(), null);
                    // If it's a regular GCM message, do some work.
                } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE
                        .equals(messageType)) {

                    // Regular messages hand over their extras, so a recognized "key" replaces this
                    // prefixed dump with a localized text.
                    showNotification(
                            getResources().getString(
                                    R.string.push_notification_received)
                                    + extras.toString(), extras);

                    Logger.logError(TAG, "Received: " + extras.toString());
                }
            }
        }
        // Release the wake lock provided by the WakefulBroadcastReceiver.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }
}
