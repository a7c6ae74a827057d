/*
 * Hashes bytes with MD5 and hex-encodes the digest through ByteUtils; it returns null only if the
 * platform has no MD5.
 */
package org.obvabex.common.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class HashUtils {
    /**
     * MD5 of the bytes as 32 lowercase hex characters.
     */
    public static String hash(byte[] bytes) {
        try {
            return ByteUtils.encode(MessageDigest.getInstance("MD5").digest(bytes));
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }
}
