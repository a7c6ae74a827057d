/*
 * Records rows in user_base_info that hold a time, a bt string, longitude, latitude, area, nwtype,
 * ssid, celltype and cellid, and reads or prunes them by time. Every call opens the database
 * through the class's own helper and closes it before returning. Failed writes return false, and
 * the read turns rows into PlaceDetail objects, giving null when none match.
 */
package com.selsaria.userscene.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selsaria.userscene.model.PlaceDetail;

import java.util.ArrayList;
import java.util.List;

public final class UserBaseInfoDao {
    private UserSceneDbHelper dbHelper;

    public UserBaseInfoDao(Context context) {
        this.dbHelper = new UserSceneDbHelper(context);
    }

    /**
     * Binds all nine values in the order of the column list, so parameters and columns must change
     * together. Returns false if opening the database or the insert fails.
     */
    public final boolean insertBaseInfo(long time, String bt, double longitude, double latitude, String area, int nwtype, String ssid, String celltype, int cellid) {
        Object[] bindargs = new Object[]{Long.valueOf(time), bt, Double.valueOf(longitude), Double.valueOf(latitude), area, Integer.valueOf(nwtype), ssid, celltype, Integer.valueOf(cellid)};
        SQLiteDatabase database = null;
        try {
            database = this.dbHelper.getWritableDatabase();
            database.execSQL("insert into user_base_info (time,bt,longitude,latitude,area,nwtype,ssid,celltype,cellid) values (?,?,?,?,?,?,?,?,?)", bindargs);
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            if (database != null) {
                database.close();
            }
        }
    }

    /**
     * Reads rows with time at or after fromtime, in time order, building the SQL by concatenating
     * the numbers. On an exception the cursor and database are closed and the partial list, or
     * null, is returned; other throwables are rethrown after the same cleanup.
     */
    public final List<PlaceDetail> queryBaseInfos(long fromtime) {
        List<PlaceDetail> list = null;
        Cursor cursor = null;
        SQLiteDatabase database = null;
        try {
            database = this.dbHelper.getReadableDatabase();
            cursor = database.rawQuery("select time,bt,longitude,latitude,area,nwtype,ssid,celltype,cellid from user_base_info where time>=" + fromtime + " and time<" + Long.MAX_VALUE + " order by time", null);
            if (cursor != null && cursor.getCount() > 0) {
                list = new ArrayList(cursor.getCount());
                while (cursor.moveToNext()) {
                    PlaceDetail pd = new PlaceDetail();
                    pd.time = cursor.getLong(0);
                    pd.bluetoothState = cursor.getString(1);
                    // Columns are read by position in the select list, so index 3 is latitude and
                    // index 2 is longitude even though latitude is set first.
                    pd.latitude = cursor.getDouble(3);
                    pd.longitude = cursor.getDouble(2);
                    // The area column fills address and the nwtype column fills networkType.
                    pd.address = cursor.getString(4);
                    pd.networkType = cursor.getInt(5);
                    pd.ssid = cursor.getString(6);
                    pd.cellType = cursor.getString(7);
                    pd.cellId = cursor.getInt(8);
                    list.add(pd);
                }
            }
            if (cursor != null) {
                cursor.close();
            }
            if (database != null) {
                database.close();
            }
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
            if (database != null) {
                database.close();
            }
            return list;
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            if (database != null) {
                database.close();
            }
            throw th;
        }
        return list;
    }

    /**
     * Deletes rows whose time is strictly earlier than the given time; a row stamped exactly at
     * time is kept.
     */
    public final boolean deleteBaseInfosBefore(long time) {
        String sql = "delete from user_base_info where time<" + time;
        SQLiteDatabase database = null;
        try {
            database = this.dbHelper.getWritableDatabase();
            database.execSQL(sql);
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            if (database != null) {
                database.close();
            }
        }
    }
}
