/*
 * Copies a fetched byte array in full into an in-memory output stream.
 */
package com.apusapps.launcher.image;

import java.io.ByteArrayOutputStream;

public class ImageStreamWriter {
    /**
     * Writes the fetched bytes unchanged; the url only names their source.
     */
    public static void write(String url, byte[] data, ByteArrayOutputStream stream) {
        // A null data array throws a NullPointerException at data.length.
        stream.write(data, 0, data.length);
    }
}
