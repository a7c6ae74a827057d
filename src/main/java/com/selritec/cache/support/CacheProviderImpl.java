/*
 * Lists each package folder under shared storage's Android/data, sums the size of its cache
 * subfolder recursively, and returns a ScanResultItem for each non-empty cache whose package is
 * not on the host's ignore list. startScan only posts the work to the worker looper. scan runs
 * there and posts either onError or onResult back to the main looper, so the callback always runs
 * on the main thread.
 */
package com.selritec.cache.support;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.apusapps.base.util.WorkerLooper;
import com.apusapps.junk.model.JunkItem;
import com.selritec.cache.host.CleanHostHolder;
import com.selritec.cache.host.CleanHostHolder.CacheProvider;
import com.selritec.cache.host.CleanHostHolder.ScanCallback;
import com.selritec.cache.scanner.base.ScanResultItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Finds the cache folders of the packages under the shared storage's Android/data, skipping those
 * on the host's ignore list. Scans on the worker looper and answers on the main looper.
 */
public final class CacheProviderImpl implements CacheProvider {
    private final Context context;

    public CacheProviderImpl(Context context) {
        this.context = context;
    }

    @Override
    public void startScan(final ScanCallback callback) {
        new Handler(WorkerLooper.getLooper()).post(new Runnable() {
            @Override
            public void run() {
                scan(callback);
            }
        });
    }

    private void scan(final ScanCallback callback) {
        Handler main = new Handler(Looper.getMainLooper());
        final File dataDir = new File(Environment.getExternalStorageDirectory(), "Android/data");
        // listFiles returns null when the folder is missing or can't be read, which is reported as
        // an error carrying that path; an empty folder instead gives an empty result.
        File[] packages = dataDir.listFiles();
        if (packages == null) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(dataDir.getPath());
                }
            });
            return;
        }

        // A null ignore list skips nothing; matching is by exact folder name.
        List<String> ignored = CleanHostHolder.getHost().loadIgnoreList();
        final List<ScanResultItem> results = new ArrayList<>();
        for (File pkg : packages) {
            if (ignored != null && ignored.contains(pkg.getName())) {
                continue;
            }
            File cache = new File(pkg, "cache");
            long size = sizeOf(cache);
            // Absent or zero-byte cache folders are left out, so results never hold an item of
            // size 0.
            if (size > 0) {
                JunkItem item = new JunkItem(cache.getPath(), size);
                // The item and its node refer to each other, so either can be reached from the
                // other.
                item.node = new ScanResultItem(item);
                results.add(item.node);
            }
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                // The timestamp is taken when the result is delivered on the main thread, not when
                // the scan finished.
                callback.onResult(results, System.currentTimeMillis());
            }
        });
    }

    /**
     * A folder adds up its children, a file gives its length, and anything else that can't be
     * listed counts as 0; for example, a cache holding a 100-byte file and a subfolder with a
     * 50-byte file gives 150.
     */
    private static long sizeOf(File file) {
        File[] children = file.listFiles();
        if (children == null) {
            return file.isFile() ? file.length() : 0;
        }
        long size = 0;
        for (File child : children) {
            size += sizeOf(child);
        }
        return size;
    }
}
