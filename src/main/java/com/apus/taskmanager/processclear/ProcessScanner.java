/*
 * Collects the running processes whose first package differs from this app's package, reads their
 * PSS memory in one batch call and builds a ProcessRunningInfo for each on a background executor.
 * Each record triggers one onScanning post and the full list one onScanFinished post, all through
 * a Handler on the main looper, so the caller sees progress in list order and the total last.
 */
package com.apus.taskmanager.processclear;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Debug;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the running processes of other packages with their memory, on the pool. The callbacks
 * are posted to the main looper, so they never run inside start().
 */
public class ProcessScanner {
    private final Context context;
    private final ScanCallback callback;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public ProcessScanner(Context context, ScanCallback callback) {
        // Keeps the application context, so a scan still running after an Activity closes does not
        // hold on to that Activity.
        this.context = context.getApplicationContext();
        this.callback = callback;
    }

    public void start() {
        alex.core.TaskExecutor.executor.execute(new Runnable() {
            @Override
            public void run() {
                scan();
            }
        });
    }

    private void scan() {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        PackageManager pm = context.getPackageManager();
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        List<ActivityManager.RunningAppProcessInfo> others = new ArrayList<>();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo p : processes) {
                // Processes without a package list are skipped. Only pkgList[0] is compared, so a
                // shared process counts as another app's whenever its first package is not ours.
                if (p.pkgList != null && p.pkgList.length > 0 && !context.getPackageName().equals(p.pkgList[0])) {
                    others.add(p);
                }
            }
        }
        int[] pids = new int[others.size()];
        for (int i = 0; i < pids.length; i++) {
            pids[i] = others.get(i).pid;
        }
        // getProcessMemoryInfo is skipped when nothing qualifies, which leaves memory null.
        // Otherwise its entries line up with pids by index, and the next loop relies on that
        // order.
        Debug.MemoryInfo[] memory = pids.length == 0 ? null : am.getProcessMemoryInfo(pids);
        long totalKb = 0;
        final List<ProcessRunningInfo> list = new ArrayList<>();
        for (int i = 0; i < pids.length; i++) {
            final ActivityManager.RunningAppProcessInfo p = others.get(i);
            ProcessRunningInfo info = new ProcessRunningInfo();
            info.packageName = p.pkgList[0];
            info.importance = p.importance;
            // Total PSS is in kilobytes, and a missing entry counts as 0. Entries of 12000 and
            // 8000 give a finished size of 20000.
            info.memorySize = memory == null || memory[i] == null ? 0 : memory[i].getTotalPss();
            try {
                // An unknown package leaves systemApp at its default, and the process is still
                // listed.
                ApplicationInfo ai = pm.getApplicationInfo(info.packageName, 0);
                info.systemApp = (ai.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
            } catch (PackageManager.NameNotFoundException ignored) {
            }
            totalKb += info.memorySize;
            list.add(info);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onScanning(p.processName);
                }
            });
        }
        // Copied to a final local so the Runnable can use it. The Handler runs posts in order, so
        // this call arrives after every onScanning.
        final long size = totalKb;
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onScanFinished(size, list);
            }
        });
    }

    public interface ScanCallback {
        void onScanFinished(long sizeKb, List<ProcessRunningInfo> list);

        void onScanning(String processName);
    }
}
