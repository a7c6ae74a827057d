/*
 * Checks that StorageDeviceUtils derives sizes from StatFs as block counts times the block size,
 * for the data partition or for a given path. Robolectric's ShadowStatFs registers fake stats per
 * path with 4096-byte blocks.
 */
package org.obvabex.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class StorageDeviceUtilsTest {
    @Test
    public void dataPartitionSizesComeFromStatFs() {
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 600, 500);
        assertEquals(4096L * 1000, StorageDeviceUtils.getTotalStorageBytes());
        // registerStats takes total, free and available blocks, and the available size uses the
        // third figure, 500, not the free 600.
        assertEquals(4096L * 500, StorageDeviceUtils.getAvailableStorageBytes());
    }

    @Test
    public void storageInfoOfAPath() {
        ShadowStatFs.registerStats("/mnt/card", 2000, 100, 50);
        StorageDeviceUtils.StorageInfo info = StorageDeviceUtils.getStorageInfo("/mnt/card");
        assertEquals("/mnt/card", info.path);
        assertEquals(4096L * 2000, info.totalBytes);
        assertEquals(4096L * 50, info.availableBytes);
        // An empty path gives null instead of stats.
        assertNull(StorageDeviceUtils.getStorageInfo(""));
    }
}
