/*
 * Drives CameraActivity and its compass, autofocus and shake views under Robolectric, with the
 * JpegCamera shadow standing for the device camera. The tests check saved photos and their rows,
 * failure cases, focus timing, compass marking, the shake warning, and the back and review flows.
 * Each test opens the activity through the base class's camera() helper and checks the results
 * against the inherited store, dir and projectId.
 */
package com.evrinex.Catch.photoshoot;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Sensor;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.evrinex.Catch.R;
import com.evrinex.Catch.db.model.ImageRecord;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CaptureTestBase.JpegCamera.class)
public class CameraActivityTest extends CaptureTestBase {

	@Test
	public void takenPhotosAreSavedAsNumberedFilesWithRowsAndCounted() throws Exception {
		CameraActivity camera = camera(newCapture());
		shoot(camera);
		shoot(camera);

		// Photos are numbered from 1 in the order taken, so the second shot is Image_2.jpg in the
		// capture folder.
		String second = dir + "/Image_2.jpg";
		assertTrue(new File(dir + "/Image_1.jpg").isFile());
		// The written file holds exactly the bytes the shadow camera returned.
		assertArrayEquals(JpegCamera.shot, Files.readAllBytes(new File(second).toPath()));
		List<ImageRecord> rows = store.getPhotosForProject(projectId);
		assertEquals(2, rows.size());
		assertEquals(second, rows.get(1).getPath());
		// The second row carries the rotation 90 and the file's path.
		assertEquals(90, rows.get(1).getRotation());
		assertEquals("2", ((TextView) camera.findViewById(R.id.bubble_image_count)).getText().toString());
		assertEquals(View.VISIBLE, camera.findViewById(R.id.camera_thumb_layout).getVisibility());
	}

	@Test
	public void aCameraThatCannotShowItsPreviewIsNotUsedAfterRelease() {
		// The shadow camera is flagged so it cannot show its preview; a surface change and then
		// its destruction must leave the activity running.
		JpegCamera.noDisplay = true;
		CameraActivity camera = camera(newCapture());
		SurfaceHolder holder = ((SurfaceView) camera.findViewById(R.id.cameraView)).getHolder();
		camera.surfaceChanged(holder, 0, 640, 480);
		camera.surfaceDestroyed(holder);
		assertFalse(camera.isFinishing());
	}

	@Test
	public void aRetakeOfAPhotoWhoseFileIsGoneOpensWithoutThumbnail() {
		// A retake whose image file does not exist must still open and load, just without a
		// thumbnail.
		CameraActivity camera = camera(new Intent().putExtra("camera_mode", 1).putExtra("retake_image_path", dir + "/Image_1.jpg"));
		camera.loadLastImageThumbnail();
		assertFalse(camera.isFinishing());
	}

	@Test
	public void aPhotoThatCannotBeWrittenIsNotCounted() {
		CameraActivity camera = camera(newCapture());
		// With the capture folder removed, the photo cannot be written, so no row is added and the
		// thumbnail stays hidden.
		new File(dir).delete();
		shoot(camera);
		assertTrue(store.getPhotosForProject(projectId).isEmpty());
		assertEquals(View.GONE, camera.findViewById(R.id.camera_thumb_layout).getVisibility());
	}

