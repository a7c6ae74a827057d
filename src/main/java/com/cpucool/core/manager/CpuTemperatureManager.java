/*
 * Tracks the temperature shown by the CPU cooler by combining a live battery reading, an in-memory
 * baseline during a cool-down and a saved result. startCoolDown freezes the current value.
 * setTemperature then stores the new value with a timestamp, which keeps canCoolDown false for ten
 * minutes.
 */
package com.cpucool.core.manager;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.BatteryManager;

/**
 * The CPU temperature, read as the battery temperature (°C). A value saved after a cool-down
 * stands for 10 minutes, during which no new cool-down is offered.
 */
public class CpuTemperatureManager {
    private static final long COOLED_MS = 10 * 60 * 1000L;
    private final Context context;
    /**
     * Held in memory only, so a new process starts with no cool-down running and a baseline of 0.
     */
    private boolean coolingDown;
    private float baseline;

    CpuTemperatureManager(Context context) {
        this.context = context;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences("cpu_temperature", Context.MODE_PRIVATE);
    }

    private boolean hasRecentValue() {
        // saved_at defaults to 0, so when nothing is saved the difference is huge and the value
        // counts as stale. A value saved at t is still recent at t + 599000 ms and stale from t +
        // 600000 ms.
        return System.currentTimeMillis() - prefs().getLong("saved_at", 0L) < COOLED_MS;
    }

    /**
     * The sticky battery broadcast's temperature, or 0 when there is none.
     */
    public float measureTemperature() {
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // EXTRA_TEMPERATURE is in tenths of a degree, so 312 becomes 31.2.
        return battery == null ? 0f : battery.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10f;
    }

    /**
     * The baseline while a cool-down runs, else a recently saved value, else a new measurement.
     */
    public float getTemperature() {
        if (coolingDown) {
            return baseline;
        }
        if (hasRecentValue()) {
            return prefs().getFloat("temperature", 0f);
        }
        return measureTemperature();
    }

    public void startCoolDown() {
        // The baseline is taken before the flag is set. Otherwise getTemperature would return the
        // previous baseline instead of a fresh value.
        baseline = getTemperature();
        coolingDown = true;
    }

    public boolean canCoolDown() {
        return !hasRecentValue();
    }

    /**
     * Saves the value after a cool-down and ends the run.
     */
    public void setTemperature(float temperature) {
        // apply writes asynchronously, but the in-memory preferences already show the new value
        // and timestamp to the next read.
        prefs().edit().putFloat("temperature", temperature).putLong("saved_at", System.currentTimeMillis()).apply();
        coolingDown = false;
    }
}
