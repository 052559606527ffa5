package com.evrinex.ak;

import android.view.MotionEvent;
import android.view.View;

/**
 * Forwards Android MotionEvents to a native event object created from the Domain. The view height
 * goes with every coordinate.
 */
public class TranslateEvent {

	// @todo Some native calls should be grouped in a single call
	// for performance.

	static private String TAG = "TranslateEvent";
	
	private long m_cpp;
	
	private native long create(Domain domain);
	private native void createPenEvent(long cpp, int eventType, float x, float y, int viewHeight, float pressure, boolean eraser, double time);
	private native void historicalPenData(long cpp, float x, float y, int viewHeight, float pressure, double time);
	private native void startHistoricalPenData(long cpp, int historySize);
	private native void terminatePenInteraction(long cpp);

	private native void pointerData(long cpp, int pointerIndex, int pointerID, float x, float y, int viewHeight, double time);
	private native void historicalTouchData(long cpp, int pointerID, float x, float y, int viewHeight, double time);
	private native void startHistoricalTouchData(long cpp, int pointerCount, int historySize);
	private native void startTouchEvent(long cpp, int actionCode, int pointerCount, int pointerIndex);

	public TranslateEvent(Domain domain) {
		m_cpp = create(domain);
	}
	
	public boolean onTouchFinger(View view, MotionEvent event) {

		int viewHeight = view.getHeight();

		int act = event.getActionMasked();
		// Action codes shared with the native side: 0 down, 1 move, 2 up, 3 cancel. Other actions,
		// such as hover, send nothing but still return true.
		switch (act) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN: {
			// A pressed gesture has started, the motion contains the initial starting location.
			processTouchEvent(event, viewHeight, 0);
			break;
		}

		case MotionEvent.ACTION_MOVE: {
			// A change has happened during a press gesture (between ACTION_DOWN and ACTION_UP).
			// The motion contains the most recent point, as well as any intermediate points since
			// the last down or move event.
			processTouchEvent(event, viewHeight, 1);
			break;
		}

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP: {
			// A pressed gesture has finished, the motion contains the final release location
			// as well as any intermediate points since the last down or move event.
			processTouchEvent(event, viewHeight, 2);
			break;
		}

		case MotionEvent.ACTION_CANCEL: {
			// The current gesture has been aborted.
			// You will not receive any more points in it. You should treat this as
			// an up event, but not perform any action that you normally would.
			processTouchEvent(event, viewHeight, 3);
			break;
		}

		default:
			break;
		}

		// return true to continue receiving more move/up events
		return true;
	}

	public boolean onTouchPen(View view, MotionEvent event) {

		processPenEvent(event, view.getHeight(), false);

		// return true to continue receiving more move/up events
		return true;
	}

	public boolean onTouchPenEraser(View view, MotionEvent event) {

		processPenEvent(event, view.getHeight(), true);

		// return true to continue receiving more move/up events
		return true;
	}

	private void processPenEvent(MotionEvent event, int viewHeight, boolean eraser) {

		final int historySize = event.getHistorySize();
		if (historySize > 0) {
			// The count is announced before the samples, so the native side can size its buffer.
			// It must match the number of historicalPenData calls that follow.
			startHistoricalPenData(m_cpp, historySize);

			for (int h = 0; h < historySize; ++h) {
				// Pen history reads pointer index 0 only, so a pen event is taken as a single
				// pointer.
				float x = event.getHistoricalX(0, h);
				float y = event.getHistoricalY(0, h);
				float pressure = event.getHistoricalPressure(0, h);
				// Event times are in milliseconds and are sent as seconds, e.g. 1500 ms becomes
				// 1.5.
				double time = event.getHistoricalEventTime(h) * 0.001;

				historicalPenData(m_cpp, x, y, viewHeight, pressure, time);
			}
		}

		// Checked only when assertions are enabled. Otherwise any extra pointers are ignored.
		assert (event.getPointerCount() == 1);
		float x = event.getX();
		float y = event.getY();
		float pressure = event.getPressure();
		double time = event.getEventTime() * 0.001;

		int penEvent = -1;
		int act = event.getActionMasked();
		switch (act) {
			default:
				break;

			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_POINTER_DOWN: {
				penEvent = 0;
				break;
			}

			case MotionEvent.ACTION_MOVE: {
				penEvent = 1;
				break;
			}

			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP: {
				penEvent = 2;
				break;
			}

		}

		// ACTION_CANCEL and unlisted actions leave penEvent at -1, so only the history samples
		// already sent reach the native side.
		if (penEvent >= 0) {
			createPenEvent(m_cpp, penEvent, x, y, viewHeight, pressure, eraser, time);
		}
	}

	public void terminatePenInteraction()
	{
		terminatePenInteraction(m_cpp);
	}

	
	private void processTouchEvent(MotionEvent event, int viewHeight, int actionCode) {

		final int pointerCount = event.getPointerCount();

		final int historySize = event.getHistorySize();
		if (historySize > 0) {
			startHistoricalTouchData(m_cpp, pointerCount, historySize);

			for (int h = 0; h < historySize; ++h) {
				// One timestamp per history sample, shared by every pointer in it.
				double time = event.getHistoricalEventTime(h) * 0.001;
				for (int pointerIndex = 0; pointerIndex < pointerCount; ++pointerIndex) {
					// Pointer ids stay stable across events while indexes can shift, so both are
					// passed.
					int pointerID = event.getPointerId(pointerIndex);
					float x = event.getHistoricalX(pointerIndex, h);
					float y = event.getHistoricalY(pointerIndex, h);

					historicalTouchData(m_cpp, pointerID, x, y, viewHeight, time);
				}
			}
		}

		// The action index matters for POINTER_DOWN/UP. For the other actions it is 0.
		int pointerIndex = event.getActionIndex();
		startTouchEvent(m_cpp, actionCode, pointerCount, pointerIndex);

		for (pointerIndex = 0; pointerIndex < pointerCount; ++pointerIndex) {
			int pointerID = event.getPointerId(pointerIndex);
			float x = event.getX(pointerIndex);
			float y = event.getY(pointerIndex);
			double time = event.getEventTime() * 0.001;

			pointerData(m_cpp, pointerIndex, pointerID, x, y, viewHeight, time);
		}
	}
}
