/*
 * Returns the fixed value 50104 from one overridden hook, and passes each id given to the other
 * hook straight to StatsLogger.log.
 */
package com.valtaza.ads.booster;

public class BoosterAdAdapter extends com.doit.aar.applock.j.a_2 {
    public BoosterAdAdapter() {
        super();
    }

    @Override
    protected final int a() {
        return 50104;
    }

    @Override
    protected final void a(final int id) {
        com.apusapps.launcher.stats.StatsLogger.log(id);
    }
}
