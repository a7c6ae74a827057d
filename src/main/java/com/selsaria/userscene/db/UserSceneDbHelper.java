/*
 * Creates and opens the userscene SQLite database at version 1, which the DAO classes in this
 * package use. onCreate builds six tables and three indexes and turns any failure into an
 * exception. onUpgrade does nothing, so raising the version changes no schema.
 */
package com.selsaria.userscene.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

public final class UserSceneDbHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "userscene.db";
    private static final int DATABASE_VERSION = 1;

    public UserSceneDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        // A failing statement fails the creation, so the version is not recorded and the next open
        // creates the tables again.
        if (!createTables(db)) {
            throw new SQLiteException("userscene tables not created");
        }
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Each statement uses if not exists, so objects already present are skipped rather than
     * causing an error. The unique indexes on user_info.type and date_step._date allow one row per
     * value. Any failing statement stops the rest and returns false.
     */
    private static boolean createTables(SQLiteDatabase db) {
        try {
            db.execSQL("create table if not exists pkg_usage (_id INTEGER PRIMARY KEY AUTOINCREMENT,pkg TXT,start LONG,end LONG)");
            db.execSQL("CREATE INDEX if not exists pkg_usage_index on pkg_usage(pkg);");
            db.execSQL("create table if not exists time_loc (_id INTEGER PRIMARY KEY AUTOINCREMENT,time LONG,longitude DOUBLE,latitude DOUBLE)");
            db.execSQL("create table if not exists user_info (_id INTEGER PRIMARY KEY AUTOINCREMENT,type INTEGER,time LONG,info TEXT)");
            db.execSQL("CREATE UNIQUE INDEX if not exists user_info_index on user_info(type);");
            db.execSQL("create table if not exists user_behavior (_id INTEGER PRIMARY KEY AUTOINCREMENT,type INTEGER,time LONG,info TEXT)");
            db.execSQL("create table if not exists date_step (_id INTEGER PRIMARY KEY AUTOINCREMENT,_date INTEGER,step INTEGER)");
            db.execSQL("CREATE UNIQUE INDEX if not exists date_step_index on date_step(_date);");
            db.execSQL("create table if not exists user_base_info (_id INTEGER PRIMARY KEY AUTOINCREMENT,time LONG,bt TEXT,longitude DOUBLE,latitude DOUBLE,area TEXT,nwtype INTEGER,ssid TEXT,celltype TEXT,cellid INTEGER)");
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
