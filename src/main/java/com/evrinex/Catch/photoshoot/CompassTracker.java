/*
 * Fuses gyroscope, accelerometer and magnetometer readings into an orientation, and uses it to
 * drive a CompassView and the capture bookkeeping. Sensor callbacks keep accelOrientation from the
 * accelerometer and magnetometer, and integrate gyro rates into rotationMatrix and
 * gyroOrientation. An OrientationTask on a Timer, begun by start, blends these into
 * fusedOrientation and calls updateCompass, which sets the view's azimuth and pitch according to
 * orientationMode and screen orientation. addCapture files a path into the CaptureData shared with
 * the view, at the section for the current heading. Accelerometer events also feed a shake
 * detector that reports to a MotionListener.
 */
package com.evrinex.Catch.photoshoot;

import android.content.Context;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.Timer;

/**
 * Compass tracker that uses sensors to determine current orientation.
 */
public class CompassTracker implements SensorEventListener {
	private MotionListener listener;
	/**
	 * Nanosecond timestamp of the previous gyro event; 0 means no event yet, so the first event
	 * adds no rotation.
	 */
	private long lastGyroTimestamp;

	/**
	 * Latest magnetometer vector; it stays zero until the first magnetic event arrives.
	 */
	private float[] geomagnetic = new float[3];
	private float[] gravity = new float[3];
	private float[] gyroValues = new float[3];
	/**
	 * Package-visible so OrientationTask can replace it with the fused orientation each tick and
	 * remove gyro drift; it starts as identity.
	 */
	float[] rotationMatrix = new float[9];
	float[] gyroOrientation = new float[3];
	private SensorManager sensorManager = null;
	/**
	 * Azimuth, pitch and roll in radians from accelerometer plus magnetometer; it keeps its last
	 * value when no rotation matrix can be formed.
	 */
	float[] accelOrientation = new float[3];
	/**
	 * Output of the fusion in OrientationTask, in radians; every degree getter reads from here.
	 */
	float[] fusedOrientation = new float[3];
	private float[] rotationMatrixR = new float[9];

	/**
	 * Cleared after the first gyro event, which seeds rotationMatrix from accelOrientation.
	 */
	private boolean firstGyroSample = true;
	private Timer timer = new Timer();
	/**
	 * Stays -1 until setOrientationMode is called; no branch in updateCompass matches -1, so only
	 * the section angle is pushed then.
	 */
	private int orientationMode = -1;
	private CaptureData captureData;
	private int screenOrientation;
	private CompassView compassView;
	/**
	 * Decaying sum of changes in acceleration magnitude, compared against 0.30 to decide shaking.
	 */
	private float shakeLevel;
	private float currentAccel;
	private float previousAccel;
	private long lastUpdateTime;
	
	DecimalFormat angleFormat = new DecimalFormat("#.##");
	public Handler handler = new Handler();

	public CompassTracker(Context context, CompassView compassView, int screenOrientation) {
		angleFormat.setRoundingMode(RoundingMode.HALF_UP);
		angleFormat.setMaximumFractionDigits(3);
		angleFormat.setMinimumFractionDigits(3);

		gyroOrientation[0] = 0.0f;
		gyroOrientation[1] = 0.0f;
		gyroOrientation[2] = 0.0f;

		rotationMatrix[0] = 1.0f;
		rotationMatrix[1] = 0.0f;
		rotationMatrix[2] = 0.0f;
		rotationMatrix[3] = 0.0f;
		rotationMatrix[4] = 1.0f;
		rotationMatrix[5] = 0.0f;
		rotationMatrix[6] = 0.0f;
		rotationMatrix[7] = 0.0f;
		rotationMatrix[8] = 1.0f;

		initialize(context, compassView, screenOrientation);
	}

	/**
	 * Adds an offset and wraps once into 0..359, assuming angle is 0..359 and value is within
	 * -360..359; for example, 30 + -90 = -60 becomes 300, and 350 + 180 = 530 becomes 170.
	 */
	private int calculateAngle(int angle, int value) {
		int sum = angle + value;
		if (sum >= 360) {
			return sum - 360;
		}
		if (sum < 0) {
			return sum + 360;
		}
		return sum;
	}

	private void initialize(Context context, CompassView compassView, int screenOrientation) {
		this.compassView = compassView;
		sensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
		captureData = new CaptureData();
		this.compassView.setCaptureData(captureData);
		this.screenOrientation = screenOrientation;

		shakeLevel = 0.00f;
		// Both magnitudes start at standard gravity, so the first sample's change is measured
		// against a device at rest.
		currentAccel = SensorManager.GRAVITY_EARTH;
		previousAccel = SensorManager.GRAVITY_EARTH;
		lastUpdateTime = 0;

	}

