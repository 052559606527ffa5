package com.evrinex.marketplace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.evrinex.Catch.R;
import com.evrinex.host.Server;
import com.evrinex.host.State;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
	private State state;

	@Before
	public void setUp() throws Exception {
		Server.start();
		state = State.reset();
		MarketplaceClient.getInstance().setBeta(false);
	}

	private static LoginActivity signIn(String email, String password) throws InterruptedException {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.login_email)).setText(email);
		((EditText) login.findViewById(R.id.login_password)).setText(password);
		login.findViewById(R.id.login_signin).performClick();
		View progress = login.findViewById(R.id.login_progressBar);
		for (long end = System.currentTimeMillis() + 10000; progress.getVisibility() == View.VISIBLE;) {
			if (System.currentTimeMillis() > end) {
				fail("no answer to the sign-in");
			}
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return login;
	}

	@Test
	public void signInReturnsSessionsOfTheMemberCreatedForThatEmail() throws Exception {
		LoginActivity login = signIn("ann@mail.example", "secret");

		assertTrue(login.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		String session = shadowOf(login).getResultIntent().getStringExtra("sessionId");
		assertSame(state.members.get("ann@mail.example"), state.member(session));
		assertEquals(state.sessions.get(session).secureToken,
				shadowOf(login).getResultIntent().getStringExtra("securesessionId"));
	}

	@Test
	public void wrongPasswordOfKnownMemberIsRefusedWithMessage() throws Exception {
		state.signIn("ann@mail.example", "secret");

		LoginActivity login = signIn("ann@mail.example", "guess");

		assertFalse(login.isFinishing());
		assertEquals(View.VISIBLE, login.findViewById(R.id.login_message).getVisibility());
		assertEquals(1, state.sessions.size());
	}

	@Test
	public void closeCancels() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.login_close).performClick();

		assertTrue(login.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(login).getResultCode());
	}
}
