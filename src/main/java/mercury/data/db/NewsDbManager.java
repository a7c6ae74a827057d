/*
 * Stores received news pushes in one SQLite table. Opening, inserting, deleting and closing are
 * all posted to the DbHandleThread queue, so they run off the caller's thread and in the order
 * they were requested. init must run first: save and deleteAll do nothing while the helper is
 * null. close clears the helper at once, and closes it only after the tasks already queued have
 * run.
 */
package mercury.data.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.peltevio.sdk.push.model.PushMessage;

import mercury.common.ConstantData;

/**
 * The news store: the news pushes received. All work runs on {@link DbHandleThread}.
 */
public class NewsDbManager {
    /**
     * Null before init and after close; each method copies it to a local so a queued task keeps
     * the helper it was posted with, even if close clears the field meanwhile.
     */
    private static SQLiteOpenHelper instance;

    private static final class Helper extends SQLiteOpenHelper {
        Helper() {
            super(ConstantData.context, "mercury_news.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // The time column is filled when the row is written on the database thread, not when
            // the push arrived.
            db.execSQL("CREATE TABLE push_message (_id INTEGER PRIMARY KEY AUTOINCREMENT, type TEXT, data TEXT, time INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    public static synchronized void init() {
        if (instance == null) {
            instance = new Helper();
            final SQLiteOpenHelper db = instance;
            DbHandleThread.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    // Opens the database ahead of the first write, which creates the table through
                    // onCreate on a fresh install.
                    db.getWritableDatabase();
                }
            });
        }
    }

    public static synchronized void save(final PushMessage message) {
        final SQLiteOpenHelper db = instance;
        if (db != null) {
            DbHandleThread.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    ContentValues values = new ContentValues();
                    values.put("type", message.type);
                    values.put("data", message.data);
                    // Taken inside run, so the stored time is the moment of the insert on the
                    // database thread.
                    values.put("time", System.currentTimeMillis());
                    db.getWritableDatabase().insert("push_message", null, values);
                }
            });
        }
    }

    public static synchronized void deleteAll() {
        final SQLiteOpenHelper db = instance;
        if (db != null) {
            DbHandleThread.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    db.getWritableDatabase().delete("push_message", null, null);
                }
            });
        }
    }

    public static synchronized void close() {
        final SQLiteOpenHelper db = instance;
        if (db != null) {
            // Cleared before posting so that later save or deleteAll calls are dropped, while
            // tasks queued earlier still run before the close task.
            instance = null;
            DbHandleThread.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    db.close();
                }
            });
        }
    }
}
