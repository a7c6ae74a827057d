/*
 * Opens a named file from the APK's assets; a missing name throws IOException, and the caller must
 * close the returned stream.
 */
package org.obvabex.common.utils;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

public final class AssetStreams {
    /**
     * Opens a data file shipped in the app's assets.
     */
    public static InputStream openStream(Context context, String name) throws IOException {
        return context.getAssets().open(name);
    }
}
