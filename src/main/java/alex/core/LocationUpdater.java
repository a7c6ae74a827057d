/*
 * A Runnable that asks LocationInfo to refresh using the application context; whoever posts it
 * decides when that happens.
 */
package alex.core;

import alex.service.AlexCore;

import org.obvabex.common.utils.LocationInfo;

/**
 * Refreshes the stored location once the session starts.
 */
public final class LocationUpdater implements Runnable {
    public LocationUpdater(SessionInitializer initializer) {
    }

    public final void run() {
        LocationInfo.refresh(AlexCore.getAppContext(), null);
    }
}
