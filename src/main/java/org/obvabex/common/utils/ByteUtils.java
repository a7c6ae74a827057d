/*
 * Converts byte arrays to lowercase hexadecimal text, two characters per byte.
 */
package org.obvabex.common.utils;

public final class ByteUtils {
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    /**
     * Lowercase hex of the bytes, null for null.
     */
    public static String encode(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // The mask after the shift undoes sign extension: byte -1 (0xff) shifts to -1 and
            // masks to 15, so it prints as "ff", and 0x3c gives "3c".
            out[i * 2] = HEX[(bytes[i] >> 4) & 0xf];
            out[i * 2 + 1] = HEX[bytes[i] & 0xf];
        }
        return new String(out);
    }
}
