/*
 * Lazily creates one background HandlerThread and hands out its Looper.
 */
package com.apusapps.base.util;

import android.os.HandlerThread;
import android.os.Looper;

/**
 * The shared worker thread; it is started on first use and runs for the life of the process.
 */
public final class WorkerLooper {
    private static HandlerThread thread = null;

    /**
     * Synchronized so that two first calls cannot start two threads. HandlerThread.getLooper waits
     * until the started thread has prepared its looper.
     */
    public static synchronized Looper getLooper() {
        if (thread == null) {
            thread = new HandlerThread("worker");
            thread.start();
        }
        return thread.getLooper();
    }
}
