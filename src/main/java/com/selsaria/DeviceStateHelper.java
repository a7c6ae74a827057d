/*
 * Static Android helpers that read device state: connectivity and Wi-Fi details, screen power, the
 * Bluetooth adapter and the classes of paired devices, the last known network location, reverse
 * geocoding and the serving cell, plus calendar tests and an ellipsoidal distance. Most queries
 * first check the needed permission through hasPermission and return a neutral value (false, -1,
 * null or "-1") when it is missing. Most also wrap their platform calls so that any exception
 * yields that same neutral value. getLastKnownLocation consults isNetworkConnected, getCellRecord
 * delegates to getCellRecords, and distanceBetween feeds LocationInfo coordinates into
 * vincentyDistance. No state is kept between calls.
 */
package com.selsaria;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.PowerManager;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.telephony.CellIdentityCdma;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;

import com.selsaria.userscene.model.LocationInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Set;

/**
 * Final class with static members only; every method takes what it needs as arguments.
 */
public final class DeviceStateHelper {

    /**
     * 判断app是否有该权限
     *
     * @param context
     * @param thePermission 权限
     * @return
     */
    public static boolean hasPermission(@NonNull Context context, String thePermission) {
        // Defaults to false so that an exception thrown by the permission check counts as not
        // granted rather than reaching the caller.
        boolean havePermission = false;
        try {
            havePermission = PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(context,
                    thePermission);
        } catch (Exception e) {
        }
        return havePermission;
    }

    /**
     * Used only by getLastKnownLocation, which reads a network-provider fix only when some network
     * is actually connected.
     */
    private static boolean isNetworkConnected(@NonNull Context context) {
        boolean connected = false;
        try {
            if (!hasPermission(context, Manifest.permission.ACCESS_NETWORK_STATE))
                return false;

            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
            // A null active network, as in airplane mode, counts as disconnected; a network that
            // is only connecting also yields false.
            connected = (activeNetInfo != null && activeNetInfo.isConnected());
        } catch (Exception e) {
        }

        return connected;
    }

    /**
     * 判断是不是同一天
     *
     * @param leftDate  左边的Calendar
     * @param rightDate 右边的Calendar
     * @return
     */
    public static boolean isSameDay(Calendar leftDate, Calendar rightDate) {
        // Compares the year, month and day-of-month fields, each read in its own Calendar's time
        // zone, so the time of day is ignored; the same day-of-month and month in different years
        // gives false.
        return (leftDate.get(Calendar.YEAR) == rightDate.get(Calendar.YEAR)) && (leftDate.get(Calendar.MONTH)
                == rightDate.get(Calendar.MONTH)) && (leftDate.get(Calendar.DAY_OF_MONTH) == rightDate.get
                (Calendar.DAY_OF_MONTH));
    }

    /**
     * 计算两个地点之间的距离 单位是米
     */
    public static double distanceBetween(LocationInfo loc1, LocationInfo loc2) {
        // Longitude is passed before latitude because vincentyDistance takes its arguments in that
        // order; swapping them would silently give a wrong distance.
        return vincentyDistance(loc1.longitude, loc1.latitude, loc2.longitude, loc2.latitude);
    }

