/*
 * Runs an email and password sign-in form. The sign-in button reads the fields, shows the progress
 * bar and calls MarketplaceClient.signIn on a background thread. The raw response is then handed
 * back to the UI thread, where onSignInResponse either extracts both session tokens and finishes
 * with them, or shows the message view and leaves the form open for another attempt.
 */
package com.evrinex.marketplace;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evrinex.Catch.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Signs the member in with email and password against the marketplace's session API.
 * Returns RESULT_OK with the extras "sessionId" and "securesessionId", or RESULT_CANCELED when closed.
 */
public class LoginActivity extends Activity {
	private EditText emailView;
	private EditText passwordView;
	private View progressBar;
	private TextView messageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		emailView = (EditText) findViewById(R.id.login_email);
		passwordView = (EditText) findViewById(R.id.login_password);
		progressBar = findViewById(R.id.login_progressBar);
		messageView = (TextView) findViewById(R.id.login_message);
		findViewById(R.id.login_signin).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				signIn();
			}
		});
		findViewById(R.id.login_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
	}

	private void signIn() {
		// The email is trimmed but the password is taken as typed, so spaces inside or around the
		// password are kept.
		final String email = emailView.getText().toString().trim();
		final String password = passwordView.getText().toString();
		// Hides the message from an earlier failed attempt before each new one.
		messageView.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The network call blocks, so it runs here rather than on the UI thread; only the
				// UI updates are posted back with runOnUiThread.
				final String response = MarketplaceClient.signIn(email, password);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						onSignInResponse(response);
					}
				});
			}
		}).start();
	}

	private void onSignInResponse(String response) {
		progressBar.setVisibility(View.GONE);
		// A response that is not a JSON object, or lacks either SESSION or SECURE_SESSION, throws
		// JSONException before setResult. In that case no result is set, the activity stays open,
		// and only the message view appears.
		try {
			JSONObject session = new JSONObject(response);
			Intent data = new Intent();
			data.putExtra("sessionId", session.getString("SESSION"));
			data.putExtra("securesessionId", session.getString("SECURE_SESSION"));
			setResult(RESULT_OK, data);
			finish();
		} catch (JSONException e) {
			messageView.setVisibility(View.VISIBLE);
		}
	}
}
