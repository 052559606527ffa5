package com.evrinex.ak;

import android.util.Log;

import javax.microedition.khronos.egl.EGL10;

//! Logs the pending EGL error, if any
public class EGLErrorChecker {

	public void check(EGL10 egl, String tag, String msg) {
		// eglGetError also resets the error, so each error is logged once.
		int error = egl.eglGetError();
		if (error != EGL10.EGL_SUCCESS) {
			Log.e(tag, msg + ": EGL error 0x" + Integer.toHexString(error));
		}
	}
}
