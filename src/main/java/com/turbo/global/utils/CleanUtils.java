package com.turbo.global.utils;

import android.content.Context;

public class CleanUtils {
    private final Context context;

    public CleanUtils(Context context) {
        this.context = context.getApplicationContext();
    }
}
