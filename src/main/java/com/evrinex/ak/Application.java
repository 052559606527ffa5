/*
 * Holds the process's single instance for static access and brings the native engine up once, on
 * demand, through initialize. onCreate only prepares the main-thread Handler and the destructor
 * registry; initialize then creates the native app, the shared EGL context factory with its
 * PBuffer, and the Domain, calling the two hooks around that work. The engine getters return null
 * or 0 until initialize has run.
 */
package com.evrinex.ak;

import android.os.Handler;
import android.os.Looper;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

//! AK::Application: the process-wide application; owns the engine, the main Handler,
//! the native destructors, the shared EGL contexts with their PBuffer and the main Domain
public class Application extends android.app.Application {

	static { System.loadLibrary("ak"); }

	private static Application s_instance;

	private Handler m_handler;
	private PhantomReferences m_destructors;
	/**
	 * Declared volatile so isApplicationInitialized can be read from any thread without taking the
	 * lock that initialize holds.
	 */
	private volatile boolean m_initialized = false;
	private long m_cpp;
	private Domain m_domain;
	private EGLContextFactory m_ctxFty;
	private PBuffer m_pbuffer;

	public static Application getInstance() {
		return s_instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		s_instance = this;
		m_handler = new Handler(Looper.getMainLooper());
		m_destructors = new PhantomReferences(m_handler);
	}

	// Brings the engine up once; called from the UI thread or from a worker thread.
	public synchronized void initialize() {
		if (m_initialized) {
			return;
		}
		initApplication();
		m_cpp = createCpp();

		EGL10 egl = (EGL10) EGLContext.getEGL();
		EGLDisplay display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
		egl.eglInitialize(display, new int[2]);
		m_ctxFty = new EGLContextFactory();
		m_pbuffer = new PBuffer(egl, display, m_ctxFty);

		// The Domain is built from the native app pointer; the flag is set last, so
		// isApplicationInitialized turns true only after the hooks have run and every field is in
		// place.
		m_domain = new Domain(createDomain(m_cpp));
		initApplicationFinished(m_cpp != 0);
		m_initialized = true;
	}

	public boolean isApplicationInitialized() {
		return m_initialized;
	}

	protected void initApplication() {
	}

	protected void initApplicationFinished(Boolean success) {
	}

	public Handler getHandler() {
		return m_handler;
	}

	public long getInternalApp() {
		return m_cpp;
	}

	public void addDestructor(Object owner, IDestructible dtor) {
		m_destructors.add(owner, dtor);
	}

	public Domain getDomain() {
		return m_domain;
	}

	public EGLContextFactory getEGLContextFactory() {
		return m_ctxFty;
	}

	public PBuffer getPBuffer() {
		return m_pbuffer;
	}

	private static native long createCpp();
	private static native long createDomain(long app);
}
