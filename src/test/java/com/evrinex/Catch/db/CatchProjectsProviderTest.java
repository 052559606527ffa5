/*
 * Exercises the app's content provider through the application's ContentResolver: insert, query,
 * the count sub-path, update and delete on the projects and photos URIs, MIME types, and refusal
 * of an unknown path. The plain android Application is configured in place of CatchApplication.
 * setUp registers an observer on the provider's authority root, including descendants, and it
 * collects every notified URI into changes. Tests count those entries per write and check which
 * URI was notified.
 */
package com.evrinex.Catch.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CatchProjectsProviderTest {
	private ContentResolver resolver;
	private final List<Uri> changes = new ArrayList<Uri>();

	@Before
	public void setUp() {
		resolver = RuntimeEnvironment.getApplication().getContentResolver();
		// notifyForDescendants is true, so notifications on both table and row URIs under the
		// authority are collected.
		resolver.registerContentObserver(Uri.parse("content://com.evrinex.catchprovider"), true,
				new ContentObserver(null) {
					@Override
					public void onChange(boolean selfChange, Uri uri) {
						changes.add(uri);
					}
				});
	}

	/**
	 * A query on the table URI with "count" appended answers with one row whose first column is
	 * the number of rows matching the selection.
	 */
	private int count(Uri table, String selection) {
		Cursor c = resolver.query(Uri.withAppendedPath(table, "count"), null, selection, null, null);
		c.moveToFirst();
		int n = c.getInt(0);
		c.close();
		return n;
	}

	@Test
	public void projectsUrisInsertWithDefaultsQueryCountUpdateAndDeleteWithNotifications() {
		Uri projects = ProjectsContract.CONTENT_URI;
		ContentValues values = new ContentValues();
		values.put("projectid", "p1");
		Uri item = resolver.insert(projects, values);
		// Inserting with null values still creates a row with default columns, which is why the
		// count below is 2.
		resolver.insert(projects, null);
		// The first notification names the new row's URI, not the table.
		assertEquals(item, changes.get(0));

		Cursor c = resolver.query(item, null, null, null, null);
		assertTrue(c.moveToFirst());
		assertEquals("p1", c.getString(c.getColumnIndex("projectid")));
		// Defaults of a row inserted with only projectid: assetid "0", the default project name
		// and runningState 0.
		assertEquals("0", c.getString(c.getColumnIndex("assetid")));
		assertEquals("Capture Name", c.getString(c.getColumnIndex("projectname")));
		assertEquals(0, c.getInt(c.getColumnIndex("runningState")));
		c.close();
		assertEquals(2, count(projects, null));

		// Cursors watch their URI, as the capture list's CursorLoader relies on.
		Cursor watched = resolver.query(projects, null, null, null, null);
		final boolean[] seen = { false };
		watched.registerContentObserver(new ContentObserver(null) {
			@Override
			public void onChange(boolean selfChange) {
				seen[0] = true;
			}
		});
		// The update goes through the row URI, yet the cursor on the table URI is notified; the
		// test counts on the provider setting that notification URI on its cursors.
		values.put("runningState", 1);
		assertEquals(1, resolver.update(item, values, null, null));
		assertTrue(seen[0]);
		watched.close();
		assertEquals(1, count(projects, "runningState = '1'"));
		// An update by selection on the table URI still matches the "p1" row.
		assertEquals(1, resolver.update(projects, values, "projectid = ?", new String[] { "p1" }));

		// Removes the "p1" row by its URI; the table delete then removes the null-valued row,
		// leaving a count of 0.
		assertEquals(1, resolver.delete(item, null, null));
		assertEquals(item, changes.get(changes.size() - 1));
		assertEquals(1, resolver.delete(projects, null, null));
		assertEquals(0, count(projects, null));
		// Six notifications: two inserts, two updates and two deletes.
		assertEquals(6, changes.size());
	}

	@Test
	public void photosUrisInsertWithDefaultsQueryCountUpdateAndDeleteWithNotifications() {
		Uri photos = PhotosContract.CONTENT_URI;
		ContentValues values = new ContentValues();
		values.put("projectid", "p1");
		values.put("path", "/c/Image_1.jpg");
		Uri item = resolver.insert(photos, values);
		values.put("path", "/c/Image_2.jpg");
		resolver.insert(photos, values);

		Cursor c = resolver.query(item, null, null, null, null);
		assertTrue(c.moveToFirst());
		assertEquals(0, c.getInt(c.getColumnIndex("isUploaded")));
		// A photo row's name defaults to an empty string and isUploaded to 0.
		assertEquals("", c.getString(c.getColumnIndex("name")));
		c.close();
		assertEquals(2, count(photos, "projectid = 'p1'"));

		values.put("isUploaded", true);
		assertEquals(1, resolver.update(item, values, null, null));
		// The selection matches both photos of "p1", so two rows change.
		assertEquals(2, resolver.update(photos, values, "projectid = ?", new String[] { "p1" }));
		assertEquals(1, resolver.delete(item, "path = ?", new String[] { "/c/Image_2.jpg" }));
		assertEquals(1, resolver.delete(photos, "projectid = ?", new String[] { "p1" }));
		// One photo row went through the row URI and the other through the projectid selection, so
		// none are left.
		assertEquals(0, count(photos, null));
		// The first notification is the inserted row's URI, rebuilt from its parsed id.
		assertEquals(ContentUris.withAppendedId(photos, ContentUris.parseId(item)), changes.get(0));
		// Six notifications again: two inserts, two updates and two deletes.
		assertEquals(6, changes.size());
	}

	@Test
	public void typesNameRowsAndTablesAndUnknownUrisAreRefused() {
		// Row URIs map to item MIME types and table URIs to dir types.
		assertEquals("vnd.android.cursor.item/vnd.com.autodesk.project",
				resolver.getType(ContentUris.withAppendedId(ProjectsContract.CONTENT_URI, 3)));
		assertEquals("vnd.android.cursor.dir/vnd.com.autodesk.photo", resolver.getType(PhotosContract.CONTENT_URI));
		try {
			resolver.delete(Uri.parse("content://com.evrinex.catchprovider/other"), null, null);
			// Reached only if the delete on an unknown path did not throw
			// IllegalArgumentException.
			throw new AssertionError("unknown URI accepted");
		} catch (IllegalArgumentException expected) {
		}
	}
}
