/*
 * Single entry point that hands the loading of stored news data to ClientIdStore.load.
 */
package mercury.data;

import android.content.Context;

import mercury.data.utils.ClientIdStore;

/**
 * Loads the news data kept between starts.
 */
public class NewsDataInitializer {

    public static void init(Context context) {
        ClientIdStore.load(context);
    }
}