    /**
     * Compute the Vincenty Distance in meters between two points on the Earth.
     */
    public static double vincentyDistance(double lng1, double lat1, double lng2, double lat2) {
        // a and b are the equatorial and polar radii in metres, and f is the flattening; b is the
        // radius that scales the final result.
        double a = 6378137, b = 6356752.3142, f = 1 / 298.257223563; // WGS-84 ellipsiod
        double rad = 0.017453292519943295; // degrees to radians
        // L is the difference in longitude in radians; U1 and U2 are the reduced latitudes on the
        // auxiliary sphere.
        double L = rad * lng2 - rad * lng1;
        double U1 = Math.atan((1 - f) * Math.tan(rad * lat1));
        double U2 = Math.atan((1 - f) * Math.tan(rad * lat2));


        // Identical points return 0 at once, which skips the iteration entirely for this common
        // case.
        if (lat1 == lat2 && lng1 == lng2) {
            return 0;
        }


        double sinU1 = Math.sin(U1), cosU1 = Math.cos(U1);
        double sinU2 = Math.sin(U2), cosU2 = Math.cos(U2);
        // lambda starts at the plain longitude difference and is refined until it converges;
        // iterLimit caps the loop at 20 passes so that nearly antipodal points, which may not
        // converge, still return.
        double lambda = L, lambdaP, iterLimit = 20;
        double sinLambda, cosLambda, cosSqAlpha, sinSigma, sinSqSigma, cosSigma, cos2SigmaM, sigma;
        do {
            sinLambda = Math.sin(lambda);
            cosLambda = Math.cos(lambda);
            sinSqSigma = (cosU2 * sinLambda) * (cosU2 * sinLambda) + (cosU1 * sinU2 - sinU1 * cosU2 * cosLambda) * (
                    cosU1 * sinU2 - sinU1 * cosU2 * cosLambda);
            sinSigma = Math.sqrt(sinSqSigma);
            cosSigma = sinU1 * sinU2 + cosU1 * cosU2 * cosLambda;
            sigma = Math.atan2(sinSigma, cosSigma);
            // sinSigma is 0 when the points coincide on the sphere; the guard avoids dividing by
            // zero there.
            double sinAlpha = sinSigma == 0 ? 0 : cosU1 * cosU2 * sinLambda / sinSigma;
            cosSqAlpha = 1 - sinAlpha * sinAlpha;
            // cosSqAlpha is 0 for a path along the equator, where cos2SigmaM is defined as 0
            // instead of dividing by zero.
            cos2SigmaM = cosSqAlpha == 0 ? 0 : cosSigma - 2 * sinU1 * sinU2 / cosSqAlpha;

            double C = f / 16 * cosSqAlpha * (4 + f * (4 - 3 * cosSqAlpha));
            lambdaP = lambda;
            // Updates lambda from the current sigma and alpha; C is the correction factor that
            // depends on the path's azimuth.
            lambda = L + (1 - C) * f * sinAlpha * (sigma + C * sinSigma * (cos2SigmaM + C * cosSigma * (-1 + 2
                    * cos2SigmaM * cos2SigmaM)));
        } while (!(Math.abs((lambda - lambdaP) / lambda) < 1e-12) && --iterLimit > 0);


        // uSq is cosSqAlpha times the second eccentricity squared, (a² − b²) / b²; it drives the
        // series coefficients A and B below.
        double uSq = cosSqAlpha * ((a * a - b * b) / (b * b));
        double A = 1 + uSq / 16384 * (4096 + uSq * (-768 + uSq * (320 - 175 * uSq)));
        double B = uSq / 1024 * (256 + uSq * (-128 + uSq * (74 - 47 * uSq)));
        // deltaSigma corrects the spherical arc length sigma for the ellipsoid before it is scaled
        // by b·A.
        double deltaSigma = B * sinSigma * (cos2SigmaM + B / 4 * (cosSigma * (-1 + 2 * cos2SigmaM * cos2SigmaM)
                - B / 6 * cos2SigmaM * (-3 + 4 * sinSigma * sinSigma) * (-3 + 4 * cos2SigmaM * cos2SigmaM)));


        // Result is in metres: the corrected arc length on the auxiliary sphere times b·A.
        return b * A * (sigma - deltaSigma); //in metres
    }

    /**
     * 判断是否为工作日
     *
     * @param calendar -->传入Calendar
     * @return
     */
    public static boolean isWeekday(Calendar calendar) {
        // Holidays are not considered.
        boolean isOff = Calendar.SATURDAY == calendar.get(Calendar.DAY_OF_WEEK)
                || Calendar.SUNDAY == calendar.get(Calendar.DAY_OF_WEEK);
        // Only Saturday and Sunday count as days off, so any date falling on Monday to Friday
        // returns true.
        return !isOff;
    }

