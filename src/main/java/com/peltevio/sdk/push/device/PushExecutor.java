/*
 * Lazily creates one single-thread executor, so push tasks run one at a time in the order they are
 * submitted.
 */
package com.peltevio.sdk.push.device;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Background thread for push tasks.
 */
public class PushExecutor {
    private static ExecutorService executor;

    public static synchronized void prepare() {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
    }

    public static void execute(Runnable task) {
        // prepare must have run first; otherwise executor is null and this throws a
        // NullPointerException.
        executor.execute(task);
    }
}
