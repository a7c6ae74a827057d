/*
 * Runs news database tasks one at a time, in posting order, on a single background thread that a
 * synchronized singleton starts lazily.
 */
package mercury.data.db;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * The news module's database thread.
 */
public class DbHandleThread extends HandlerThread {
    private static DbHandleThread instance;
    private Handler handler;

    private DbHandleThread() {
        super("news-db");
    }

    /**
     * Starts the thread before building the handler, because getLooper only returns a looper for a
     * started thread; after threadQuit the next call builds and starts a new thread.
     */
    public static synchronized DbHandleThread getInstance() {
        if (instance == null) {
            instance = new DbHandleThread();
            instance.start();
            instance.handler = new Handler(instance.getLooper());
        }
        return instance;
    }

    public static synchronized void threadQuit() {
        if (instance != null) {
            instance.quitSafely();
            instance = null;
        }
    }

    public void post(Runnable task) {
        handler.post(task);
    }
}
