/*
 * Stands in for LitePal's LitePalApplication (the LitePal ORM), which no registry serves. It only
 * keeps the Context LitePal's database layer would use; the news store here is plain SQLite.
 */
package org.litepal;

import android.annotation.SuppressLint;
import android.content.Context;

/**
 * Plain class here; LitePal's LitePalApplication extends android.app.Application.
 */
public class LitePalApplication {
    @SuppressLint("StaticFieldLeak")
    private static Context context;

    public static void initialize(Context ctx) {
        context = ctx;
    }
}
