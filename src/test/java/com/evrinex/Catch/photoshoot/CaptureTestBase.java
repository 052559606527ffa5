/*
 * Shared Robolectric setup for the photoshoot tests. Before each test it creates a fresh project
 * in GETTING_PHOTOSHOOT state, registers an accelerometer, turns on the compass, gyroscope and
 * accelerometer features, and resets the JpegCamera statics. Subclasses start activities through
 * start(), which records every controller so pauseAll can pause the unfinished ones afterwards.
 * camera() opens a CameraActivity and gives it its surface and a gravity reading, and shoot() then
 * drives the button, the focus callback and the save queue. photos() writes Image_N files and
 * their rows directly, with no camera involved. The shadow takes effect only in test classes that
 * list it in their @Config shadows.
 */
package com.evrinex.Catch.photoshoot;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.evrinex.Catch.R;
import com.evrinex.Catch.db.model.ProjectRecord;
import com.evrinex.Catch.db.model.ProjectStatus;
import com.evrinex.Catch.db.model.ProjectStore;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

/** A capture as the queue panel starts it: a new project, the camera with its sensors, real JPEG shots. */
public abstract class CaptureTestBase {
	/** The device camera: Robolectric's, but its shots are real JPEG bytes. */
	@Implements(Camera.class)
	public static class JpegCamera extends ShadowCamera {
		/**
		 * Holds the Camera from the most recent autoFocus call, and shoot() extracts its shadow
		 * from it. It is reset to null before each test, so the capture button click must reach
		 * autoFocus before shoot() reads it.
		 */
		static Camera last;
		/**
		 * These bytes go to every JPEG callback and are also written by photos(). A test can swap
		 * them to tell a later shot apart, such as 32x24 against the default 64x48.
		 */
		static byte[] shot;
		/**
		 * When true, setPreviewDisplay throws as a device does when the preview cannot attach. It
		 * is reset to false before each test.
		 */
		static boolean noDisplay;
		@RealObject Camera real;

		@Implementation
		protected void autoFocus(Camera.AutoFocusCallback callback) {
			// Records the real Camera before delegating, so the test can reach this very instance
			// after the click.
			last = real;
			super.autoFocus(callback);
		}

		/** With noDisplay, the device's IOException, thrown past the shadow's signature. */
		@Implementation
		protected void setPreviewDisplay(SurfaceHolder holder) {
			if (noDisplay) {
				// raise lets a checked IOException escape an override that declares none. Its type
				// argument is RuntimeException, so the compiler treats the call as unchecked.
				JpegCamera.<RuntimeException>raise(new IOException("no display"));
			}
			super.setPreviewDisplay(holder);
		}

		@SuppressWarnings("unchecked")
		private static <T extends Throwable> void raise(Throwable e) throws T {
			// The cast is erased at runtime, so the original IOException is thrown unchanged.
			throw (T) e;
		}

		/** As a device's: a released camera refuses calls. */
		@Implementation
		protected void stopPreview() {
			// isReleased comes from ShadowCamera and becomes true once release() has been called
			// on this camera.
			if (isReleased()) {
				throw new RuntimeException("Method called after release()");
			}
			super.stopPreview();
		}

