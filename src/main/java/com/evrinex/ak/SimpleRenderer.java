/*
 * Base renderer whose surface lifecycle callbacks do nothing except on a size change, which asks
 * the wrapped renderable to render again. Being abstract, it leaves the rest of
 * GLTextureView.Renderer to subclasses.
 */
package com.evrinex.ak;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public abstract class SimpleRenderer implements GLTextureView.Renderer {

	public SimpleRenderer(IRenderable renderable) {
		m_renderable = renderable;
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {		
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		m_renderable.requestRender();		
	}

	@Override
	public void onPause() {		
	}

	@Override
	public void onResume() {
	}

	private IRenderable m_renderable;

}
