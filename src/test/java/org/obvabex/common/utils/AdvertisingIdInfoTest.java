/*
 * Checks that AdvertisingIdInfo.fetchAdvertisingInfo reports failure under Robolectric and leaves
 * its fields as an empty id and limitAdTracking false.
 */
package org.obvabex.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdvertisingIdInfoTest {
    @Test
    public void withoutPlayServicesTheFetchFailsWithAnEmptyId() {
        AdvertisingIdInfo info = new AdvertisingIdInfo();
        assertFalse(info.fetchAdvertisingInfo(RuntimeEnvironment.getApplication()));
        // The id stays an empty string, not null, after the failed fetch.
        assertEquals("", info.advertisingId);
        assertFalse(info.limitAdTracking);
    }
}
