/*
 * Supplies the one shared executor used for background work such as state uploads and location
 * updates. Off Android it uses a cached pool; on Android it sizes a pool from the processor count.
 */
package alex.core;

import android.os.Build;

import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class TaskExecutor {
    private static final int cpuCount = Runtime.getRuntime().availableProcessors();
    private static final int corePoolSize = (cpuCount + 1);
    private static final int maxPoolSize = ((cpuCount * 2) + 1);
    public static final ExecutorService executor;

    static {
        String property = System.getProperty("java.runtime.name");
        if (property == null || !property.toLowerCase(Locale.US).contains("android")) {
            executor = Executors.newCachedThreadPool();
        } else {
            // E.g. 4 processors give core 5 and max 9. With an unbounded queue, extra tasks wait
            // for the core threads instead of adding threads. allowCoreThreadTimeOut lets idle
            // core threads exit after 10 s.
            ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, 10, TimeUnit.SECONDS, new LinkedBlockingQueue());
            executor = threadPoolExecutor;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                threadPoolExecutor.allowCoreThreadTimeOut(true);
            }
        }
    }
}
