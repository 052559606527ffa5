package com.evrinex.marketplace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evrinex.ak.Block0V;
import com.evrinex.host.MemberFunctions;
import com.evrinex.host.Server;
import com.evrinex.host.State;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// The session as GalleryActivity hands it to MarketplaceClient: member info, the background check, sign-out.
@RunWith(RobolectricTestRunner.class)
public class MarketplaceSessionTest {
	private State.Session session;
	private MarketplaceClient client;

	@Before
	public void setUp() throws Exception {
		Server.start();
		session = State.reset().signIn("ann@mail.example", "secret");
		session.member.description = "Shoots statues";
		session.member.avatar = "http://127.0.0.1/avatars/ann.png";
		client = MarketplaceClient.getInstance();
		client.setBeta(false);
		client.saveSession(session.token, session.secureToken);
	}

	@Test
	public void fetchMemberInfoReadsSignedInMemberAndStoresItInEngine() {
		final boolean[] done = new boolean[1];
		client.fetchMemberInfo(session.token, session.secureToken, new Block0V() {
			@Override
			public void run() {
				done[0] = true;
			}
		});
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(done[0]);
		assertEquals(session.member.id, client.getUserId().intValue());
		assertEquals("ann", client.getUserName());
		assertEquals("ann@mail.example", client.getUserEmail());
		assertEquals("Shoots statues", client.getUserDescription());
		assertEquals("http://127.0.0.1/avatars/ann.png", client.getUserAvatarPath());
		assertEquals(session.token, MemberFunctions.userInfo("sessionId"));
		assertEquals("ann", MemberFunctions.userInfo("userName"));
	}

	@Test
	public void sessionValidOnlyWhileServerKnowsIt() {
		assertTrue(MarketplaceClient.isSessionValid());

		client.saveSession("expired", "expired");
		assertFalse(MarketplaceClient.isSessionValid());
	}

	@Test
	public void clearSessionLogsOutClientAndEngine() {
		client.clearSession();

		assertTrue(client.isLoggedOut());
		assertEquals("", MemberFunctions.userInfo("sessionId"));
		assertEquals(-1.0, MemberFunctions.userInfo("userId"));
	}
}
