/*
 * Reads this app's own package info with GET_SIGNATURES and returns the first certificate's
 * encoded bytes; any failure or a missing signature gives an empty array, never null.
 */
package alex.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public final class SignatureUtil {

    /** The first signing certificate of this app, or an empty array. */
    public static byte[] getSignature(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (info.signatures != null && info.signatures.length > 0) {
                return info.signatures[0].toByteArray();
            }
        } catch (Exception cause) {
        }
        return new byte[0];
    }
}
