/*
 * Runs junk cleaning off the caller's thread: each call posts its list to one shared Handler on
 * the worker looper, which cleans the items in order and then clears each item's node link.
 */
package com.selritec.cache.scanner.base;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.apusapps.junk.model.JunkItem;

import java.util.List;

public class CleanTaskDispatcher {
    private static Handler handler = null;

    public static void scheduleClean(final Context context, List<JunkItem> tasks) {
        synchronized (CleanTaskDispatcher.class) {
            // The first call creates the handler, and the context it captures, under the class
            // lock; later calls reuse both.
            if (handler == null) {
                handler = new Handler(com.apusapps.base.util.WorkerLooper.getLooper()) {
                    @Override
                    public final void handleMessage(Message msg) {
                        List<JunkItem> tasks = (List<JunkItem>) msg.obj;
                        for (JunkItem task : tasks) {
                            task.clean(context);
                            // Drop the links between item and node once cleaned
                            if (task.node != null) {
                                task.node.item = null;
                            }

                            task.node = null;
                        }
                    }
                };
            }
        }

        handler.obtainMessage(0, tasks).sendToTarget();
    }
}