    /**
     * 判断WIFI是否已连接
     *
     * @param context -->传入Context
     * @return
     */
    public static boolean isWifiConnected(@NonNull Context context) {
        // Reports false when the permission is missing or the Wi-Fi NetworkInfo is null, as on
        // devices without Wi-Fi.
        boolean connected = false;
        try {
            if (!hasPermission(context, Manifest.permission.ACCESS_NETWORK_STATE))
                return false;

            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            // Queries the Wi-Fi network directly instead of the active network, so this can be
            // true even when another network is the default route.
            NetworkInfo info = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            connected = (info != null && info.isConnected());
        } catch (Exception e) {
        }
        return connected;
    }

    /**
     * 获取当前wifi的ssid
     *
     * @param context -->传入Context
     * @return
     */
    public static String getWifiSsid(Context context) {

        try {
            // Both permissions are needed: the first to read the active network, the second to
            // read WifiInfo.
            if (!hasPermission(context, Manifest.permission.ACCESS_NETWORK_STATE) ||
                    !hasPermission(context, Manifest.permission.ACCESS_WIFI_STATE))
                return null;

            NetworkInfo activeNetInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            // An SSID is returned only when the active, connected network is Wi-Fi; otherwise the
            // method falls through to null.
            if (activeNetInfo != null && activeNetInfo.isConnected() && ConnectivityManager.TYPE_WIFI == activeNetInfo.getType()) {
                WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                // A network id of -1 means the connection info is not tied to a configured
                // network, so no SSID is reported.
                if (null != wifiInfo && -1 != wifiInfo.getNetworkId()) {
                    String ssid = wifiInfo.getSSID();
                    // The platform returns SSIDs in double quotes when they decode as UTF-8, so
                    // "\"Home\"" becomes Home; unquoted names are returned as they are.
                    if (ssid.startsWith("\"") && ssid.endsWith("\"")) {
                        ssid = ssid.substring(1, ssid.length() - 1);
                    }
                    return ssid;
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * 判断当前wifi是否开放
     *
     * @param context   -->传入Context
     * @param wifiSSID -->wifi名称
     * @return
     */
    public static boolean isCurrentWifiOpen(@NonNull Context context, String[] wifiSSID) {
        // wifiSSID is an output parameter: the current SSID is written to index 0, so callers must
        // pass an array of at least one element; with an empty array the write throws, the
        // exception is caught and false is returned.
        boolean open = false;

        try {
            if (!hasPermission(context, Manifest.permission.ACCESS_NETWORK_STATE) ||
                    !hasPermission(context, Manifest.permission.ACCESS_WIFI_STATE))
                return open;

            NetworkInfo activeNetInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            if (activeNetInfo != null && activeNetInfo.isConnected() && ConnectivityManager.TYPE_WIFI == activeNetInfo.getType()) {
                WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                if (null != wifiInfo && -1 != wifiInfo.getNetworkId()) {
                    String ssid = wifiInfo.getSSID();
                    if (null != ssid && ssid.startsWith("\"") && ssid.endsWith("\"")) {
                        ssid = ssid.substring(1, ssid.length() - 1);
                    }

                    // The SSID is written before the open check, so callers get the name even when
                    // the network turns out to be secured or no configuration matches.
                    wifiSSID[0] = ssid;

                    List<WifiConfiguration> wifiConfigurationList = wifiManager.getConfiguredNetworks();
                    if (null != ssid && null != wifiConfigurationList && wifiConfigurationList.size() > 0) {
                        for (WifiConfiguration nextConfig : wifiConfigurationList) {
                            if (null != nextConfig) {
                                // Only the configuration whose status is CURRENT describes the
                                // network in use; others, even with the same name, are skipped.
                                if (WifiConfiguration.Status.CURRENT != nextConfig.status) {
                                    continue;
                                }

                                String configSSID = nextConfig.SSID;
                                // Configured SSIDs are quoted the same way as WifiInfo ones and
                                // are unquoted here so the two compare equal.
                                if (null != configSSID && configSSID.startsWith("\"")
                                        && configSSID.endsWith("\"")) {
                                    configSSID = configSSID.substring(1, configSSID.length() -
                                    1);
                                }

                                // The match ignores case; the first matching CURRENT configuration
                                // decides the result and the loop stops.
                                if (ssid.equalsIgnoreCase(configSSID)) {
                                    // A network counts as open when its allowed key-management set
                                    // includes NONE; a null set counts as not open.
                                    open = (null != nextConfig.allowedKeyManagement && nextConfig.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.NONE
                                    ));
                                    break;


                                }
                            }
                        }
                    }
                 }
            }
        } catch (Exception e) {
        }

        return open;

    }

    /**
     * 得到当前网络类型
     *
     * @param context -->传入Context
     * @return WIFI -->1 Mobile -->0  None -->-1
     */
    public static int getActiveNetworkType(Context context) {
        // The result is the platform type constant of the active connected network, so TYPE_WIFI
        // and TYPE_MOBILE come back as their own values, other connected types pass through
        // unchanged, and -1 means no permission, no connection or an error.
        int networkType = -1;
        try {
            if (!hasPermission(context, Manifest.permission.ACCESS_NETWORK_STATE))
                return networkType;

            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetInfo != null && activeNetInfo.isConnected()) {
                networkType = activeNetInfo.getType();
            }
        } catch (Exception e) {
        }

        return networkType;
    }

    /**
     * 判断屏幕是否亮着
     *
     * @param context -->传入Context
     * @return
     */
    public static boolean isScreenOn(Context context) {
        // Defaults to false, so a device whose power service cannot be read is treated as having
        // the screen off.
        boolean isScreenOn = false;

        try {

            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

            // From API 20 on, isInteractive replaces the deprecated isScreenOn
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                isScreenOn = powerManager.isInteractive();
            } else {
                isScreenOn = powerManager.isScreenOn();
            }
        } catch (Exception e) {
        }
        return isScreenOn;
    }

    /**
     * 获取蓝牙状态及已配对设备的主类型
     *
     * @param context -->传入Context
     * @return 无权限时为"-1"，无蓝牙适配器时为null，
     * 否则为 适配器状态,已配对设备主类型,... （BluetoothClass.Device.Major）
     */
    public static String getBluetoothState(@NonNull Context context) {
        // Three outcomes are possible: "-1" without the BLUETOOTH permission or after an
        // exception, null when the device has no adapter, otherwise the adapter state followed by
        // comma-separated major device classes.
        String output = "-1";
        try {
            if (!hasPermission(context, Manifest.permission.BLUETOOTH))
                return output;

            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter == null) {
                return null;
            }

            StringBuilder activeBluetoothState = new StringBuilder(128);
            // The adapter state is always the first field, so a device with no bonded devices
            // yields just that one number with no commas.
            activeBluetoothState.append(adapter.getState());

            //get the bonded devices (paired)
            Set<BluetoothDevice> bondedDevices = adapter.getBondedDevices();
            if (null != bondedDevices && bondedDevices.size() > 0) {
                for (BluetoothDevice nextDevice : bondedDevices) {
                    //get the class details
                    BluetoothClass classDetails = nextDevice.getBluetoothClass();
                    if (null != classDetails) {
                        // Bonded devices without class details are skipped, so the count of fields
                        // after the state can be smaller than the number of paired devices.
                        activeBluetoothState.append(",").append(classDetails.getMajorDeviceClass());
                    }
                }
            }

            output = activeBluetoothState.toString();
        } catch (Exception e) {
        }

        return output;
    }

