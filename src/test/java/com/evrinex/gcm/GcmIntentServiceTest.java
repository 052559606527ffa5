/*
 * Robolectric tests for GcmIntentService: receive broadcasts a GCM RECEIVE intent built from key
 * and value pairs, takes the service start the receiver requests, runs that service by hand and
 * returns the notifications then posted. The tests check the text for each message key with and
 * without arguments, that a push with mp_message posts nothing, and that tapping a notification
 * opens SplashActivity with that push's extras.
 */
package com.evrinex.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.evrinex.Catch.R;
import com.evrinex.Catch.SplashActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class GcmIntentServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = app.getSystemService(NotificationManager.class);

    /** A push intent as GCM delivers it: broadcast to the receiver, which starts the service. */
    private List<Notification> receive(String... extras) {
        // Clears notifications from earlier pushes so the returned list holds only this push's.
        manager.cancelAll();
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE");
        // Extras come as key, value pairs; an odd count throws ArrayIndexOutOfBoundsException at
        // the last key.
        for (int i = 0; i < extras.length; i += 2) {
            push.putExtra(extras[i], extras[i + 1]);
        }
        app.sendBroadcast(push);
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric records the service start rather than running it, so the service is built
        // from that same intent and started here.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(GcmIntentService.class.getName(), started.getComponent().getClassName());
        // startCommand hands the intent to the service, and every looper is then idled so work it
        // queued on any thread finishes before notifications are read.
        Robolectric.buildIntentService(GcmIntentService.class, started).create().startCommand(0, 1);
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            shadowOf(looper).idle();
        }
        return shadowOf(manager).getAllNotifications();
    }

    private String text(Notification n) {
        // Throws NullPointerException if a notification has no EXTRA_TEXT.
        return n.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    @Test
    public void eachMessageKindBecomesANotificationWithItsTextAndArguments() {
        // Each row holds the message key, the string expected with arguments, and the string
        // expected when the push has no args; 0 means the no-args case is skipped.
        Object[][] kinds = {
                {"MESSAGE_BOLT_COMPLETE", R.string.push_notification_message_bolt_complete, R.string.push_notification_message_bolt_complete},
                {"MESSAGE_BOLT_FAILED", R.string.push_notification__message_bolt_failed, R.string.push_notification__message_bolt_failed},
                {"MESSAGE_LIKED_ASSET", R.string.push_notification_message_liked_asset, R.string.push_notification_message_general_liked_asset},
                {"MESSAGE_FEATURED", R.string.push_notification_message_featured, R.string.push_notification_message_general_featured},
                {"MESSAGE_PUBLISHED_ASSET", R.string.push_notification_message_publish_asset, R.string.push_notification_message_general_publish_asset},
                {"MESSAGE_COMMENT_UPDATE", R.string.push_notification_update_message_comment, R.string.push_notification_update_general_message_comment},
                {"MESSAGE_COMMENT", R.string.push_notification_message_comment, R.string.push_notification_message_general_comment},
                {"MESSAGE_FOLLOW", R.string.push_notification_message_follow, R.string.push_notification_message_general_follow},
                {"MESSAGE_GENERAL_NOTIFICATION", R.string.push_notification_message_general, 0},
                {"MESSAGE_PRIVATE", R.string.push_notification_message_general, 0},
        };
        for (Object[] kind : kinds) {
            String key = (String) kind[0];
            int withArgs = (Integer) kind[1];
            // Liked reverses its two arguments.
            String expected = key.equals("MESSAGE_LIKED_ASSET")
                    ? app.getString(withArgs, "Ann", "Vase") : app.getString(withArgs, "Vase", "Ann");
            // args is sent as a JSON array in text form.
            List<Notification> shown = receive("key", key, "args", "[\"Vase\",\"Ann\"]");
            assertEquals(key, expected, text(shown.get(0)));
            assertEquals(app.getString(R.string.push_notification_message_title),
                    shown.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
            if ((Integer) kind[2] != 0) {
                shown = receive("key", key);
                assertEquals(key, app.getString((Integer) kind[2]), text(shown.get(0)));
            }
        }
    }

    @Test
    public void mixpanelMessageIsLeftAlone() {
        // The push also has a valid key, so the empty list shows the mp_message extra alone
        // decides that nothing is posted.
        assertTrue(receive("mp_message", "Come back to Catch", "key", "MESSAGE_FOLLOW").isEmpty());
    }

    @Test
    public void tappingANotificationOpensSplashWithThatMessagesExtras() throws Exception {
        // A first push with other extras is sent before, so the asserts show the tapped
        // notification carries its own message's extras, not the earlier one's.
        receive("key", "MESSAGE_FEATURED", "assetId", "a1", "args", "[\"Vase\"]");
        receive("key", "MESSAGE_FOLLOW", "assetId", "a2", "args", "[\"Ann\"]").get(0).contentIntent.send();
        // send() only posts the start; idling lets the activity start be recorded.
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("MESSAGE_FOLLOW", opened.getStringExtra("key"));
        assertEquals("a2", opened.getStringExtra("assetId"));
        assertEquals("[\"Ann\"]", opened.getStringExtra("args"));
    }
}
