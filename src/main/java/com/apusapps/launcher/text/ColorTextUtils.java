/*
 * Wraps text in a span that paints the whole string in a single color.
 */
package com.apusapps.launcher.text;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

public final class ColorTextUtils {
    public static CharSequence colorize(Context context, int color, String text) {
        SpannableString span = new SpannableString(text);
        // The span runs from 0 to text.length(). color is a packed ARGB value passed straight to
        // ForegroundColorSpan.
        span.setSpan(new ForegroundColorSpan(color), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }
}
