package com.evrinex.host;

import com.evrinex.ak.Domain;
import com.evrinex.ak.TranslateEvent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the engine's touch input (the natives of ak.TranslateEvent): a one-finger tap,
 * down and up in the same grid cell, goes to the gallery grid (GalleryFunctions.tap); drags,
 * pinches and the pen move the 3D view, which is not rebuilt.
 */
@Implements(TranslateEvent.class)
public class ShadowTranslateEvent {
	private int action;
	private int pointers;
	private float downX = -1;
	private float downY = -1;

	@Implementation
	protected long create(Domain domain) {
		return 1;
	}

	@Implementation
	protected void startTouchEvent(long cpp, int actionCode, int pointerCount, int pointerIndex) {
		action = actionCode;
		pointers = pointerCount;
	}

	@Implementation
	protected void pointerData(long cpp, int pointerIndex, int pointerID, float x, float y, int viewHeight, double time) {
		if (pointers != 1) {
			downX = -1;
		} else if (action == 0) {
			downX = x;
			downY = y;
		} else if (action == 2 && downX >= 0) {
			float cell = GalleryFunctions.cellSize();
			if ((int) (x / cell) == (int) (downX / cell) && (int) (y / cell) == (int) (downY / cell)) {
				GalleryFunctions.tap(x, y);
			}
			downX = -1;
		}
	}
}
