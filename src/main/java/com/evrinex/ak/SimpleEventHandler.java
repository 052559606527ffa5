/*
 * Passes each touch event from the GL texture view to a TranslateEvent built for the given Domain,
 * along with the view supplied at construction, and returns its result.
 */
package com.evrinex.ak;

import android.view.MotionEvent;
import android.view.View;

public class SimpleEventHandler implements GLTextureView.EventHandler {

	public SimpleEventHandler(View view, Domain domain) {
		m_translateEvent = new TranslateEvent(domain);
		m_view = view;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return m_translateEvent.onTouchFinger(m_view, event);
	}

	private TranslateEvent m_translateEvent;
	private View m_view;

}