    /**
     * 获取最近的位置信息
     *
     * @param context -->传入Context
     * @return -->返回最近的位置
     */
    public static Location getLastKnownLocation(Context context) {

        Location fetchedLocation = null;
        // Coarse location permission suffices here because only the network provider is consulted.
        if (null == context || !hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            return null;
        }

        LocationManager locationManager = (LocationManager) context.getSystemService
                (Context.LOCATION_SERVICE);

        if (null == locationManager) {
            return null;
        }

        String location_provider = null;
        boolean hasNETWORK = false;
        // Connectivity is read up front; a cached network fix is used only when the provider is
        // enabled and a network is connected.
        boolean connected = isNetworkConnected(context);

        // 检测NETWORK是否可用
        try {
            // isProviderEnabled can throw on some devices; the failure leaves hasNETWORK false so
            // the method ends with null.
            hasNETWORK = locationManager.isProviderEnabled(LocationManager
                    .NETWORK_PROVIDER);
        } catch (Exception e) {
        }

        try {
            if (hasNETWORK && connected) {
                location_provider = LocationManager.NETWORK_PROVIDER;
            }

            // location_provider stays null unless both conditions held, in which case no lookup is
            // made.
            if (location_provider != null) {
                fetchedLocation = locationManager.getLastKnownLocation(location_provider);
            }

            // A provider with no cached fix returns null here, and the method then also returns
            // null.
            if (null != fetchedLocation) {
                return fetchedLocation;
            }
        } catch (SecurityException e) {
            return null;
        } catch (Exception e) {
            return null;
        }
	return null;
    }

