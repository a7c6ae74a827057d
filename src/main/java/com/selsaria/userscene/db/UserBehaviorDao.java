/*
 * Logs typed events, each a type, a time and an info string, in user_behavior, and reads or prunes
 * them by time. queryBehaviors assembles a filter and hands the SQL to a shared reader that maps
 * rows to PlaceRecord objects. Each call opens and closes the database through the class's own
 * helper, and failures turn into false or into a null or partial list.
 */
package com.selsaria.userscene.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selsaria.userscene.model.PlaceRecord;

import java.util.ArrayList;
import java.util.List;

public final class UserBehaviorDao {
    private UserSceneDbHelper dbHelper;

    public UserBehaviorDao(Context context) {
        this.dbHelper = new UserSceneDbHelper(context);
    }

    /**
     * Writes one event; returns false if the database can't be opened or the insert fails.
     */
    public final boolean insertBehavior(int type, long time, String info) {
        Object[] bindargs = new Object[]{Integer.valueOf(type), Long.valueOf(time), info};
        SQLiteDatabase db = null;
        try {
            db = this.dbHelper.getWritableDatabase();
            db.execSQL("insert into user_behavior (type,time,info) values(?,?,?)", bindargs);
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    public final List<PlaceRecord> queryBehaviors(int type, long fromtime) {
        StringBuilder sql = new StringBuilder();
        sql.append("select type, time, info from user_behavior where ");
        // type 0 means all types
        if (type != 0) {
            sql.append("type=").append(type).append(" and ");
        }
        // Example: type 3 and fromtime 1000 give "... where type=3 and time>=1000 and
        // time<9223372036854775807 order by time"; with type 0 the type clause is left out.
        sql.append("time>=").append(fromtime).append(" and time<").append(Long.MAX_VALUE).append(" order by time");
        return queryBehaviorsBySql(sql.toString());
    }

    /**
     * Returns null when no row matches. On an exception it closes the cursor and database and
     * returns the list as far as it got; other throwables are rethrown after the same cleanup.
     */
    private List<PlaceRecord> queryBehaviorsBySql(String sql) {
        List<PlaceRecord> list = null;
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            db = this.dbHelper.getReadableDatabase();
            cursor = db.rawQuery(sql, null);
            if (cursor != null && cursor.getCount() > 0) {
                list = new ArrayList(cursor.getCount());
                while (cursor.moveToNext()) {
                    list.add(new PlaceRecord(cursor.getInt(0), cursor.getLong(1), cursor.getString(2)));
                }
            }
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
            return list;
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
            throw th;
        }
        return list;
    }

    public final boolean deleteBehaviorsBefore(long time) {
        // Unlike the other prune methods this bound is inclusive, so an event stamped exactly at
        // time is deleted too.
        String sql = "delete from user_behavior where time<=" + time;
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
