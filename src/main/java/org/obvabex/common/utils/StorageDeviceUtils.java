/*
 * Reports total and available byte counts for the data partition or for any given path, each
 * computed as a StatFs block count times the block size.
 */
package org.obvabex.common.utils;

import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

public final class StorageDeviceUtils {

    public static final class StorageInfo {
        public long availableBytes;
        public String path;
        public StorageType type;
        public long totalBytes;

        public static enum StorageType {
            SYSTEM,
            INTERNAL,
            EXTERNAL
        }

        @Override
        public final String toString() {
            return super.toString();
        }
    }

    /**
     * The block size is held as a long before multiplying, because 4096-byte blocks times
     * 1,000,000 blocks is 4,096,000,000, which overflows int.
     */
    public static long getTotalStorageBytes() {
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        long blockSize = statFs.getBlockSize();
        return statFs.getBlockCount() * blockSize;
    }

    public static long getAvailableStorageBytes() {
        // Available blocks leave out those reserved for the superuser, so this can be lower than
        // the raw free space.
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        long blockSize = statFs.getBlockSize();
        return blockSize * statFs.getAvailableBlocks();
    }

    public static StorageInfo getStorageInfo(String path) {
        StorageInfo info = null;
        // Returns null for a null or empty path. If StatFs fails, for example on a path that does
        // not exist, the info still comes back with path unset and both sizes zero. type is never
        // set here.
        if (!TextUtils.isEmpty(path)) {
            info = new StorageInfo();
            try {
                StatFs statFs = new StatFs(path);
                long blockSize = statFs.getBlockSize();
                long blockCount = statFs.getBlockCount();
                long availableBlocks = statFs.getAvailableBlocks();
                info.path = path;
                info.totalBytes = blockCount * blockSize;
                info.availableBytes = blockSize * availableBlocks;
            } catch (Exception ignored) {
            }
        }
        return info;
    }
}
