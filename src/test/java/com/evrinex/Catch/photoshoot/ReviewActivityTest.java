/*
 * Robolectric tests of ReviewActivity over a project filled by photos(). They cover the one-time
 * info screen, the grid with its photo-count title, opening a photo in detail and dropping a late
 * load, and deletion. They also cover a retake through a real CameraActivity backed by the
 * JpegCamera shadow, and submit being refused at 7 and 71 photos but accepted at 8. Every
 * ReviewActivity and CameraActivity is started through the base class, so it is paused after the
 * test.
 */
package com.evrinex.Catch.photoshoot;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrinex.Catch.R;
import com.evrinex.Catch.db.model.ImageRecord;
import com.evrinex.Catch.support.AppPreferences;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * JpegCamera must be listed here for its shot bytes to reach CameraActivity in the retake test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CaptureTestBase.JpegCamera.class)
public class ReviewActivityTest extends CaptureTestBase {

	private ReviewActivity review() {
		// Uses the same extras as newCapture(), except camera_mode.
		return start(ReviewActivity.class, new Intent().putExtra("capture_dir_path", dir).putExtra("user_data", projectId));
	}

	private String title(Activity activity) {
		// Reads the screen title from the TextView with id home.
		return ((TextView) activity.findViewById(R.id.home)).getText().toString();
	}

	private ReviewActivity detailOfLast(int count) throws Exception {
		photos(count);
		// Marking the info screen as seen makes the activity open straight on the grid.
		AppPreferences.setInfoScreenDisplayed(true, app);
		ReviewActivity review = review();
		GridView grid = (GridView) review.findViewById(R.id.photoreview_gridview);
		// Clicks the last photo, with position and id both count - 1. For two photos that is
		// position 1, the file Image_2.jpg.
		grid.performItemClick(null, count - 1, count - 1);
		shadowOf(Looper.getMainLooper()).idle();
		return review;
	}

	@Test
	public void infoScreenShowsOnceThenTheGridOfTheCapturesPhotos() throws Exception {
		photos(3);
		ReviewActivity first = review();
		assertEquals(app.getString(R.string.text_photo_review), title(first));
		assertEquals(app.getText(R.string.capture_info_text).toString(),
				((TextView) first.findViewById(R.id.info_body)).getText().toString());
		// Dismisses the info screen, after which the title switches to the photo count.
		first.findViewById(R.id.submit).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("3 photos", title(first));

		// A second activity opens straight on the grid, with the same title and an adapter of
		// three photos.
		ReviewActivity again = review();
		assertEquals("3 photos", title(again));
		assertEquals(3, ((GridView) again.findViewById(R.id.photoreview_gridview)).getAdapter().getCount());
	}

	@Test
	public void aPhotoOpensInDetail() throws Exception {
		ReviewActivity review = detailOfLast(2);
		assertEquals(app.getString(R.string.text_retake), title(review));
		ImageView image = (ImageView) review.findViewById(R.id.photoreview_detail_image);
		// await keeps idling the main looper until the decoded bitmap is set on the view.
		await(() -> image.getDrawable() != null);
		assertNotNull(image.getDrawable());
	}

	@Test
	public void aPhotoLoadingAfterTheUserLeftItsDetailIsDropped() throws Exception {
		ReviewActivity review = detailOfLast(2);
		PhotoDetailFragment detail = (PhotoDetailFragment) review.getSupportFragmentManager().findFragmentById(R.id.content_frame);
		review.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		// A load that finishes after back was pressed must leave the review on its grid title
		// rather than bring the detail back.
		detail.loadBitmap();
		assertEquals("2 photos", title(review));
	}

	@Test
	public void deleteRemovesTheRowAndTheFile() throws Exception {
		ReviewActivity review = detailOfLast(2);
		review.findViewById(R.id.pd_button_delete).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		// Confirming the dialog deletes Image_2.jpg, the photo that detailOfLast opened.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		String path = dir + "/Image_2.jpg";
		assertFalse(new File(path).exists());
		assertNull(store.getPhotoByPath(path));
		assertEquals(1, store.getPhotosForProject(projectId).size());
		assertEquals(app.getString(R.string.text_image_deleted), ShadowToast.getTextOfLatestToast());
		assertEquals("1 photo", title(review));
	}

	@Test
	public void retakeReplacesTheSameFileAndRow() throws Exception {
		ReviewActivity review = detailOfLast(2);
		review.findViewById(R.id.pd_button_retake).performClick();
		// Retake starts the camera for result with request code 1003 and camera_mode 1.
		ShadowActivity.IntentForResult retake = shadowOf(review).getNextStartedActivityForResult();
		assertEquals(1003, retake.requestCode);
		assertEquals(1, retake.intent.getIntExtra("camera_mode", 0));

		// A smaller 32x24 shot lets the file on disk be told apart from the 64x48 bytes that
		// photos() wrote.
		JpegCamera.shot = jpeg(32, 24);
		CameraActivity camera = camera(retake.intent);
		shoot(camera);
		// The camera finishes only after its save has returned, which may take several looper
		// rounds.
		await(camera::isFinishing);
		String path = dir + "/Image_2.jpg";
		assertArrayEquals(JpegCamera.shot, Files.readAllBytes(new File(path).toPath()));
		// There are still two rows, and the second keeps the same path, so the retake overwrote
		// the photo rather than adding one.
		assertEquals(2, store.getPhotosForProject(projectId).size());
		ImageRecord row = store.getPhotosForProject(projectId).get(1);
		assertEquals(path, row.getPath());
		assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());

		// Delivers the camera's result back to the review, as the platform would.
		shadowOf(review).receiveResult(retake.intent, Activity.RESULT_OK, shadowOf(camera).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(app.getString(R.string.text_retake), title(review));
	}

	/**
	 * Submits a count outside the accepted range and expects an alert with the given title while
	 * the activity stays open.
	 */
	private void assertSubmitRefused(int count, int titleId) throws Exception {
		photos(count);
		AppPreferences.setInfoScreenDisplayed(true, app);
		ReviewActivity review = review();
		review.findViewById(R.id.submit).performClick();
		AlertDialog alert = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(titleId), shadowOf(alert).getTitle().toString());
		assertFalse(review.isFinishing());
	}

	@Test
	public void submitRefusesFewerThanEightPhotos() throws Exception {
		assertSubmitRefused(7, R.string.photoreview_not_enough_title);
	}

	@Test
	public void submitRefusesMoreThanSeventyPhotos() throws Exception {
		assertSubmitRefused(71, R.string.photoreview_maximum_limit_title);
	}

	@Test
	public void submitWithEightPhotosFinishesTheCapture() throws Exception {
		photos(8);
		AppPreferences.setInfoScreenDisplayed(true, app);
		ReviewActivity review = review();
		review.findViewById(R.id.submit).performClick();
		// With eight photos, submit finishes the activity with RESULT_OK and finish_capture set to
		// true.
		assertTrue(review.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(review).getResultCode());
		assertTrue(shadowOf(review).getResultIntent().getBooleanExtra("finish_capture", false));
	}
}
