package com.evrinex.Catch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;

import com.evrinex.Catch.db.ProjectsContract;
import com.evrinex.Catch.db.model.ProjectRecord;
import com.evrinex.Catch.db.model.ProjectStatus;
import com.evrinex.Catch.db.model.ProjectStore;
import com.evrinex.Catch.db.model.RunningState;
import com.evrinex.marketplace.MarketplaceClient;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PhotoProcessorTest {
	private final ProjectStore store = ProjectStore.getInstance();
	private HomeActivity home;
	private ProjectRecord project;

	@Before
	public void setUp() throws Exception {
		store.setContext(RuntimeEnvironment.getApplication());
		home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		project = store.createNewProject(ProjectStatus.GETTING_PHOTOSHOOT);
		for (int i = 1; i <= 3; i++) {
			File photo = new File(project.getCaptureDirPath(), "Image_" + i + ".jpg");
			try (FileOutputStream out = new FileOutputStream(photo)) {
				Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
			}
			store.savePhoto(project.getProjectId(), 90, false, photo.getName(), photo.getPath());
		}
		shadowOf(home).clearNextStartedActivities();
	}

	// the camera hands a finished capture back to the home screen
	private void finishCapture() {
		home.onActivityResult(1002, Activity.RESULT_OK, new Intent().putExtra("finish_capture", true)
				.putExtra("user_data", project.getProjectId()).putExtra("capture_dir_path", project.getCaptureDirPath()));
	}

	private File thumb() {
		return new File(ProjectStore.getCapturesDirectory(home), project.getProjectId() + "/thumb/thumb.jpg");
	}

	private static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
		assertTrue(done.getAsBoolean());
	}

	@Test
	public void finishedCaptureIsCountedGetsItsTurnedThumbnailAndIsQueuedWhenSignedIn() throws Exception {
		MarketplaceClient.getInstance().saveSession("session", "secure");
		finishCapture();
		await(() -> store.getProject(project.getProjectId()).getRunningState() == RunningState.RUNNING);

		assertEquals(ProjectStatus.NOT_SET, store.getProject(project.getProjectId()).getStatus());
		try (Cursor c = home.getContentResolver().query(ProjectsContract.CONTENT_URI, new String[] { "noofpictures" },
				"projectid = ?", new String[] { project.getProjectId() }, null)) {
			c.moveToFirst();
			assertEquals(3, c.getInt(0));
		}
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(thumb().getPath(), bounds);
		assertEquals(400, bounds.outWidth);
		assertEquals(800, bounds.outHeight);
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(project.getProjectId(), service.getStringExtra("ProjectID"));
	}

	@Test
	public void signedOutCaptureWaitsWhileSignInIsAsked() throws Exception {
		MarketplaceClient.getInstance().clearSession();
		finishCapture();
		await(() -> shadowOf(home).peekNextStartedActivity() != null);

		assertEquals("com.evrinex.marketplace.LoginActivity", shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		assertTrue(home.pendingDataPlanAlert);
		assertTrue(thumb().isFile());
		assertEquals(RunningState.NOT_STARTED, store.getProject(project.getProjectId()).getRunningState());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
	}
}
