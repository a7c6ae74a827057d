/*
 * Holds only ToastCallback, an empty interface with no methods.
 */
package com.apusapps.launcher.clean;

public class CleanIconToast {
    public interface ToastCallback {
    }
}
