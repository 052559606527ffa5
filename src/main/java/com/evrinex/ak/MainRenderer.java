/*
 * Connects GLTextureView renderer callbacks to a native renderer handle m_cpp, built for the
 * current Domain. The handle is created on surface creation or resume, resized on surface change,
 * drawn each frame and destroyed on pause. An m_cpp of 0 means there is no native renderer, and
 * drawing and resizing then do nothing. setDomain destroys the old domain and renderer and
 * rebuilds only once a surface is known, replaying the last size. Native code calls requestRender
 * to schedule a redraw.
 */
package com.evrinex.ak;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

public class MainRenderer implements GLTextureView.Renderer 
{
	public MainRenderer(Application app, GLTextureView view, Domain main) 
	{
		m_app = app;
		m_view = view;
		m_ctxFty = m_app.getEGLContextFactory();
		m_cpp = 0;
		setDomain(main);
	}

	public Domain getDomain() { return m_domain; }

	public void onDrawFrame(GL10 gl) 
	{
		if (m_cpp != 0) 
			render(m_cpp);
	}

	public void onPause() 
	{
		// The background notice is sent before the native renderer is torn down.
		DynamicDispatch.callFunction("becomeBackgroundProcess");
		destroyCpp(m_cpp);
		m_cpp = 0;
	}

	public void onResume() 
	{
		DynamicDispatch.callFunction("becomeForegroundProcess");
		// This relies on the preceding onPause having reset the handle to 0.
		assert(m_cpp == 0);
		m_cpp = createCpp(m_domain);
	}

	public void onSurfaceChanged(GL10 gl, int width, int height) 
	{
		// The size is stored even without a handle, so setDomain can apply it to a renderer
		// created later.
		m_width = width;
		m_height = height;
		if (m_cpp != 0) 
			resizeCpp(m_cpp, width, height);
	}

	public void onSurfaceCreated(GL10 gl, EGLConfig config) 
	{
		// setDomain only checks that this surface is non-null before it creates a renderer.
		m_surface = ((EGL10)EGLContext.getEGL()).eglGetCurrentSurface(EGL10.EGL_DRAW);
		// This guard stops a second renderer being created when onResume has already made one.
		if (m_cpp == 0)
			m_cpp = createCpp(m_domain);
	}

	// forward declared native functions
	private native long createCpp(Domain main);
	private native void destroyCpp(long cpp);
	private native void render(long cpp);
	private native void resizeCpp(long cpp, int width, int height);

	// called from native code
	private void requestRender() { m_view.requestRender(); }

	public void setDomain(Domain domain) 
	{
		// Passing the current domain again does nothing, so it is not destroyed.
		if (domain != m_domain) 
		{
			// destroy existing domain
			if (m_domain != null) 
			{
				m_domain.destroy();
				m_domain = null;
			}

			if (m_cpp != 0) 
			{
				destroyCpp(m_cpp);
				m_cpp = 0;
			}

			// initialize the window surfaces and setup the new domain
			if (m_surface != null && domain != null) 
			{
				m_cpp = createCpp(domain);
				
				// A value of -1 means onSurfaceChanged has not reported a size yet.
				if ((m_width != -1) && (m_height != -1))
					resizeCpp(m_cpp, m_width, m_height);
			}

			// install pbuffer resources interface
			if (domain != null)
				m_app.getPBuffer().installContextFuncs(domain);
			
			// remember our own domain reference
			m_domain = domain;
		}
	}

	private Domain m_domain;
	private long m_cpp;

	private Application m_app;
	private GLTextureView m_view;
	private EGLContextFactory m_ctxFty;
	private EGLSurface m_surface;

	private int m_width = -1;
	private int m_height = -1;
}
