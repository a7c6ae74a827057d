package alex.core;

import alex.service.AlexCore;

import org.obvabex.common.utils.LocationInfo;

/**
 * Refreshes the stored location once the session starts.
 */
public final class LocationUpdater implements Runnable {
    final SessionInitializer initializer;

    public LocationUpdater(SessionInitializer initializer) {
        this.initializer = initializer;
    }

    public final void run() {
        LocationInfo.refresh(AlexCore.getAppContext(), null);
    }
}
