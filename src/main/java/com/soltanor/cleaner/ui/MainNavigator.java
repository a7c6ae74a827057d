/*
 * Starts the cleaner's scan screen or the app's launcher screen with FLAG_ACTIVITY_NEW_TASK, which
 * Android requires when an activity is started from a context that is not an activity.
 */
package com.soltanor.cleaner.ui;

import android.content.Context;
import android.content.Intent;

import com.selritec.cache.scanner.base.RubbishScanningActivity;

/**
 * Starts the app's screens from any context, so every start opens a new task.
 */
public final class MainNavigator {
    public static void openCleaner(Context context) {
        Intent intent = new Intent(context, RubbishScanningActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Opens the app's launch screen; from tells it where the user came from.
     */
    public static void open(Context context, String from) {
        // Requires the package to declare a launcher activity, because getLaunchIntentForPackage
        // otherwise returns null.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("from", from);
        context.startActivity(intent);
    }
}
