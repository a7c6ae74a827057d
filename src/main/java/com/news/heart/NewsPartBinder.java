/*
 * Contract for a factory that builds a service binder for the context it is given.
 */
package com.news.heart;

import android.content.Context;
import android.os.IBinder;

/**
 * Makes the binder one news service hands out.
 */
public interface NewsPartBinder {
    IBinder getBinder(Context context);
}