		@Implementation
		protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
			// The shutter callback fires first, then the JPEG callback, both synchronously on the
			// calling thread. The raw callback is never invoked, and shutter must not be null.
			shutter.onShutter();
			jpeg.onPictureTaken(shot, real);
		}
	}

	final Application app = RuntimeEnvironment.getApplication();
	final ProjectStore store = ProjectStore.getInstance();
	/**
	 * Holds the controllers from start(), in start order, and pauseAll walks them after each test.
	 */
	final List<ActivityController<?>> started = new ArrayList<>();
	/**
	 * This id and capture directory belong to the project made in setUpCapture. newCapture, photos
	 * and the subclasses build their intents and file paths from them.
	 */
	String projectId;
	String dir;

	@Before
	public void setUpCapture() throws Exception {
		// The store needs the application context before it can create projects.
		store.setContext(app);
		ProjectRecord project = store.createNewProject(ProjectStatus.GETTING_PHOTOSHOOT);
		projectId = project.getProjectId();
		dir = project.getCaptureDirPath();
		JpegCamera.last = null;
		// The default shot is an all-black 64x48 JPEG.
		JpegCamera.shot = jpeg(64, 48);
		JpegCamera.noDisplay = false;
		// accelerate() sends its events from the default accelerometer, which exists only once a
		// sensor of that type is registered here.
		shadowOf(sensors()).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		for (String feature : new String[] { PackageManager.FEATURE_SENSOR_COMPASS,
				PackageManager.FEATURE_SENSOR_GYROSCOPE, PackageManager.FEATURE_SENSOR_ACCELEROMETER }) {
			shadowOf(app.getPackageManager()).setSystemFeature(feature, true);
		}
	}

	@After
	public void pauseAll() {
		// Activities that have already finished are skipped, and the rest are paused.
		for (ActivityController<?> controller : started) {
			if (!controller.get().isFinishing()) {
				controller.pause();
			}
		}
	}

	static byte[] jpeg(int width, int height) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// A new TYPE_INT_RGB image is all zeros, so the result is a valid black JPEG of the given
		// size.
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", out);
		return out.toByteArray();
	}

	SensorManager sensors() {
		return (SensorManager) app.getSystemService(Activity.SENSOR_SERVICE);
	}

	void accelerate(float y) {
		// Sends one reading, with y as its only nonzero axis, to every registered listener.
		// camera() passes GRAVITY_EARTH, about 9.81.
		shadowOf(sensors()).sendSensorEventToListeners(SensorEventBuilder.newBuilder(
				sensors().getDefaultSensor(Sensor.TYPE_ACCELEROMETER), new float[] { 0, y, 0 }).build());
	}

	<T extends Activity> T start(Class<T> type, Intent intent) {
		// setup() takes the activity through create, start, resume and visible. setClass changes
		// the caller's intent itself to target the given type.
		ActivityController<T> controller = Robolectric.buildActivity(type, intent.setClass(app, type)).setup();
		started.add(controller);
		return controller.get();
	}

	/** The camera as ProjectListFragment starts it (mode 0) or PhotoDetailFragment (mode 1), held upright. */
	CameraActivity camera(Intent intent) {
		CameraActivity camera = start(CameraActivity.class, intent);
		// No real surface is created under Robolectric, so the surface callback is invoked by hand
		// with the camera view's holder.
		camera.surfaceCreated(((SurfaceView) camera.findViewById(R.id.cameraView)).getHolder());
		accelerate(SensorManager.GRAVITY_EARTH);
		return camera;
	}

	Intent newCapture() {
		// The project id travels as user_data, and ReviewActivity is started with the same
		// capture_dir_path and user_data extras.
		return new Intent().putExtra("camera_mode", 0).putExtra("capture_dir_path", dir).putExtra("user_data", projectId);
	}

	/** Presses the capture button; the camera focuses and shoots; waits for the save. */
	void shoot(CameraActivity camera) {
		camera.findViewById(R.id.camera_captureButton).performClick();
		// JpegCamera.last was set by the autoFocus that the click triggered.
		ShadowCamera device = Shadow.extract(JpegCamera.last);
		// The focus callback is fired, with success, only when the activity asked for focus.
		if (device.hasRequestedAutoFocus()) {
			device.invokeAutoFocusCallback(true, JpegCamera.last);
		}
		// Waits for the activity's save queue to drain, then idles the main looper to run whatever
		// the save posted back.
		camera.mQueue.waitForEmpty();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds (work handed to threads comes back through it). */
	static void await(BooleanSupplier condition) throws InterruptedException {
		// Polls at most 500 times, 10 ms apart, for about 5 s in all. It returns silently even if
		// the condition never holds, so callers assert on their own.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Photos of the capture as the camera leaves them: Image_N.jpg files and their rows. */
	String photos(int count) throws Exception {
		// Each file gets the current shot bytes and a row saved with 90 and false. The method
		// returns the last path, so a count of 3 gives dir/Image_3.jpg, and a count below 1 gives
		// null.
		String path = null;
		for (int i = 1; i <= count; i++) {
			path = dir + "/Image_" + i + ".jpg";
			Files.write(new File(path).toPath(), JpegCamera.shot);
			store.savePhoto(projectId, 90, false, "Image_" + i + ".jpg", path);
		}
		return path;
	}
}