	/**
	 * Called when accelerometer is triggered
	 * 
	 * @param se
	 *            the sensor event
	 */
	private void detectShake(SensorEvent se) {
		final long SAMPLE_TIME_MS = 200;

		if (se.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
			long currentTime = System.currentTimeMillis();
			// Samples at most once per 200 ms; faster accelerometer events are ignored here.
			if (currentTime - lastUpdateTime > SAMPLE_TIME_MS) {
				float x = se.values[0];
				float y = se.values[1];
				float z = se.values[2];
				previousAccel = currentAccel;
				// Magnitude of the acceleration vector, so the test does not depend on device
				// orientation.
				currentAccel = (float)Math.sqrt(x * x + y * y + z * z);
				// Each step keeps 90% of the old level and adds the new change. For example, going
				// from 9.81 to 10.5 gives 0.69, which counts as shaking. With no further change it
				// decays to 0.62, 0.56 and so on until it falls below 0.30.
				shakeLevel = 0.9f * shakeLevel + (currentAccel - previousAccel);
				
				boolean isShaking = (shakeLevel > 0.30f) ? true : false;
				
				// The listener is called on every sample, not only when the shaking state changes.
				if (listener != null) {
					listener.onMotionChanged(isShaking);
				}

				lastUpdateTime = currentTime;
			}
		}

	}

	/**
	 * Turns an angular-velocity vector into a quaternion (x, y, z, w) rotating by length *
	 * timeFactor about its direction. The caller passes half the time step, so sin and cos are
	 * taken of the half angle.
	 */
	private void axisAngleToQuat(float[] axis, float[] quat, float timeFactor) {
		final float[] normAxis = new float[3];

		// Axis is magnitude for speed. Obtain direction
		// Use that as the raw axis
		//
		// Normalize raw axis
		//

		float length = (float)Math.sqrt(axis[0] * axis[0] + axis[1] * axis[1] + axis[2] * axis[2]);
		// Below this length the axis stays zero, so the result is (0, 0, 0, cos) and the division
		// by a near-zero length is avoided.
		if (length > 0.000000001f) {
			normAxis[0] = axis[0] / length;
			normAxis[1] = axis[1] / length;
			normAxis[2] = axis[2] / length;
		}

		// build quaterian from kinematic equations for constant angular
		// acceleration
		// This uses sin, cos functions which are computationally expensive
		//

		float angularDistance = length * timeFactor;
		float sin = (float)Math.sin(angularDistance);
		float cos = (float)Math.cos(angularDistance);
		quat[0] = normAxis[0] * sin;
		quat[1] = normAxis[1] * sin;
		quat[2] = normAxis[2] * sin;
		quat[3] = cos;
	}

	/**
	 * Builds a row-major 3x3 matrix from azimuth, pitch and roll: euler[0] drives rz, euler[1]
	 * drives rx and euler[2] drives ry.
	 */
	float[] eulerToMatrix(float[] euler) {
		float[] rx = new float[9];
		float[] ry = new float[9];
		float[] rz = new float[9];

		float sina = (float)Math.sin(euler[1]);
		float cosa = (float)Math.cos(euler[1]);

		float sinb = (float)Math.sin(euler[2]);
		float cosb = (float)Math.cos(euler[2]);

		float sinc = (float)Math.sin(euler[0]);
		float cosc = (float)Math.cos(euler[0]);

		rx[0] = 1;
		rx[1] = 0;
		rx[2] = 0;
		rx[3] = 0;
		rx[4] = cosa;
		rx[5] = sina;
		rx[6] = 0;
		rx[7] = -sina;
		rx[8] = cosa;

		ry[0] = cosb;
		ry[1] = 0;
		ry[2] = sinb;
		ry[3] = 0;
		ry[4] = 1;
		ry[5] = 0;
		ry[6] = -sinb;
		ry[7] = 0;
		ry[8] = cosb;

		rz[0] = cosc;
		rz[1] = sinc;
		rz[2] = 0;
		rz[3] = -sinc;
		rz[4] = cosc;
		rz[5] = 0;
		rz[6] = 0;
		rz[7] = 0;
		rz[8] = 1;

		// The product order is rz * (rx * ry); changing it changes the resulting rotation.
		return multiply(rz, multiply(rx, ry));
	}