    /**
     * 根据位置信息进行反向地理编码
     *
     * @param context -->传入Context
     * @param fetchedLocation -->位置信息
     * @return 国家：省：城市：地区：名
     * API: getFromLocation at android.location.Geocoder
     */
    public static String reverseGeocode(Context context, Location fetchedLocation) {
        String endResult = null;
        if (null == context) {
            return null;
        }

        // Geocoder lookups go through a network backend, so without the INTERNET permission no
        // address is attempted.
        if (!hasPermission(context, Manifest.permission.INTERNET)) {
            return null;
        }

        try {
            Geocoder geocoder = new Geocoder(context);
            // Asks for one result at most; a null fetchedLocation throws here and the catch
            // returns null.
            List<Address> listAddresses = geocoder.getFromLocation(fetchedLocation.getLatitude(),
                    fetchedLocation.getLongitude(), 1);

            if (null != listAddresses && listAddresses.size() > 0) {
                Address returnedAddress = listAddresses.get(0);

                StringBuilder strReturnedAddress = new StringBuilder(128);
                // The country is always the first part; admin area, sub-admin area, locality and
                // sub-locality follow only when non-empty, joined by ":", so an address with only
                // country X, admin area Y and locality Z gives "X:Y:Z".
                strReturnedAddress.append(returnedAddress
                        .getCountryName());
                String adminArea = returnedAddress.getAdminArea();
                if (!TextUtils.isEmpty(adminArea)) {
                    strReturnedAddress.append(":").append(adminArea);
                }
                String subAdminArea = returnedAddress.getSubAdminArea();
                if (!TextUtils.isEmpty(subAdminArea)) {
                    strReturnedAddress.append(":").append(subAdminArea);
                }
                String locality = returnedAddress.getLocality();
                if (!TextUtils.isEmpty(locality)) {
                    strReturnedAddress.append(":").append(locality);
                }
                String subLocality = returnedAddress.getSubLocality();
                if (!TextUtils.isEmpty(subLocality)) {
                    strReturnedAddress.append(":").append(subLocality);
                }
                endResult = strReturnedAddress.toString();
            }
        } catch (Exception e) {
        }

        return endResult;
    }

    /**
     * Identifies a cell by radio technology and id, so records from different technologies never
     * compare equal even with the same number.
     */
    public static final class CellRecord {
        public String kind; // GSM, CDMA, LTE or WCDMA
        public int cellId;

		@Override
		public final String toString(){
			// Formats as kind and id joined by a colon, for example "LTE:42"; a null kind prints
			// as the empty string.
			return (kind!=null ? kind : "" ) + ":" + cellId;
		}

		@Override
		public final boolean equals(Object obj){
			if( !(obj instanceof CellRecord) )
				return false;

			if( this == obj )
				return true;

			final CellRecord lhs = (CellRecord) obj;

			// The kind compares by string content and the id by value.
			return kind.equals(lhs.kind) && cellId == lhs.cellId;
		}

		@Override
		public final int hashCode(){
			// Hashes the same kind:id text that equals compares on, so equal records always hash
			// alike and can serve as set or map keys.
			return (kind + ":" + cellId).hashCode();
		}

