/*
 * A Binder subclass with no members; the constructor's context isn't kept.
 */
package mercury.data.binder;

import android.content.Context;
import android.os.Binder;

/**
 * Binder of the news data service.
 */
public class NewsDataBinder extends Binder {

    public NewsDataBinder(Context context) {
    }
}
