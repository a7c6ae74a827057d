/*
 * Holds one lazily created HTTP client; release cancels its queued and running calls, stops its
 * dispatcher threads and empties its connection pool, and a later init builds a new client.
 */
package mercury.data.okhttp;

import okhttp3.OkHttpClient;

/**
 * The news module's HTTP client.
 */
public class OkHttpManager {
    private static OkHttpClient client;

    public static synchronized void init() {
        if (client == null) {
            client = new OkHttpClient();
        }
    }

    public static synchronized void release() {
        if (client != null) {
            client.dispatcher().cancelAll();
            client.dispatcher().executorService().shutdown();
            client.connectionPool().evictAll();
            client = null;
        }
    }
}
