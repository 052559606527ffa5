package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;

/**
 * Stands in for the device's EGL context handle (see EGLImpl beside it): the host has no GL, so a
 * context hands out no GL.
 */
public class EGLContextImpl extends EGLContext {
	long mEGLContext;

	public EGLContextImpl(long ctx) {
		mEGLContext = ctx;
	}

	/**
	 * Always null here; Android's hands out the context's GL.
	 */
	public GL getGL() {
		return null;
	}
}
