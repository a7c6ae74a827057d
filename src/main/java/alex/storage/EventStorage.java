/*
 * An SQLite store that holds events between saving and uploading. save writes a batch in one
 * transaction, load reads rows back oldest first along with their ids, and delete removes exactly
 * those rows after an upload. count feeds the strategies' upload threshold. Every method opens the
 * writable database on demand and turns errors into a neutral result (false, an empty list, 0 or
 * nothing) instead of throwing.
 */
package alex.storage;

import alex.model.AlexEvent;
import alex.service.AlexCore;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Saved events, table "t_e" of "alex_events.db"; "e_t" is the event time.
 */
public final class EventStorage extends SQLiteOpenHelper {
    private static final String TABLE = "t_e";

    public EventStorage() {
        // This is version 1 with no upgrade steps; the file is created on first access through
        // getDatabase, not in the constructor.
        super(AlexCore.getAppContext(), "alex_events.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The column names here must match the keys that save and load use; params holds the JSON
        // text and location the Base64 text, not the Bundle.
        db.execSQL("CREATE TABLE t_e (_id INTEGER PRIMARY KEY AUTOINCREMENT, e_t INTEGER, event_id INTEGER, name TEXT, session_id TEXT, network_type INTEGER, strategy_id INTEGER, device_id TEXT, kind INTEGER, params TEXT, app_version TEXT, channel TEXT, location TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** The writable database, or null when it cannot be opened. */
    public SQLiteDatabase getDatabase() {
        // Any exception while opening gives null, and every caller checks for it.
        try {
            return getWritableDatabase();
        } catch (Exception cause) {
            return null;
        }
    }

    /** Saves all events in one transaction; false when nothing was saved. */
    public boolean save(List<AlexEvent> events) {
        SQLiteDatabase db = getDatabase();
        if (db == null) {
            return false;
        }
        try {
            // One transaction makes the batch all or nothing: if insertOrThrow fails on any row,
            // the finally block ends the transaction without marking it successful, every row
            // rolls back and save returns false; an empty list still returns true.
            db.beginTransaction();
            try {
                for (AlexEvent event : events) {
                    ContentValues values = new ContentValues();
                    values.put("e_t", event.timestamp);
                    values.put("event_id", event.eventId);
                    values.put("name", event.name);
                    values.put("session_id", event.sessionId);
                    values.put("network_type", event.networkType);
                    values.put("strategy_id", event.strategyId);
                    values.put("device_id", event.deviceId);
                    values.put("kind", event.kind);
                    values.put("params", event.paramsJson);
                    values.put("app_version", event.appVersion);
                    values.put("channel", event.channel);
                    values.put("location", event.location);
                    db.insertOrThrow(TABLE, null, values);
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            return true;
        } catch (Exception cause) {
            return false;
        }
    }

    /** Oldest first, at most limit events; a null name loads every name. */
    public List<AlexEvent> load(String name, int limit) {
        List<AlexEvent> events = new ArrayList<>();
        SQLiteDatabase db = getDatabase();
        if (db == null) {
            return events;
        }
        Cursor cursor = null;
        try {
            // Ordering by the autoincrement _id gives insertion order, and "name=?" with a bound
            // argument needs no quoting; for example, limit 50 with 120 rows returns the first 50
            // inserted.
            cursor = db.query(TABLE, null, name == null ? null : "name=?", name == null ? null : new String[]{name},
                    null, null, "_id", String.valueOf(limit));
            // Columns are looked up by name, so their order in the query does not matter; an
            // exception ends the loop but keeps the events read so far.
            while (cursor.moveToNext()) {
                AlexEvent event = new AlexEvent();
                event.rowId = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
                event.timestamp = cursor.getLong(cursor.getColumnIndexOrThrow("e_t"));
                event.eventId = cursor.getInt(cursor.getColumnIndexOrThrow("event_id"));
                event.name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
                event.sessionId = cursor.getString(cursor.getColumnIndexOrThrow("session_id"));
                event.networkType = cursor.getInt(cursor.getColumnIndexOrThrow("network_type"));
                event.strategyId = cursor.getInt(cursor.getColumnIndexOrThrow("strategy_id"));
                event.deviceId = cursor.getString(cursor.getColumnIndexOrThrow("device_id"));
                event.kind = cursor.getInt(cursor.getColumnIndexOrThrow("kind"));
                event.paramsJson = cursor.getString(cursor.getColumnIndexOrThrow("params"));
                event.appVersion = cursor.getString(cursor.getColumnIndexOrThrow("app_version"));
                event.channel = cursor.getString(cursor.getColumnIndexOrThrow("channel"));
                event.location = cursor.getString(cursor.getColumnIndexOrThrow("location"));
                events.add(event);
            }
        } catch (Exception cause) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return events;
    }

    /**
     * Matches rows by the rowId that load set; events that never came from load have rowId 0,
     * which matches no row because autoincrement ids start at 1, and all deletes share one
     * transaction.
     */
    public void delete(List<AlexEvent> events) {
        SQLiteDatabase db = getDatabase();
        if (db == null) {
            return;
        }
        try {
            db.beginTransaction();
            try {
                for (AlexEvent event : events) {
                    db.delete(TABLE, "_id=?", new String[]{String.valueOf(event.rowId)});
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } catch (Exception cause) {
        }
    }

    /**
     * Counts every stored row whatever its name; a database that cannot be opened, or a query
     * error, reads as 0.
     */
    public long count() {
        SQLiteDatabase db = getDatabase();
        try {
            return db == null ? 0 : DatabaseUtils.queryNumEntries(db, TABLE);
        } catch (Exception cause) {
            return 0;
        }
    }
}
