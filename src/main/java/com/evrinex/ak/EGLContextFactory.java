/*
 * Every context made here shares objects with the first one, which becomes the root that
 * pushContext binds. pushContext and popContext must pair up on the same thread: push saves that
 * thread's current draw surface, read surface and context on its own stack and makes the root
 * current on the given surface, and pop restores the saved binding. createContext must have run
 * once before any push, since it records the EGL and display used.
 */
package com.evrinex.ak;

import java.util.ArrayDeque;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

//! One family of GL contexts that share their resources (views and the PBuffer), with a per-thread stack of current bindings
public class EGLContextFactory {

	private static final int EGL_CONTEXT_CLIENT_VERSION = 0x3098;

	private EGL10 m_egl;
	private EGLDisplay m_display;
	private EGLContext m_root = EGL10.EGL_NO_CONTEXT;

	private final ThreadLocal<ArrayDeque<EGLBinding>> m_bindings = new ThreadLocal<ArrayDeque<EGLBinding>>();

	public synchronized EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig config) {
		int[] attribs = { EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE };
		EGLContext ctx = egl.eglCreateContext(display, config, m_root, attribs);
		// The first context becomes the root; later ones pass it as share context, so textures and
		// buffers made in any of them are visible to all.
		if (m_root == EGL10.EGL_NO_CONTEXT) {
			m_egl = egl;
			m_display = display;
			m_root = ctx;
		}
		return ctx;
	}

	public void prepareThreadForGL() {
		if (m_bindings.get() == null) {
			m_bindings.set(new ArrayDeque<EGLBinding>());
		}
	}

	public void pushContext(EGLSurface surface) {
		prepareThreadForGL();
		m_bindings.get().push(new EGLBinding(m_egl.eglGetCurrentSurface(EGL10.EGL_DRAW),
				m_egl.eglGetCurrentSurface(EGL10.EGL_READ), m_egl.eglGetCurrentContext()));
		m_egl.eglMakeCurrent(m_display, surface, surface, m_root);
	}

	public void popContext() {
		EGLBinding previous = m_bindings.get().pop();
		m_egl.eglMakeCurrent(m_display, previous.draw, previous.read, previous.context);
	}

	private static class EGLBinding {
		final EGLSurface draw, read;
		final EGLContext context;

		EGLBinding(EGLSurface draw, EGLSurface read, EGLContext context) {
			this.draw = draw;
			this.read = read;
			this.context = context;
		}
	}
}
