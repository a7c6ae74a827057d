/*
 * A scanned junk entry with its path and size, which can remove itself from disk.
 */
package com.apusapps.junk.model;

import android.content.Context;

import com.selritec.cache.scanner.base.ScanResultItem;

import java.io.File;

/**
 * One file or folder of junk found by a scan; node is the scan result that holds it.
 */
public class JunkItem {
    public ScanResultItem node;
    public String path;
    public long size;

    public JunkItem(String path, long size) {
        this.path = path;
        this.size = size;
    }

    /**
     * Deletes path with everything below it.
     */
    public void clean(Context context) {
        delete(new File(path));
    }

    /**
     * Works depth-first: children go before their parent, because File.delete fails on a non-empty
     * directory. listFiles returns null for a plain file or an unreadable folder, which ends the
     * recursion, and the result of each delete is ignored.
     */
    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
