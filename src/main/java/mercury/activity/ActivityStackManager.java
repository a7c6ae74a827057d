/*
 * Singleton that exposes a list of activities in a public field for other code to add to and
 * remove from.
 */
package mercury.activity;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The news activities that are open.
 */
public class ActivityStackManager {
    public static ActivityStackManager instance;
    public List<Activity> activities;

    private ActivityStackManager() {
        activities = new ArrayList<>();
    }

    public static synchronized ActivityStackManager getInstance() {
        if (instance == null) {
            instance = new ActivityStackManager();
        }
        return instance;
    }

    /**
     * Only forces the instance and its empty list to exist.
     */
    public static void init() {
        getInstance();
    }
}
