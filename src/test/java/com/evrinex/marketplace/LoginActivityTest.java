/*
 * Types a known member's email with a wrong password, clicks sign in and polls up to 30 s for the
 * message view to show, then checks that the progress bar is hidden, the screen stays open and no
 * session was added.
 */
package com.evrinex.marketplace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.evrinex.Catch.R;
import com.evrinex.host.Server;
import com.evrinex.host.State;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// The sign-in screen's refusal, which the home screen never sees (sign-in itself runs in Catch.SignInTest).
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	@Test
	public void wrongPasswordOfKnownMemberIsRefusedWithMessage() throws Exception {
		Server.start();
		State state = State.reset();
		// This creates the only session, so a size of 1 at the end means the refused attempt
		// created none.
		state.signIn("ann@mail.example", "secret");
		MarketplaceClient.getInstance().setBeta(false);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

		((EditText) login.findViewById(R.id.login_email)).setText("ann@mail.example");
		((EditText) login.findViewById(R.id.login_password)).setText("guess");
		login.findViewById(R.id.login_signin).performClick();
		View message = login.findViewById(R.id.login_message);
		// Idles the main looper every 20 ms until the message shows or 30000 ms pass; the assert
		// after the loop reports a timeout.
		for (long end = System.currentTimeMillis() + 30000; message.getVisibility() != View.VISIBLE
				&& System.currentTimeMillis() < end; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
		}

		assertEquals(View.VISIBLE, message.getVisibility());
		assertEquals(View.GONE, login.findViewById(R.id.login_progressBar).getVisibility());
		assertFalse(login.isFinishing());
		assertEquals(1, state.sessions.size());
	}
}
