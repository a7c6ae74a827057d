/*
 * Forwards news cleanup to NewsDbManager, whose work is queued on the database thread, so both
 * calls return before the store is actually closed or emptied.
 */
package mercury.data.utils;

import mercury.data.db.NewsDbManager;

/**
 * Clears news data.
 */
public class NewsDataCleaner {

    /** On destroy: closes the store. */
    public static void clearAll() {
        NewsDbManager.close();
    }

    /** On a new client id: drops the previous client's pushes. */
    public static void clearOldData() {
        NewsDbManager.deleteAll();
    }
}
