/*
 * Reads the protected-package list from task preferences as a mutable list.
 */
package com.soltanor.cleaner.taskmanager;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class WhiteListUtils {
    /**
     * The user's protected packages, kept comma-separated under "white_list"; empty by default.
     */
    public static List<String> getWhiteList(Context context) {
        String value = TaskPrefs.getString(context, "white_list", "");
        // Splits on commas only, with no trimming, so "a, b" yields "a" and " b", and trailing
        // empty entries are dropped; a new ArrayList is returned each time, so callers may change
        // it.
        return TextUtils.isEmpty(value) ? new ArrayList<String>() : new ArrayList<>(Arrays.asList(value.split(",")));
    }
}
