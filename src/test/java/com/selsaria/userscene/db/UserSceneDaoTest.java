/*
 * Checks four DAOs against the Robolectric application's database. Each test writes rows through
 * one DAO, reads them back through a time or type filter, then deletes by time, so the numbers
 * chosen pin where each filter's boundary lies. A query that matches nothing returns null rather
 * than an empty list, which is why emptiness is checked with assertNull.
 */
package com.selsaria.userscene.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.selsaria.userscene.model.PlaceDetail;
import com.selsaria.userscene.model.PlaceRecord;
import com.selsaria.userscene.model.UsageSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UserSceneDaoTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void pkgUsagesFromATimeOnAndDeletedBeforeIt() {
        PkgUsageDao dao = new PkgUsageDao(ctx);
        dao.insertPkgUsages(Arrays.asList(new UsageSpan("com.a", 100, 200), new UsageSpan("com.b", 50, 60)));
        // From 60 the result keeps com.a (100 to 200) but leaves out com.b, even though com.b's
        // second value is exactly 60.
        List<UsageSpan> spans = dao.queryPkgUsages(60);
        assertEquals(1, spans.size());
        assertEquals("com.a", spans.get(0).name);
        // 101 is one past com.a's first value of 100, so both rows go and the query from 0 then
        // finds nothing.
        dao.deletePkgUsagesBefore(101);
        assertNull(dao.queryPkgUsages(0));
    }

    @Test
    public void baseInfoReadsBackLongitudeAndLatitudeUnswapped() {
        UserBaseInfoDao dao = new UserBaseInfoDao(ctx);
        // Longitude 116.4 is passed before latitude 39.9; the asserts below check that each comes
        // back in its own field.
        dao.insertBaseInfo(1000, "bt", 116.4, 39.9, "area", 1, "ssid", "LTE", 7);
        PlaceDetail pd = dao.queryBaseInfos(0).get(0);
        assertEquals(116.4, pd.longitude, 0);
        assertEquals(39.9, pd.latitude, 0);
        assertEquals("bt", pd.bluetoothState);
        assertEquals("area", pd.address);
        assertEquals(1, pd.networkType);
        assertEquals("ssid", pd.ssid);
        assertEquals("LTE", pd.cellType);
        assertEquals(7, pd.cellId);
        // The only row has time 1000, so a query from 1001 finds nothing, and the delete before
        // 1001 removes it.
        assertNull(dao.queryBaseInfos(1001));
        dao.deleteBaseInfosBefore(1001);
        assertNull(dao.queryBaseInfos(0));
    }

    @Test
    public void behaviorsByTypeZeroForAllAndInclusiveDelete() {
        UserBehaviorDao dao = new UserBehaviorDao(ctx);
        dao.insertBehavior(1, 10, "one");
        dao.insertBehavior(2, 20, "two");
        // Type 2 with time 0 selects only the second behavior.
        List<PlaceRecord> two = dao.queryBehaviors(2, 0);
        assertEquals(1, two.size());
        assertEquals("two", two.get(0).info);
        // Type 0 is not a filter: it returns both rows.
        assertEquals(2, dao.queryBehaviors(0, 0).size());
        // The second row's time is exactly 20 and it is removed too, so the delete includes its
        // bound.
        dao.deleteBehaviorsBefore(20);
        assertNull(dao.queryBehaviors(0, 0));
    }

    @Test
    public void infoIsOneRowPerTypeAndNonNumericValueGivesZero() {
        UserInfoDao dao = new UserInfoDao(ctx);
        dao.saveInfo(3, "42");
        // A second save for type 3 replaces the first instead of adding a row.
        dao.saveInfo(3, "43");
        assertEquals("43", dao.queryInfo(3).value);
        assertEquals(43, dao.queryInfoValue(3));
        dao.saveInfo(4, "abc");
        // A value that does not parse as a number reads back as 0.
        assertEquals(0, dao.queryInfoValue(4));
        // A type that was never saved gives null.
        assertNull(dao.queryInfo(5));
    }
}
