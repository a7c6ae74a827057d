/*
 * Holds one process-wide copy of the latest location, serialized by LocationInfo, for readers
 * elsewhere. update takes the given fix, or asks DeviceStateHelper for the last known one, and
 * keeps the old bytes when neither exists. getLocationData returns null until the first update
 * that finds a fix.
 */
package org.obvabex.common.utils;

import android.content.Context;
import android.location.Location;

import com.selsaria.DeviceStateHelper;

/**
 * Keeps the bytes of the last location fix for the events that carry one.
 */
public final class LocationHelper {
    private static LocationHelper instance;

    private final Context context;
    private volatile byte[] locationData;

    private LocationHelper(Context context) {
        this.context = context;
    }

    public static synchronized LocationHelper getInstance(Context context) {
        if (instance == null) {
            // The application context is kept when there is one, so the singleton does not hold on
            // to an activity.
            Context appContext = context.getApplicationContext();
            instance = new LocationHelper(appContext != null ? appContext : context);
        }
        return instance;
    }

    public byte[] getLocationData() {
        return locationData;
    }

    void update(Location loc) {
        if (loc == null) {
            loc = DeviceStateHelper.getLastKnownLocation(context);
        }
        if (loc != null) {
            locationData = LocationInfo.fromLocation(context, loc).toBytes();
        }
    }
}
