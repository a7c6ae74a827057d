/*
 * Closes a stream when one is given, skipping null and swallowing any IOException from close.
 */
package org.obvabex.common.utils;

import java.io.Closeable;
import java.io.IOException;

public final class StreamCloser {
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
