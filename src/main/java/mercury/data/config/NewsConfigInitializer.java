/*
 * Creates the shared PropertyStore for the news settings file once init is called; config stays
 * null until then.
 */
package mercury.data.config;

import android.content.Context;

import org.obvabex.common.config.PropertyStore;

/**
 * News settings from the asset news_config.prop (push id, push message type).
 */
public class NewsConfigInitializer {
    public static PropertyStore config;

    public static void init(Context context) {
        config = new PropertyStore(context, "news_config.prop");
    }
}
