/*
 * Stores, prunes and reads back per-package usage spans in the pkg_usage table. Each method opens
 * the database through this object's own helper, does one job and closes it before returning, so
 * no connection is held between calls. Writes report success as a boolean and swallow errors,
 * while the query returns null rather than an empty list when nothing matches or the read fails.
 */
package com.selsaria.userscene.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selsaria.userscene.model.UsageSpan;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class PkgUsageDao {
    private UserSceneDbHelper dbHelper;

    public PkgUsageDao(Context context) {
        this.dbHelper = new UserSceneDbHelper(context);
    }

    /**
     * Inserts each span as its own statement with no enclosing transaction, so if one fails the
     * method returns false but rows already written stay in the table. An empty collection writes
     * nothing and returns true.
     */
    public final boolean insertPkgUsages(Collection<UsageSpan> usages) {
        SQLiteDatabase db = null;
        try {
            db = this.dbHelper.getWritableDatabase();
            for (UsageSpan usage : usages) {
                db.execSQL("insert into pkg_usage (pkg,start,end) values(?,?,?)", new Object[]{usage.name, Long.valueOf(usage.start), Long.valueOf(usage.end)});
            }
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Removes spans whose start is strictly earlier than time, so a span starting exactly at time
     * is kept; the number is spliced into the SQL as a literal.
     */
    public final boolean deletePkgUsagesBefore(long time) {
        String sql = "delete from pkg_usage where start<" + time;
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

    /**
     * Returns spans starting at or after starttm, in start order. On an exception the cursor and
     * database are closed and whatever list was built so far is returned, which may be null or
     * partly filled; other throwables are rethrown after the same cleanup.
     */
    public final List<UsageSpan> queryPkgUsages(long starttm) {
        List<UsageSpan> list = null;
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            db = this.dbHelper.getReadableDatabase();
            cursor = db.rawQuery("select pkg,start,end from pkg_usage where start>=? and end<? order by start", new String[]{String.valueOf(starttm), String.valueOf(Long.MAX_VALUE)});
            if (cursor != null && cursor.getCount() > 0) {
                list = new ArrayList(cursor.getCount());
                while (cursor.moveToNext()) {
                    list.add(new UsageSpan(cursor.getString(0), cursor.getLong(1), cursor.getLong(2)));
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
}
