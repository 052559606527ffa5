package com.evrinex.gcm;

/** Result of a push (un)registration: null on success, else the error. */
public interface PushCallback {
    /**
     * Called once per unregister request, on the main thread.
     */
    void onResult(Object result);
}
