package mercury.ui.binder;

import android.os.Binder;

/**
 * Binder of the news UI service.
 */
public class NewsUiBinder extends Binder {
}
