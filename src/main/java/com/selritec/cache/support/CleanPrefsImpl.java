/*
 * Backs the host's PrefsStore with PrefUtils, passing writes straight through and reading a
 * missing key as 0.
 */
package com.selritec.cache.support;

import android.content.Context;

import com.selritec.cache.host.CleanHostHolder.PrefsStore;
import com.turbo.global.utils.PrefUtils;

public final class CleanPrefsImpl implements PrefsStore {
    @Override
    public final void putLong(Context context, String key, long value) {
        PrefUtils.putLong(context, key, value);
    }

    @Override
    public final long getLong(Context context, String key) {
        return PrefUtils.getLong(context, key, 0L);
    }
}