	/**
	 * Row-major 3x3 product m1 * m2 into a new array; neither input is modified.
	 */
	private float[] multiply(float[] m1, float[] m2) {
		float[] result = new float[9];

		result[0] = m1[0] * m2[0] + m1[1] * m2[3] + m1[2] * m2[6];
		result[1] = m1[0] * m2[1] + m1[1] * m2[4] + m1[2] * m2[7];
		result[2] = m1[0] * m2[2] + m1[1] * m2[5] + m1[2] * m2[8];

		result[3] = m1[3] * m2[0] + m1[4] * m2[3] + m1[5] * m2[6];
		result[4] = m1[3] * m2[1] + m1[4] * m2[4] + m1[5] * m2[7];
		result[5] = m1[3] * m2[2] + m1[4] * m2[5] + m1[5] * m2[8];

		result[6] = m1[6] * m2[0] + m1[7] * m2[3] + m1[8] * m2[6];
		result[7] = m1[6] * m2[1] + m1[7] * m2[4] + m1[8] * m2[7];
		result[8] = m1[6] * m2[2] + m1[7] * m2[5] + m1[8] * m2[8];

		return result;
	}

	/**
	 * Called when the gyro is triggered
	 * 
	 * @param event
	 *            the sensor event
	 */
	private void handleGyro(SensorEvent event) {

		if (accelOrientation != null) {
			// initialisation of the gyroscope based rotation matrix
			//
			if (firstGyroSample) {
				// Convert the accelerometer orientation into a rotation matrix
				// which is then used to initialize the orientation matrix
				//

				float[] initMatrix = eulerToMatrix(accelOrientation);

				float[] test = new float[3];
				SensorManager.getOrientation(initMatrix, test);

				// rotationMatrix is still identity at this point, so the product is simply the
				// accelerometer-based matrix.
				rotationMatrix = multiply(rotationMatrix, initMatrix);
				firstGyroSample = false;
			}

			// This is where the gyro fits in
			float[] deltaVector = new float[4];
			// On the first gyro event there is no previous timestamp, so deltaVector stays all
			// zeros.
			if (lastGyroTimestamp != 0) {
				// Converts the nanosecond difference to seconds; for example, 5,000,000 ns gives
				// 0.005 s.
				final float dT = (event.timestamp - lastGyroTimestamp) * 0.000000001f;
				System.arraycopy(event.values, 0, gyroValues, 0, 3);
				axisAngleToQuat(gyroValues, deltaVector, dT / 2.0f);
			}

			// Stored after use, so the next event measures its interval from this one.
			lastGyroTimestamp = event.timestamp;

			// Matrix multiply the rotation matrix
			float[] deltaMatrix = new float[9];
			SensorManager.getRotationMatrixFromVector(deltaMatrix, deltaVector);

			// Adds this step's rotation to the running orientation matrix. OrientationTask later
			// replaces the matrix with the fused one.
			rotationMatrix = multiply(rotationMatrix, deltaMatrix);

			// Estimation of the orientation based on the gyro
			SensorManager.getOrientation(rotationMatrix, gyroOrientation);
		}
	}

	/**
	 * Gets the orientation when accelerometer is triggered
	 */
	private void updateAccelOrientation() {
		// update DCM accelerometer estimation
		boolean success = SensorManager.getRotationMatrix(rotationMatrixR, null, gravity, geomagnetic);
		// getRotationMatrix can fail, for example when gravity is near zero; accelOrientation then
		// keeps its previous value.
		if (success)
			SensorManager.getOrientation(rotationMatrixR, accelOrientation);
	}

	/**
	 * Do not call externally
	 */
	final void updateCompass() {

		// Runs from the OrientationTask timer thread after each fusion step.
		int azimuth = getAzimuthDegrees();

		// orientationMode 1-4 as set by setOrientationMode
		if (orientationMode == 1) {

			// Each mode shifts the displayed heading by its own offset (-90, 0, -270 or 180) and
			// picks pitch or roll, depending on screen orientation, as the tilt shown.
			azimuth = calculateAngle(azimuth, -90);
			if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
				int pitch = getPitchDegrees();
				compassView.setPitchAngle(pitch);
			} else if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
				int roll = getRollDegrees();
				// Mirrors positive roll; for example, 30 becomes 330, while 0 stays 0.
				if (roll > 0) {
					roll = 360 - roll;
				}
				compassView.setPitchAngle(roll);
			}

