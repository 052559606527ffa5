/*
 * Signs a member in through HomeActivity's login result, then polls the local State until a device
 * id appears in state.devices mapped to that session, and checks that Mixpanel people holds the
 * same push registration id. Signing out must then remove the device, again waited for by polling.
 */
package com.evrinex.gcm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.evrinex.Catch.HomeActivity;
import com.evrinex.Catch.queue.CatchQueueManager;
import com.evrinex.host.Server;
import com.evrinex.host.State;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Push registration as the home screen does it on sign-in and sign-out. */
@RunWith(RobolectricTestRunner.class)
public class PushRegistrationTest {
    // Signing in starts the queue, which listens for connectivity on this test's application
    @After
    public void tearDown() {
        CatchQueueManager.getInstance().unregisterReceiver();
    }

    /**
     * Returns the first value that is neither null nor Boolean.FALSE, so one helper waits for an
     * id or for a condition; after 10 s it throws AssertionError.
     */
    private static <T> T await(Callable<T> value) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            T v = value.call();
            if (v != null && !Boolean.FALSE.equals(v)) {
                return v;
            }
        }
        throw new AssertionError("timed out");
    }

    @Test
    public void signingInRegistersTheDeviceAndSigningOutUnregistersIt() throws Exception {
        Server.start();
        final State state = State.reset();
        State.Session session = state.signIn("ann@mail.example", "secret");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();

        home.showLogin();
        // The activity started by showLogin gets back RESULT_OK with the session's tokens, as a
        // finished sign-in would return them.
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("sessionId", session.token).putExtra("securesessionId", session.secureToken));
        // Takes the first registered device id once there is any.
        final String id = await(() -> state.devices.isEmpty() ? null : state.devices.keySet().iterator().next());
        assertEquals(session, state.devices.get(id));
        // Analytics keeps Mixpanel under its token "catch"
        assertEquals(id, await(() -> MixpanelAPI.getInstance(home, "catch").getPeople().getPushRegistrationId()));

        home.signOut();
        await(() -> !state.devices.containsKey(id));
    }
}
