/*
 * Checks what Analytics hands to Mixpanel by reading the queue that Mixpanel's worker writes into
 * the app's "mixpanel" SQLite database. It polls because the write happens on that worker thread.
 * Each test initializes the Analytics singleton, calls it, then looks for the row by event name or
 * top-level key. The Config runs the plain Application instead of the one the manifest names.
 */
package com.evrinex.components.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.evrinex.gallery.feedback.AnalyticsPreferences;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AnalyticsTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final Analytics analytics = Analytics.getInstance();

	@Test
	public void trackedEventReachesMixpanelQueueWithItsAndSuperProperties() throws Exception {
		analytics.initialize(app);
		// Registered before the event, so the Email super property shows up in the event's
		// properties next to its own status.
		analytics.registerSuperProperties(new JSONObject().put("Email", true));
		analytics.trackEvent("publish status", new JSONObject().put("status", "public"));

		JSONObject properties = queued("events", "publish status").getJSONObject("properties");
		assertEquals("public", properties.getString("status"));
		assertTrue(properties.getBoolean("Email"));
	}

	@Test
	public void profileAndTalliesAreQueuedAsPeopleUpdates() throws Exception {
		analytics.initialize(app);
		analytics.updateProfile(new JSONObject().put("$email", "ann@mail.example"));
		Map<String, Object> tallies = new HashMap<String, Object>();
		tallies.put("publishtally", 1);
		analytics.trackUserProperties(tallies);
		analytics.addTallies(tallies);

		assertEquals("ann@mail.example", queued("people", "$set").getJSONObject("$set").getString("$email"));
		assertEquals(1, queued("people", "$add").getJSONObject("$add").getInt("publishtally"));
	}

	@Test
	public void optedOutUserIsNotTrackedUntilSwitchedBackOn() throws Exception {
		// Analytics is switched off in preferences before initialize, so the launch event is
		// tracked while disabled.
		AnalyticsPreferences.setAnalyticsEnabled(false, app);
		analytics.initialize(app);
		analytics.track("app launch", null);
		analytics.enable();
		analytics.trackEvent("data collection switch", new JSONObject().put("status", "on"));

		// Mixpanel's worker queues in order: once the second event is there, the first would be too.
		queued("events", "data collection switch");
		assertNull(find("events", "app launch"));
	}

	/** Waits for Mixpanel's worker thread to write the row to its queue (its "mixpanel" database). */
	private JSONObject queued(String table, String key) throws Exception {
		// Up to 100 checks 50 ms apart, about five seconds, before failing.
		for (int i = 0; i < 100; i++) {
			JSONObject row = find(table, key);
			if (row != null) return row;
			Thread.sleep(50);
		}
		fail(key + " never reached Mixpanel's " + table + " queue");
		return null;
	}

	/**
	 * Returns null while the database file or the table does not exist yet; a missing table
	 * surfaces as an SQLiteException. A row matches when its event name equals key or when it has
	 * key at top level, as people updates do with $set or $add.
	 */
	private JSONObject find(String table, String key) throws Exception {
		File path = app.getDatabasePath("mixpanel");
		if (!path.exists()) return null;
		try (SQLiteDatabase db = SQLiteDatabase.openDatabase(path.getPath(), null, SQLiteDatabase.OPEN_READONLY);
				Cursor rows = db.rawQuery("SELECT data FROM " + table, null)) {
			while (rows.moveToNext()) {
				JSONObject row = new JSONObject(rows.getString(0));
				if (key.equals(row.optString("event")) || row.has(key)) return row;
			}
		} catch (SQLiteException tableNotYetCreated) {
		}
		return null;
	}
}
