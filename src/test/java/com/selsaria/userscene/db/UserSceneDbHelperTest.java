/*
 * Opens the helper's writable database and lists sqlite_master to check that every expected table
 * exists. It then inserts the same user_info row twice: the first insert returns a positive row id
 * and the second returns -1, so the table holds at most one row per type.
 */
package com.selsaria.userscene.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserSceneDbHelperTest {
    @Test
    public void createsEveryTableWithOneUserInfoRowPerType() {
        SQLiteDatabase db = new UserSceneDbHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        Set<String> tables = new HashSet<>();
        // sqlite_master holds one row per schema object, and type 'table' limits the list to
        // tables.
        try (Cursor c = db.rawQuery("select name from sqlite_master where type='table'", null)) {
            while (c.moveToNext()) {
                tables.add(c.getString(0));
            }
        }
        for (String t : new String[]{"pkg_usage", "time_loc", "user_info", "user_behavior", "date_step", "user_base_info"}) {
            assertTrue(t, tables.contains(t));
        }
        ContentValues row = new ContentValues();
        row.put("type", 3);
        row.put("info", "a");
        assertTrue(db.insert("user_info", null, row) > 0);
        // SQLiteDatabase.insert returns -1 when the insert fails, and here the only difference
        // from the first insert is the repeated type.
        assertEquals(-1, db.insert("user_info", null, row));
    }
}
