/*
 * Builds the device table of a report from package data, values supplied by the subclass and
 * manifest metadata, and also reports whether traffic runs over a VPN. buildReport reads the
 * package info first and returns offset 0 if it is unavailable. Otherwise it creates every string
 * and the app-list vector before calling createDeviceTable. isVpnConnected chooses one of three
 * checks by API level. The oldest check relies on interfaceName, which the HTTP interceptor fills
 * in. The session id comes from the base class.
 */
package org.pelredex.source;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.google.flatbuffers.FlatBufferBuilder;

import java.util.List;

import org.pelredex.model.flat.tables.DeviceTableBuilder;
import org.obvabex.common.utils.ByteUtils;
import org.obvabex.common.utils.PackageUtils;
import org.obvabex.common.utils.ServiceLocator;

public abstract class AppInfoReporter extends ReportSource {
   /**
    * Shared by all instances. An empty value means it has not been read yet, so a missing metadata
    * entry causes a fresh lookup on every call.
    */
   private static String cachedSuperAppsId = "";
   private final String appId;

   public AppInfoReporter(Context context, String appId) {
      super(context);
      this.appId = appId;
   }

   /**
    * Any exception, such as the package not being found, is swallowed, and the current cached
    * value is returned even if it is empty.
    */
   private static String readSuperAppsId(Context context) {
      if(TextUtils.isEmpty(cachedSuperAppsId)) {
         try {
            PackageManager packageManager = context.getPackageManager();
            // GET_META_DATA is needed for metaData to be filled; without a
            // superapps_id entry the cache stays empty.
            Bundle metaData = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            if(metaData != null) {
               cachedSuperAppsId = metaData.getString("superapps_id", "");
            }
         } catch (Exception e) {
            ;
         }
      }

      return cachedSuperAppsId;
   }

   protected abstract String getUuid();

   protected abstract String getImei();

   protected abstract byte[] getSignature();

   protected abstract String getChannel();

   protected abstract List<String> getAppList();

   protected abstract String getRegion();

   public final boolean isVpnConnected() {
      ConnectivityManager manager = (ConnectivityManager)ServiceLocator.getSystemService(this.context, "connectivity");
      boolean vpn;
      // From API 23 only the active network counts; no network or no capabilities gives false.
      if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
         Network activeNetwork = manager.getActiveNetwork();
         if(activeNetwork == null) {
            return false;
         }

         NetworkCapabilities capabilities = manager.getNetworkCapabilities(activeNetwork);
         if(capabilities == null) {
            return false;
         }

         vpn = capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
      } else {
         // On API 21 and 22 every connected network is checked, and any one with a VPN transport
         // sets found.
         if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            boolean found = false;
            Network[] networks = manager.getAllNetworks();
            if(networks != null) {
               int index = 0;

               // Returns found only after every network has been visited. Example: of three
               // networks, only the second is connected and has a VPN transport; the result is
               // true.
               while(true) {
                  if(index >= networks.length) {
                     return found;
                  }

                  Network network = networks[index];
                  NetworkInfo networkInfo = manager.getNetworkInfo(network);
                  if(networkInfo != null && networkInfo.isConnected()) {
                     NetworkCapabilities capabilities = manager.getNetworkCapabilities(network);
                     if(capabilities != null) {
                        found |= capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
                     }
                  }

                  ++index;
               }
            }

            // A null network array counts as no VPN.
            return false;
         }

         // Before API 21, a tun interface indicates a VPN.
         if(TextUtils.isEmpty(this.interfaceName)) {
            return false;
         }

         vpn = this.interfaceName.startsWith("tun");
      }

      return vpn;
   }

   /**
    * Returns the offset of the finished device table. It returns 0 if the package info cannot be
    * read, and in that case nothing has been added to the builder.
    */
   public final int buildReport(FlatBufferBuilder builder) {
      Context appContext = this.context;
      String uuid = this.getUuid();
      String imei = this.getImei();
      String packageName = appContext.getPackageName();
      PackageManager packageManager = appContext.getPackageManager();
      int appListOffset = 0;

      PackageInfo info;
      try {
         info = packageManager.getPackageInfo(packageName, 0);
      } catch (Exception e) {
         info = null;
      }

      if(info == null) {
         return 0;
      } else {
         int versionCode = info.versionCode;
         String signature = ByteUtils.encode(this.getSignature());
         String installer = packageManager.getInstallerPackageName(packageName);
         // flags uses bit 0 for a system app and bit 1 for holding INSTALL_PACKAGES. A system app
         // with the permission gives 3, and a plain user app without it gives 0.
         int systemFlag = 0;
         if((ApplicationInfo.FLAG_SYSTEM & info.applicationInfo.flags) != 0) {
            systemFlag = 1;
         }

         short flags;
         if(ContextCompat.checkSelfPermission(appContext, "android.permission.INSTALL_PACKAGES") == PackageManager.PERMISSION_GRANTED) {
            flags = (short)(systemFlag | 2);
         } else {
            flags = (short)systemFlag;
         }

         List<String> appList = this.getAppList();
         // A null list leaves appListOffset at 0, so the field is omitted. An empty list still
         // produces an empty vector.
         if(appList != null) {
            int size = appList.size();
            int[] offsets = new int[size];

            for(int i = 0; i < size; ++i) {
               // Every string is created before the vector starts, because FlatBuffers cannot
               // create objects while a vector is open.
               int offset = builder.createString(appList.get(i));
               offsets[i] = offset;
            }

            appListOffset = DeviceTableBuilder.createIntVector(builder, offsets);
         }

         String channel = this.getChannel();
         String superAppsId = readSuperAppsId(appContext);
         String region = this.getRegion();
         // Of the strings passed here, only the installer is guarded against null; a null
         // installer becomes an empty string. The version code comes from PackageUtils rather than
         // from the PackageInfo read above.
         return DeviceTableBuilder.createDeviceTable(builder, builder.createString(uuid), builder.createString(imei), builder.createString(this.appId), builder.createString(packageName), PackageUtils.getVersionCode(appContext), builder.createString(this.sessionId), builder.createString(signature), builder.createString(installer == null ? "" : installer), info.firstInstallTime, info.lastUpdateTime, flags, appListOffset, builder.createString(channel), builder.createString(superAppsId), builder.createString(region));
      }
   }
}
