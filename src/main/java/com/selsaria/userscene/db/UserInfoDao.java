/*
 * Keeps one value per integer type in user_info, stamped with the time it was last saved. saveInfo
 * looks up the existing row through queryInfo and then either inserts a new row or updates the
 * found one by _id. The helper's unique index on type backs the one-row-per-type rule, and
 * queryInfoValue reads the same row and parses its text as a number.
 */
package com.selsaria.userscene.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.selsaria.userscene.model.StoredValue;

public final class UserInfoDao {
    private UserSceneDbHelper dbHelper;

    public UserInfoDao(Context context) {
        this.dbHelper = new UserSceneDbHelper(context);
    }

    public final boolean saveInfo(int type, String info) {
        return upsertInfo(type, System.currentTimeMillis(), info);
    }

    /**
     * The lookup and the write open the database separately. If the lookup fails it returns null,
     * so an insert is tried; when a row for the type already exists the unique index makes that
     * insert fail and the method returns false.
     */
    private boolean upsertInfo(int type, long time, String info) {
        Object[] bindargs;
        String sql;
        StoredValue sv = queryInfo(type);
        if (sv == null) {
            bindargs = new Object[3];
            bindargs[0] = Integer.valueOf(type);
            bindargs[1] = Long.valueOf(time);
            bindargs[2] = info;
            sql = "insert into user_info (type,time,info) values(?,?,?)";
        } else {
            bindargs = new Object[3];
            bindargs[0] = Long.valueOf(time);
            bindargs[1] = info;
            bindargs[2] = sv.id;
            sql = "update user_info set time=?,info=? where _id=?";
        }
        SQLiteDatabase database = null;
        try {
            database = this.dbHelper.getWritableDatabase();
            database.execSQL(sql, bindargs);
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
     * Takes the first row for the type; null means either no row or a failed read, and callers
     * can't tell which.
     */
    public final StoredValue queryInfo(int type) {
        StoredValue sv = null;
        Cursor cursor = null;
        SQLiteDatabase database = null;
        try {
            database = this.dbHelper.getReadableDatabase();
            cursor = database.rawQuery("select _id,time,info from user_info where type=?", new String[]{String.valueOf(type)});
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToNext()) {
                sv = new StoredValue(cursor.getInt(0), type, cursor.getLong(1), cursor.getString(2));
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
            return null;
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            if (database != null) {
                database.close();
            }
            throw th;
        }
        return sv;
    }

    /**
     * Returns 0 when there is no row, the value is empty or it doesn't parse as a long; for
     * example "42" gives 42 and "4.2" gives 0.
     */
    public final long queryInfoValue(int type) {
        StoredValue sv = queryInfo(type);
        if (sv == null || TextUtils.isEmpty(sv.value)) {
            return 0;
        }
        try {
            return Long.parseLong(sv.value);
        } catch (Exception e) {
            return 0;
        }
    }
}
