/*
 * Reads the state of the active network through ConnectivityManager and looks up the interface
 * index of a local address. Every method returns a neutral value (false, 0 or the empty string)
 * when the service, the active network or the lookup is unavailable, because getActiveInfo
 * swallows exceptions and returns null.
 */
package org.obvabex.common.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.net.InetAddress;
import java.net.NetworkInterface;

public final class NetworkUtils {
    private static NetworkInfo getActiveInfo(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm != null ? cm.getActiveNetworkInfo() : null;
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isConnected(Context context) {
        NetworkInfo info = getActiveInfo(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifi(Context context) {
        NetworkInfo info = getActiveInfo(context);
        // Checks the type alone, without isConnected.
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * The generation of the active mobile network: 1 for 2G, 2 for 3G, 3 for 4G, 0 otherwise.
     */
    public static int getNetworkType(Context context) {
        NetworkInfo info = getActiveInfo(context);
        if (info == null) {
            return 0;
        }
        // Only the subtype is examined; for example HSPAP gives 2 and LTE gives 3, while any
        // subtype not listed falls to default and gives 0.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return 1;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return 2;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return 3;
            default:
                return 0;
        }
    }

    /**
     * The APN of the active mobile network, "" on other networks.
     */
    public static String getApnName(Context context) {
        NetworkInfo info = getActiveInfo(context);
        // A mobile network without extra info also gives the empty string.
        if (info != null && info.getType() == ConnectivityManager.TYPE_MOBILE && info.getExtraInfo() != null) {
            return info.getExtraInfo();
        }
        return "";
    }

    /**
     * The index of the interface that holds the address, 0 when there is none.
     */
    public static byte getInterfaceIndex(Context context, InetAddress address) {
        try {
            NetworkInterface ni = NetworkInterface.getByInetAddress(address);
            // The int index is narrowed to a byte, so an index above 127 wraps (200 becomes -56);
            // no matching interface, or an exception from the lookup, gives 0, and the context
            // argument is not used.
            return ni != null ? (byte) ni.getIndex() : 0;
        } catch (Exception e) {
            return 0;
        }
    }
}
