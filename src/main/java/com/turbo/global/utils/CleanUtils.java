/*
 * The constructor takes a context but stores nothing, and the class has no other members.
 */
package com.turbo.global.utils;

import android.content.Context;

public class CleanUtils {
    public CleanUtils(Context context) {
    }
}
