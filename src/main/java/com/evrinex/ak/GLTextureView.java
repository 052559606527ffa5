/*
 * Runs one GLThread per surface: it creates a context shared through the Application's factory,
 * then loops waiting on the view's monitor for queued tasks, a size change, a render request or
 * shutdown. The UI side only sets GLThread fields and notifies under that same lock, and
 * onSurfaceTextureDestroyed joins the thread before dropping it. initialize must run before the
 * surface appears, or no thread is started for that surface.
 */
package com.evrinex.ak;

import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.TextureView;

import java.util.ArrayList;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

//! A TextureView the engine renders its Domain into. GL work runs only on the view's own
//! thread, which lives while the view has a surface; before that the renderer's
//! pause/resume run on the caller's thread.
public class GLTextureView extends TextureView implements TextureView.SurfaceTextureListener, IRenderable {

	public interface Renderer {
		void onSurfaceCreated(GL10 gl, EGLConfig config);
		void onSurfaceChanged(GL10 gl, int width, int height);
		void onDrawFrame(GL10 gl);
		void onPause();
		void onResume();
	}

	public interface EventHandler {
		boolean onTouchEvent(MotionEvent event);
	}

	private Domain m_domain;
	private Application m_app;
	private MainRenderer m_renderer;
	private EventHandler m_eventHandler;
	private GLThread m_thread;

	public GLTextureView(android.content.Context context, AttributeSet attrs) {
		super(context, attrs);
		setSurfaceTextureListener(this);
	}

	public void setDomain(final Domain domain) {
		m_domain = domain;
		// Before initialize, only the domain is stored, and the renderer picks it up when
		// initialize creates it; afterwards the renderer is switched over on the GL thread.
		if (m_renderer != null) {
			m_eventHandler = new SimpleEventHandler(this, domain);
			runOnGLThread(new Runnable() {
				public void run() { m_renderer.setDomain(domain); }
			});
		}
	}

	public void initialize(Application app) {
		m_app = app;
		m_renderer = new MainRenderer(app, this, m_domain);
		m_eventHandler = new SimpleEventHandler(this, m_domain);
	}

	public void onPause() {
		runOnGLThread(new Runnable() {
			public void run() { m_renderer.onPause(); }
		});
	}

	public void onResume() {
		runOnGLThread(new Runnable() {
			public void run() { m_renderer.onResume(); }
		});
		// Requested after the resume task is queued, so the GL thread runs the resume before
		// drawing the frame.
		requestRender();
	}

	public synchronized void requestRender() {
		// Without a thread the request is dropped; a new GLThread starts with m_renderRequested
		// set, so its first frame is drawn anyway.
		if (m_thread != null) {
			m_thread.m_renderRequested = true;
			notifyAll();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return m_eventHandler != null ? m_eventHandler.onTouchEvent(event) : super.onTouchEvent(event);
	}

	private synchronized void runOnGLThread(Runnable task) {
		if (m_thread == null) {
			task.run();
		} else {
			m_thread.m_tasks.add(task);
			notifyAll();
		}
	}

	public synchronized void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
		if (m_renderer == null) {
			return;
		}
		m_thread = new GLThread(surface, width, height);
		m_thread.start();
	}

	public synchronized void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
		if (m_thread != null) {
			m_thread.m_width = width;
			m_thread.m_height = height;
			m_thread.m_sizeChanged = true;
			notifyAll();
		}
	}

	public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
		GLThread thread;
		synchronized (this) {
			thread = m_thread;
			if (thread != null) {
				thread.m_done = true;
				notifyAll();
			}
		}
		// The join happens outside the lock because the GL thread needs that lock to wake and see
		// m_done; holding it here would leave both threads waiting.
		if (thread != null) {
			try {
				thread.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		synchronized (this) {
			m_thread = null;
		}
		// Returning true tells TextureView to release the SurfaceTexture, which happens only after
		// the GL thread has finished with it.
		return true;
	}

	public void onSurfaceTextureUpdated(SurfaceTexture surface) {
	}

	private class GLThread extends Thread {
		final SurfaceTexture m_surfaceTexture;
		final ArrayList<Runnable> m_tasks = new ArrayList<Runnable>();
		int m_width, m_height;
		/**
		 * Both start true, so a new thread calls onSurfaceChanged and draws once before it first
		 * waits.
		 */
		boolean m_sizeChanged = true;
		boolean m_renderRequested = true;
		boolean m_done = false;

		GLThread(SurfaceTexture surfaceTexture, int width, int height) {
			super("GLTextureView");
			m_surfaceTexture = surfaceTexture;
			m_width = width;
			m_height = height;
		}

		@Override
		public void run() {
			EGL10 egl = (EGL10) EGLContext.getEGL();
			EGLDisplay display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
			egl.eglInitialize(display, new int[2]);
			// Asks for 8 bits per color channel, at least 16 bits of depth and at least 4 of
			// stencil.
			EGLConfig config = new DefaultEGLConfigChooser(8, 8, 8, 8, 16, 4).chooseConfig(egl, display);
			EGLContext ctx = m_app.getEGLContextFactory().createContext(egl, display, config);
			EGLSurface surface = egl.eglCreateWindowSurface(display, config, m_surfaceTexture, null);
			egl.eglMakeCurrent(display, surface, surface, ctx);
			GL10 gl = (GL10) ctx.getGL();
			m_renderer.onSurfaceCreated(gl, config);
			try {
				while (true) {
					ArrayList<Runnable> tasks;
					boolean resize, render;
					int width, height;
					synchronized (GLTextureView.this) {
						while (!m_done && m_tasks.isEmpty() && !m_sizeChanged && !m_renderRequested) {
							GLTextureView.this.wait();
						}
						// Tasks are copied and the flags cleared inside the lock, then run outside
						// it so the UI thread can queue more in the meantime.
						tasks = new ArrayList<Runnable>(m_tasks);
						m_tasks.clear();
						resize = m_sizeChanged;
						// A resize always forces a frame.
						render = m_renderRequested || resize;
						width = m_width;
						height = m_height;
						m_sizeChanged = false;
						m_renderRequested = false;
					}
					for (Runnable task : tasks) {
						task.run();
					}
					// Queued tasks run before the exit check, so a pause queued together with
					// destruction still reaches the renderer.
					if (m_done) {
						break;
					}
					if (resize) {
						m_renderer.onSurfaceChanged(gl, width, height);
					}
					if (render) {
						m_renderer.onDrawFrame(gl);
						egl.eglSwapBuffers(display, surface);
					}
				}
			} catch (InterruptedException e) {
				// shut down
			}
			// Unbinds before destroying the surface and the context this thread made.
			egl.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
			egl.eglDestroySurface(display, surface);
			egl.eglDestroyContext(display, ctx);
		}
	}
}
