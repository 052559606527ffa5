/*
 * Asks EGL for ES 2 configs that meet the requested sizes, where EGL treats each size as a
 * minimum, then narrows them to one whose color sizes match exactly while depth and stencil stay
 * minimums.
 */
package com.evrinex.ak;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

//! Picks an OpenGL ES 2 config with exactly these color sizes and at least this depth and stencil
public class DefaultEGLConfigChooser {

	private static final int EGL_OPENGL_ES2_BIT = 4;

	private final int[] m_attribs;
	private final int m_red, m_green, m_blue, m_alpha, m_depth, m_stencil;

	public DefaultEGLConfigChooser(int red, int green, int blue, int alpha, int depth, int stencil) {
		m_red = red;
		m_green = green;
		m_blue = blue;
		m_alpha = alpha;
		m_depth = depth;
		m_stencil = stencil;
		m_attribs = new int[] { EGL10.EGL_RED_SIZE, red, EGL10.EGL_GREEN_SIZE, green, EGL10.EGL_BLUE_SIZE, blue,
				EGL10.EGL_ALPHA_SIZE, alpha, EGL10.EGL_DEPTH_SIZE, depth, EGL10.EGL_STENCIL_SIZE, stencil,
				EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT, EGL10.EGL_NONE };
	}

	public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
		int[] count = new int[1];
		// Called first with no array to learn the count, then again to fill an array of that size;
		// no match at all gives null.
		egl.eglChooseConfig(display, m_attribs, null, 0, count);
		if (count[0] <= 0) {
			return null;
		}
		EGLConfig[] configs = new EGLConfig[count[0]];
		egl.eglChooseConfig(display, m_attribs, configs, configs.length, count);
		for (EGLConfig config : configs) {
			if (config != null
					&& attrib(egl, display, config, EGL10.EGL_DEPTH_SIZE) >= m_depth
					&& attrib(egl, display, config, EGL10.EGL_STENCIL_SIZE) >= m_stencil
					&& attrib(egl, display, config, EGL10.EGL_RED_SIZE) == m_red
					&& attrib(egl, display, config, EGL10.EGL_GREEN_SIZE) == m_green
					&& attrib(egl, display, config, EGL10.EGL_BLUE_SIZE) == m_blue
					&& attrib(egl, display, config, EGL10.EGL_ALPHA_SIZE) == m_alpha) {
				return config;
			}
		}
		// With no exact color match, the first config EGL returned is used, so an 8888 request may
		// then get a config with more bits per channel.
		return configs[0];
	}

	private static int attrib(EGL10 egl, EGLDisplay display, EGLConfig config, int attribute) {
		int[] value = new int[1];
		// A failed query reads as 0, which fails the exact color checks unless 0 was asked for.
		return egl.eglGetConfigAttrib(display, config, attribute, value) ? value[0] : 0;
	}
}
