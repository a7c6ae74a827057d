package mercury.data.binder;

import android.content.Context;
import android.os.Binder;

/**
 * Binder of the news data service.
 */
public class NewsDataBinder extends Binder {
    private final Context context;

    public NewsDataBinder(Context context) {
        this.context = context;
    }
}
