/*
 * Static holder for the context given to init; it stays null until init runs.
 */
package mercury.common;

import android.annotation.SuppressLint;
import android.content.Context;

/**
 * The news module's context.
 */
public class ConstantData {
    @SuppressLint("StaticFieldLeak")
    public static Context context;

    public static void init(Context ctx) {
        context = ctx;
    }
}
