package com.evrinex.ak;

import android.os.Handler;

/**
 * Runnable that calls the native onTimeout every m_millis on m_handler.
 */
class TimerImpl implements Runnable {

    // handler used to re-post this timer and the repeat interval
    private Handler m_handler;
    private long m_millis;

    // pointer to the native timer; set to zero by invalidate()
    private long m_cpp;

    public TimerImpl(long cpp, Handler handler, long millis) {
        m_cpp = cpp;
        m_handler = handler;
        m_millis = millis;
    }

    public void invalidate() {
        // Only clears the pointer: run() still re-posts itself, so the native side must cope with
        // callbacks after invalidate().
        m_cpp = 0;
    }

    private native void onTimeout();

    private long getCpp() {
        return m_cpp;
    }

    @Override
    public void run() {
        // repeat timeouts; this method is called again after the number of milliseconds
        m_handler.postDelayed(this, m_millis);
        onTimeout();
    }
}
