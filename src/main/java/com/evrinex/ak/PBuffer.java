/*
 * Creates an offscreen 32 by 32 EGL pbuffer surface and a context for it, then creates a native
 * counterpart. The config asks for 8 bits per RGBA channel, 16-bit depth and 4-bit stencil. The
 * constructing thread is prepared for GL through the context factory. Native code is given access
 * through installContextFuncs, which passes a Domain to the native handle.
 */
package com.evrinex.ak;

import android.util.Log;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

public class PBuffer 
{
	public PBuffer(EGL10 egl, EGLDisplay eglDisplay, EGLContextFactory ctxFty) 
	{
		// Create default EGLConfigChooser
		m_ctxFty = ctxFty;
		int redSize=8, greenSize=8, blueSize=8, alphaSize=8, depthSize=16, stencilSize=4;
		DefaultEGLConfigChooser cfgChooser = new DefaultEGLConfigChooser(redSize, greenSize, blueSize, alphaSize, depthSize, stencilSize);

		// Find suitable configuration
		EGLConfig eglConfig = cfgChooser.chooseConfig(egl, eglDisplay);

		// Create surface using chosen configuration
		Log.i(TAG, "Creating PBuffer");
		// The attribute list holds key and value pairs and ends with EGL_NONE.
		int[] surfaceAttribs = new int[] { EGL10.EGL_WIDTH, 32, EGL10.EGL_HEIGHT, 32, EGL10.EGL_NONE };
		m_surface = egl.eglCreatePbufferSurface(eglDisplay, eglConfig, surfaceAttribs);
		// The error is checked right away and labelled with this step, before any further EGL
		// call.
		m_error.check(egl, TAG, "after eglCreatePbufferSurface");

		// Create the context
		m_ctx = m_ctxFty.createContext(egl, eglDisplay, eglConfig);

		// Prepare this thread for GL use
		m_ctxFty.prepareThreadForGL();

		// create cpp implementation
		m_cpp = createCpp();
	}

	// Called before drawing callbacks
	private void onBindDrawContext() 
	{
		// Each push must be matched by onUnbindDrawContext popping the context again.
		m_ctxFty.pushContext(m_surface);
	}

	// Called after drawing callback
	private void onUnbindDrawContext() 
	{
		m_ctxFty.popContext();
	}

	public void installContextFuncs(Domain domain) 
	{
		// The Domain is connected in native code through the handle made in the constructor.
		installContextFuncs(m_cpp, domain);
	}

	private native long createCpp();
	private native void installContextFuncs(long cpp, Domain domain);

	private long m_cpp;
	private EGLSurface m_surface;
	private EGLContext m_ctx;
	private EGLContextFactory m_ctxFty;
	private EGLErrorChecker m_error = new EGLErrorChecker();

	private static String TAG = "PBuffer";
}