			compassView.setAzimuthAngle(azimuth);

		} else if (orientationMode == 3) {

			azimuth = calculateAngle(azimuth, 0);

			if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
				int roll = getRollDegrees();
				compassView.setPitchAngle(roll);
			} else if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
				int pitch = getPitchDegrees();
				compassView.setPitchAngle(pitch);
			}
			

			compassView.setAzimuthAngle(azimuth);

		} else if (orientationMode == 2) {
			azimuth = calculateAngle(azimuth, -270);
			if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
				int pitch = getPitchDegrees();
				// Mirrors positive pitch the same way as the roll branch; for example, 45 becomes
				// 315.
				if (pitch > 0) {
					pitch = 360 - pitch;
				}
				compassView.setPitchAngle(pitch);
			} else if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
				int roll = getRollDegrees();
				compassView.setPitchAngle(roll);
			}

			compassView.setAzimuthAngle(azimuth);

		} else if (orientationMode == 4) {
			azimuth = calculateAngle(azimuth, 180);

			if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
				int roll = getRollDegrees();
				if (roll > 0) {
					roll = 360 - roll;
				}
				compassView.setPitchAngle(roll);
			} else if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
				int pitch = getPitchDegrees();
				if (pitch > 0) {
					pitch = 360 - pitch;
				}
				compassView.setPitchAngle(pitch);
			}

			compassView.setAzimuthAngle(azimuth);

		}

		// Update captured segments
		compassView.setCurrentSection(getSectionAngle());
	}

	private int getPitchDegrees() {
		// Radians to degrees, truncated toward zero, then shifted into 0..359; for example, -0.5
		// rad gives -28, which becomes 332.
		int pitch = (int)(fusedOrientation[1] * 180.0f / Math.PI);
		if (pitch < 0)
			pitch += 360;
		return pitch;
	}

	private int getRollDegrees() {
		int roll = (int)(fusedOrientation[2] * 180.0f / Math.PI);
		if (roll < 0)
			roll += 360;
		return roll;
	}

	/**
	 * Uses offsets per mode (0, 180, 90, 270) that differ from the display offsets in
	 * updateCompass; any other mode returns the raw azimuth.
	 */
	private int getSectionAngle() {
		int azimuthDegrees = getAzimuthDegrees();
		int sectionAngle = azimuthDegrees;
		switch (orientationMode) {
		case 1:
			sectionAngle = calculateAngle(azimuthDegrees, 0);
			break;
		case 2:
			sectionAngle = calculateAngle(azimuthDegrees, 180);
			break;
		case 3:
			sectionAngle = calculateAngle(azimuthDegrees, 90);
			break;
		case 4:
			sectionAngle = calculateAngle(azimuthDegrees, 270);
			break;
		}
		return sectionAngle;

	}

	public void pruneCaptures() {
		if (captureData != null) {
			captureData.removeInvalid();
		}
	}

	public void setOrientationMode(int orientationMode) {
		this.orientationMode = orientationMode;
	}

	public void setMotionListener(MotionListener listener) {
		this.listener = listener;
	}

	public void addCapture(String filePath) {

		int sectionAngle = getSectionAngle();
		// Circle 2 files the path under a 20-degree coarse section and circle 1 under a 60-degree
		// fine section. Any other value records nothing but still redraws the view.
		if (compassView.getSelectedCircle() == 2) {
			int index = CaptureData.toCoarseIndex(sectionAngle);
			captureData.addCoarse(index, filePath);
		} else if (compassView.getSelectedCircle() == 1) {
			int index = CaptureData.toFineIndex(sectionAngle);
			captureData.addFine(index, filePath);
		}

		// Redraw so the view, which shares this CaptureData, shows the new capture.
		compassView.invalidate();
	}

	public int getAzimuthDegrees() {

		// Fused azimuth in radians converted to whole degrees in 0..359, truncated toward zero.
		int angle = (int)(fusedOrientation[0] * 180.0f / Math.PI);
		if (angle < 0) {
			angle += 360;
		}

		return angle;
	}

	public void start() {
		sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_FASTEST);
		sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE),
				SensorManager.SENSOR_DELAY_FASTEST);
		sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD),
				SensorManager.SENSOR_DELAY_FASTEST);

		// Start sensor polling timer
		timer.cancel();
		// A cancelled Timer cannot take new tasks, so a fresh one is made on each start.
		timer = new Timer();
		// Fusion begins after a one-second delay and then runs every 10 ms.
		timer.scheduleAtFixedRate(new OrientationTask(this), 1000, 10);
	}

	public void stop() {
		sensorManager.unregisterListener(this);

		timer.cancel();

	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		switch (event.sensor.getType()) {
		case Sensor.TYPE_GYROSCOPE:
			handleGyro(event);
			break;

		case Sensor.TYPE_ACCELEROMETER:
			// Gravity is copied before updateAccelOrientation, which pairs it with the latest
			// magnetic reading.
			System.arraycopy(event.values, 0, gravity, 0, 3);
			updateAccelOrientation();

			detectShake(event);
			
			break;

		// Magnetic events only store the vector; it is used on the next accelerometer event.
		case Sensor.TYPE_MAGNETIC_FIELD:
			System.arraycopy(event.values, 0, geomagnetic, 0, 3);
			break;
		}

	}
}
