/*
 * Robolectric tests of FailureReviewActivity for a project in CAPTURE_FAILURE with one two-byte
 * Image_1.jpg. The activity opens on a summary page, and next moves it to a copy page. There, copy
 * writes the photos to a per-project folder under external storage and deletes the project. When
 * the copy cannot be written, the capture is kept. Don't copy only deletes, back from the copy
 * page returns to the summary, and back from the summary finishes with OK.
 */
package com.evrinex.Catch.processingpanel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.evrinex.Catch.R;
import com.evrinex.Catch.db.model.ProjectRecord;
import com.evrinex.Catch.db.model.ProjectStatus;
import com.evrinex.Catch.db.model.ProjectStore;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FailureReviewActivityTest {
	private ProjectRecord project;
	private FailureReviewActivity activity;

	@Before
	public void setUp() throws Exception {
		ProjectStore.getInstance().setContext(RuntimeEnvironment.getApplication());
		project = ProjectStore.getInstance().createNewProject(ProjectStatus.CAPTURE_FAILURE);
		// Two known bytes let the copy be compared byte for byte.
		Files.write(new File(project.getCaptureDirPath(), "Image_1.jpg").toPath(), new byte[] { 7, 8 });
		// This activity reads the project id as capture_id, not as user_data like the photoshoot
		// screens.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FailureReviewActivity.class)
				.putExtra("capture_dir_path", project.getCaptureDirPath()).putExtra("capture_id", project.getProjectId());
		activity = Robolectric.buildActivity(FailureReviewActivity.class, intent).setup().get();
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
		// Idles the main looper so the work a click posts, such as a page change, runs before the
		// asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void summaryThenCopyPutsThePhotosInThePicturesFolderAndDeletesTheCapture() throws Exception {
		assertEquals(activity.getString(R.string.text_uh_oh), text(R.id.home));
		assertEquals(activity.getString(R.string.catch_queue_info_text), text(R.id.info_starting_para));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.next).getVisibility());

		click(R.id.next);
		assertEquals(activity.getString(R.string.text_copy_photos), text(R.id.home));
		// On the copy page, next is hidden but keeps its place in the layout.
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.next).getVisibility());
		click(R.id.cq_cp_button_copy);

		// The copy is expected at external storage/Catch/<projectId>/Image_1.jpg.
		File copy = new File(Environment.getExternalStorageDirectory(), "Catch/" + project.getProjectId() + "/Image_1.jpg");
		assertArrayEquals(new byte[] { 7, 8 }, Files.readAllBytes(copy.toPath()));
		// The copied file is also handed to the media scanner.
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(copy.getPath()));
		// After a successful copy, both the project row and its capture directory are gone.
		assertNull(ProjectStore.getInstance().getProject(project.getProjectId()));
		assertFalse(new File(project.getCaptureDirPath()).exists());
		assertEquals(activity.getString(R.string.text_photos_copied_catch_deleted), ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void copyThatFailsKeepsTheCaptureAndSaysSo() throws Exception {
		// a file where the Catch folder would go: the photos cannot be written
		Files.write(new File(Environment.getExternalStorageDirectory(), "Catch").toPath(), new byte[] { 1 });
		click(R.id.next);
		click(R.id.cq_cp_button_copy);

		// A failed copy deletes nothing: the row and the source photo stay, and the activity stays
		// open with an error toast.
		assertNotNull(ProjectStore.getInstance().getProject(project.getProjectId()));
		assertTrue(new File(project.getCaptureDirPath(), "Image_1.jpg").exists());
		assertEquals(activity.getString(R.string.error_text_photos_not_copied), ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void backReturnsToTheSummaryAndDontCopyOnlyDeletes() {
		click(R.id.next);
		// Back on the copy page returns to the summary rather than finishing the activity.
		activity.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(activity.getString(R.string.text_uh_oh), text(R.id.home));

		click(R.id.next);
		// Don't copy deletes the project without writing anything to external storage.
		click(R.id.cq_cp_button_dont_copy);
		assertNull(ProjectStore.getInstance().getProject(project.getProjectId()));
		assertFalse(new File(Environment.getExternalStorageDirectory(), "Catch/" + project.getProjectId()).exists());
		assertEquals(activity.getString(R.string.text_catch_deleted), ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void backFromTheSummaryFinishesWithOk() {
		// Back on the summary page finishes the activity with RESULT_OK.
		activity.onBackPressed();
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertTrue(activity.isFinishing());
	}
}