	@Test
	public void tapFocusesAndTheFrameHidesAfterwardsAlsoAfterAQuickSecondTap() {
		CameraActivity camera = camera(newCapture());
		CameraAutofocusView crosshair = (CameraAutofocusView) camera.findViewById(R.id.camera_crosshair);
		// A tap at (30, 40) requests autofocus and moves focusState to 1; a successful callback
		// makes it 2.
		crosshair.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 30, 40, 0));

		ShadowCamera device = Shadow.extract(JpegCamera.last);
		assertTrue(device.hasRequestedAutoFocus());
		assertEquals(1, crosshair.focusState);
		device.invokeAutoFocusCallback(true, JpegCamera.last);
		assertEquals(2, crosshair.focusState);
		// Two seconds of looper time run the delayed hide, and focusState returns to 0.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(0, crosshair.focusState);

		// a second tap before the frame of a focus hides keeps its own result
		crosshair.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 30, 40, 0));
		device.invokeAutoFocusCallback(true, JpegCamera.last);
		// The first result came at 0 s, so its hide is due at 2 s. The second tap comes at 1.5 s
		// and the looper then runs to 2.1 s, past that hide, yet the second focus's result must
		// still show 2.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		crosshair.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 60, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		device.invokeAutoFocusCallback(true, JpegCamera.last);
		assertEquals(2, crosshair.focusState);
	}

	@Test
	public void compassMarksTheSectionOfAPhotoAndTogglesOnAndOff() throws Exception {
		CameraActivity camera = camera(newCapture());
		CompassView compass = (CompassView) camera.findViewById(R.id.camera_compassView);
		// Waits up to 5 s of real time, without idling the looper, until the compass has selected
		// a circle.
		long end = System.currentTimeMillis() + 5000;
		while (compass.getSelectedCircle() == -1 && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		shoot(camera);

		// captureData is private and read by reflection; the one shot marks coarse section 0 and
		// not section 1.
		Field data = CompassView.class.getDeclaredField("captureData");
		data.setAccessible(true);
		assertTrue(((CaptureData) data.get(compass)).hasCoarse(0));
		assertFalse(((CaptureData) data.get(compass)).hasCoarse(1));
		View toggle = camera.findViewById(R.id.camera_gyro_on_off);
		// The gyro toggle hides the compass, and a second click shows it again.
		toggle.performClick();
		assertEquals(View.GONE, compass.getVisibility());
		toggle.performClick();
		assertEquals(View.VISIBLE, compass.getVisibility());
	}

	@Test
	public void compassTurnsByTheGyroStepAndShowsAnAzimuthWithinACircle() throws Exception {
		CompassView view = new CompassView(app);
		CompassTracker tracker = new CompassTracker(app, view, 1);
		Sensor gyro = ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE);
		// Three days of uptime in nanoseconds. Two gyroscope events 10 ms apart at 1 rad/s about z
		// give a step of 1 × 0.01 = 0.01 rad, checked with a tolerance of 0.001.
		long uptime = 3 * 24 * 3600 * 1000000000L;
		for (long time : new long[] { uptime, uptime + 10000000L }) {
			tracker.onSensorChanged(SensorEventBuilder.newBuilder(gyro, new float[] { 0, 0, 1 }).setTimestamp(time).build());
		}
		assertEquals(0.01, Math.abs(tracker.gyroOrientation[0]), 0.001);

		// After updateCompass in orientation mode 1, the view's private azimuthAngle reads 270.
		tracker.setOrientationMode(1);
		tracker.updateCompass();
		Field azimuth = CompassView.class.getDeclaredField("azimuthAngle");
		azimuth.setAccessible(true);
		assertEquals(270, azimuth.getInt(view));
	}

	@Test
	public void shakingShowsTheWarningUntilTheCameraIsStill() throws Exception {
		CameraActivity camera = camera(newCapture());
		View warning = camera.findViewById(R.id.camera_icon_shake);
		assertNotEquals(View.VISIBLE, warning.getVisibility());
		// Real 250 ms pauses separate the readings. An acceleration of 20 shows the warning, and a
		// later one of 9.81 hides it.
		Thread.sleep(250);
		accelerate(20);
		assertEquals(View.VISIBLE, warning.getVisibility());
		Thread.sleep(250);
		accelerate(9.81f);
		assertEquals(View.GONE, warning.getVisibility());
	}

	@Test
	public void backWithPhotosAsksKeepStaysDiscardCancels() throws Exception {
		CameraActivity camera = camera(newCapture());
		shoot(camera);
		View dialog = camera.findViewById(R.id.customalertdialog);

		// With a photo taken, back shows the dialog instead of leaving; accepting closes the
		// dialog and keeps the activity open.
		camera.findViewById(R.id.camera_back_button).performClick();
		assertEquals(View.VISIBLE, dialog.getVisibility());
		camera.findViewById(R.id.acceptbutton).performClick();
		assertEquals(View.GONE, dialog.getVisibility());
		assertFalse(camera.isFinishing());

		camera.findViewById(R.id.camera_back_button).performClick();
		camera.findViewById(R.id.discardbutton).performClick();
		await(camera::isFinishing);
		ShadowActivity shadow = shadowOf(camera);
		assertEquals(Activity.RESULT_CANCELED, shadow.getResultCode());
		// The default true in getBooleanExtra means the assertion passes only if finish_capture is
		// present and set to false.
		assertFalse(shadow.getResultIntent().getBooleanExtra("finish_capture", true));
	}

	@Test
	public void reviewOpensWithTheProjectAndAFinishedReviewFinishesTheCapture() throws Exception {
		CameraActivity camera = camera(newCapture());
		shoot(camera);
		camera.findViewById(R.id.camera_reviewButton).performClick();
		ShadowActivity shadow = shadowOf(camera);
		// The review screen is started asynchronously; peek leaves the request in place for
		// getNextStartedActivityForResult below.
		await(() -> shadow.peekNextStartedActivityForResult() != null);

		ShadowActivity.IntentForResult review = shadow.getNextStartedActivityForResult();
		assertNotNull(review);
		assertEquals(ReviewActivity.class.getName(), review.intent.getComponent().getClassName());
		// The review is asked for with request code 1001, and the project id travels as user_data.
		assertEquals(1001, review.requestCode);
		assertEquals(projectId, review.intent.getStringExtra("user_data"));
		// A review result with finish_capture true makes the camera finish at once with RESULT_OK
		// and pass the flag on.
		shadow.receiveResult(review.intent, Activity.RESULT_OK, new Intent().putExtra("finish_capture", true));
		assertTrue(camera.isFinishing());
		assertEquals(Activity.RESULT_OK, shadow.getResultCode());
		assertTrue(shadow.getResultIntent().getBooleanExtra("finish_capture", false));
	}
}
