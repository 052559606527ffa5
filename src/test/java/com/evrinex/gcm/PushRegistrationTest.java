package com.evrinex.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.evrinex.components.analytics.Analytics;
import com.evrinex.host.Server;
import com.evrinex.host.State;
import com.evrinex.marketplace.MarketplaceClient;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushRegistrationTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private State state;
    private State.Session session;

    @Before
    public void setUp() throws Exception {
        Server.start();
        state = State.reset();
        MarketplaceClient.getInstance().setBeta(false);
        session = state.signIn("ann@mail.example", "secret");
        MarketplaceClient.getInstance().saveSession(session.token, session.secureToken);
        Analytics.getInstance().initialize(app);
    }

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
        PushRegistration.register(app);
        final String id = await(() -> state.devices.isEmpty() ? null : state.devices.keySet().iterator().next());
        assertEquals(session, state.devices.get(id));
        assertEquals(id, PushRegistration.getRegistrationId());
        assertEquals(id, await(() -> MixpanelAPI.getInstance(app, "catch").getPeople().getPushRegistrationId()));

        final Object[] result = {"pending"};
        PushRegistration.unregister(app, session.token, r -> result[0] = r);
        await(() -> result[0] != "pending");
        assertNull(result[0]);
        assertFalse(state.devices.containsKey(id));
    }
}
