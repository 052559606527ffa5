package com.evrinex.Catch.photoshoot;

import java.util.TimerTask;

/**
 * Runs every 10 ms on the Timer thread. It blends gyro orientation with accelerometer and magnetic
 * orientation, then writes the result back into the tracker.
 */
class OrientationTask extends TimerTask {			
	final CompassTracker tracker;

	OrientationTask(CompassTracker tracker) {
		super();
		this.tracker = tracker;			
	}

	@Override
	public void run() {
		// 98% gyro and 2% accelerometer: gyro 1.00 with accel 0.50 gives 0.98 + 0.01 = 0.99 rad.
		final float filterCoefficient = 0.98f;
		float oneMinusCoeff = 1.0f - filterCoefficient;

		/*
		 * Fix for 179° <--> -179° transition problem: Check whether one of the two orientation angles (gyro or accel)
		 * is negative while the other one is positive. If so, add 360° (2 * math.PI) to the negative value, perform the
		 * sensor fusion, and remove the 360° from the result if it is greater than 180°. This stabilizes the output in
		 * positive-to-negative-transition cases.
		 */

		// azimuth
		if (tracker.gyroOrientation[0] < -0.5 * Math.PI && tracker.accelOrientation[0] > 0.0) {
			// For example, gyro -3.1 and accel 3.1 give 0.98 * 3.183 + 0.02 * 3.1 = 3.182. That is
			// above pi, so it becomes -3.102 rad. A plain blend would give -2.976 rad, pulled the
			// wrong way round the circle.
			tracker.fusedOrientation[0] = (float)(filterCoefficient
					* (tracker.gyroOrientation[0] + 2.0 * Math.PI) + oneMinusCoeff * tracker.accelOrientation[0]);
			tracker.fusedOrientation[0] -= (tracker.fusedOrientation[0] > Math.PI) ? 2.0 * Math.PI : 0;
		} else if (tracker.accelOrientation[0] < -0.5 * Math.PI && tracker.gyroOrientation[0] > 0.0) {
			tracker.fusedOrientation[0] = (float)(filterCoefficient * tracker.gyroOrientation[0] + oneMinusCoeff
					* (tracker.accelOrientation[0] + 2.0 * Math.PI));
			tracker.fusedOrientation[0] -= (tracker.fusedOrientation[0] > Math.PI) ? 2.0 * Math.PI : 0;
		} else {
			tracker.fusedOrientation[0] = filterCoefficient * tracker.gyroOrientation[0] + oneMinusCoeff
					* tracker.accelOrientation[0];
		}

		// pitch
		if (tracker.gyroOrientation[1] < -0.5 * Math.PI && tracker.accelOrientation[1] > 0.0) {
			tracker.fusedOrientation[1] = (float)(filterCoefficient
					* (tracker.gyroOrientation[1] + 2.0 * Math.PI) + oneMinusCoeff * tracker.accelOrientation[1]);
			tracker.fusedOrientation[1] -= (tracker.fusedOrientation[1] > Math.PI) ? 2.0 * Math.PI : 0;
		} else if (tracker.accelOrientation[1] < -0.5 * Math.PI && tracker.gyroOrientation[1] > 0.0) {
			tracker.fusedOrientation[1] = (float)(filterCoefficient * tracker.gyroOrientation[1] + oneMinusCoeff
					* (tracker.accelOrientation[1] + 2.0 * Math.PI));
			tracker.fusedOrientation[1] -= (tracker.fusedOrientation[1] > Math.PI) ? 2.0 * Math.PI : 0;
		} else {
			tracker.fusedOrientation[1] = filterCoefficient * tracker.gyroOrientation[1] + oneMinusCoeff
					* tracker.accelOrientation[1];
		}

		// roll
		if (tracker.gyroOrientation[2] < -0.5 * Math.PI && tracker.accelOrientation[2] > 0.0) {
			tracker.fusedOrientation[2] = (float)(filterCoefficient
					* (tracker.gyroOrientation[2] + 2.0 * Math.PI) + oneMinusCoeff * tracker.accelOrientation[2]);
			tracker.fusedOrientation[2] -= (tracker.fusedOrientation[2] > Math.PI) ? 2.0 * Math.PI : 0;
		} else if (tracker.accelOrientation[2] < -0.5 * Math.PI && tracker.gyroOrientation[2] > 0.0) {
			tracker.fusedOrientation[2] = (float)(filterCoefficient * tracker.gyroOrientation[2] + oneMinusCoeff
					* (tracker.accelOrientation[2] + 2.0 * Math.PI));
			tracker.fusedOrientation[2] -= (tracker.fusedOrientation[2] > Math.PI) ? 2.0 * Math.PI : 0;
		} else {
			tracker.fusedOrientation[2] = filterCoefficient * tracker.gyroOrientation[2] + oneMinusCoeff
					* tracker.accelOrientation[2];
		}

		// overwrite gyro matrix and orientation with fused orientation
		// to compensate gyro drift
		tracker.rotationMatrix = tracker.eulerToMatrix(tracker.fusedOrientation);
		System.arraycopy(tracker.fusedOrientation, 0, tracker.gyroOrientation, 0, 3);

		// update sensor output in GUI
		tracker.updateCompass();
	}
}