        public CellRecord(String kind, int cellId) {
            this.kind = kind;
            this.cellId = cellId;
        }
    }

    /**
     * Returns the first registered cell in the order the platform reports them, or null when
     * permission is missing or no registered cell is found.
     */
    public static CellRecord getCellRecord(Context context){
		if( context == null || !hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) )
			return null;

        final List<CellRecord> allCurrentCells = getCellRecords(context);
        // An empty list arises when cell info exists but none of it is registered; this is
        // reported as null like the other failures.
        if( allCurrentCells == null || allCurrentCells.size()<=0 )
            return null;

        return allCurrentCells.get(0);
    }

    /**
     * Gets the cells through getAllCellInfo on API 17 and above, or through the single legacy
     * CellLocation below that; an exception returns whatever list had been built so far, which may
     * be partial or null.
     */
    private static List<CellRecord> getCellRecords(Context context) {
        List<CellRecord> cells = null;
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (null == telephonyManager) {
            return null;
        }

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // A null or empty list returns null at once instead of falling back to the legacy
                // CellLocation call.
                List<CellInfo> cellInfoList = telephonyManager.getAllCellInfo();
                if (null == cellInfoList || cellInfoList.size() <= 0)
                    return null;

                cells = new ArrayList<CellRecord>(1);

                // Neighbouring cells are reported too, so the registered filter keeps only the
                // serving cell or cells.
                for (CellInfo nextCellInfo : cellInfoList) {
                    //only add registered ones
                    if (!nextCellInfo.isRegistered())
                        continue;
                    if (nextCellInfo instanceof CellInfoGsm) {
                        CellInfoGsm cellInfoGsm = (CellInfoGsm) nextCellInfo;
                        CellIdentityGsm cellIdentityGsm = cellInfoGsm.getCellIdentity();
                        cells.add(new CellRecord("GSM", cellIdentityGsm.getCid()));
                    } else if (nextCellInfo instanceof CellInfoCdma) {
                        CellInfoCdma cellInfoCdma = (CellInfoCdma) nextCellInfo;
                        CellIdentityCdma cellIdentityCdma = cellInfoCdma.getCellIdentity();
                        // CDMA has no cell id, so the base-station id fills the cellId field
                        // instead.
                        cells.add(new CellRecord("CDMA", cellIdentityCdma.getBasestationId()));
                    } else if (nextCellInfo instanceof CellInfoLte) {
                        CellInfoLte cellInfoLte = (CellInfoLte) nextCellInfo;
                        CellIdentityLte cellIdentityLte = cellInfoLte.getCellIdentity();
                        // For LTE the 28-bit cell identity from getCi is stored.
                        cells.add(new CellRecord("LTE", cellIdentityLte.getCi()));

                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        if (nextCellInfo instanceof CellInfoWcdma) {
                            CellInfoWcdma cellInfoWcdma = (CellInfoWcdma) nextCellInfo;
                            CellIdentityWcdma cellIdentityWcdma = cellInfoWcdma.getCellIdentity();
                            cells.add(new CellRecord("WCDMA", cellIdentityWcdma.getCid()));
                        }
                    }
                }
                return cells;
            }

            // Reached only below API 17, where a single serving location is all the platform
            // offers.
            CellLocation cellLocation = telephonyManager.getCellLocation();
            if (null != cellLocation) {
                cells = new ArrayList<CellRecord>(1);
                if (cellLocation instanceof GsmCellLocation) {
                    GsmCellLocation gsmCellLocation = (GsmCellLocation) cellLocation;
                    cells.add(new CellRecord("GSM", gsmCellLocation.getCid()));
                } else if (cellLocation instanceof CdmaCellLocation) {
                    CdmaCellLocation cdmaCellLocation = (CdmaCellLocation) cellLocation;
                    // As on the newer path, CDMA stores the base-station id in cellId.
                    cells.add(new CellRecord("CDMA", cdmaCellLocation.getBaseStationId()));
                }
            }
        } catch (Exception e) {
        }
        // Returns null when the legacy location is missing, and an empty list when it is neither
        // GSM nor CDMA.
        return cells;
    }
}
