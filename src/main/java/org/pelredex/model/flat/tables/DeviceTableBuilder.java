package org.pelredex.model.flat.tables;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

public final class DeviceTableBuilder extends Table {
   /**
    * versionCode goes to index 4, the two times to 8 and 9 and flags to 10; the rest are offsets.
    */
   public static int createDeviceTable(FlatBufferBuilder builder, int uuidOffset, int imeiOffset, int appIdOffset, int packageNameOffset, int versionCode, int sessionIdOffset, int signatureOffset, int installerOffset, long firstInstallTime, long lastUpdateTime, short flags, int appListOffset, int channelOffset, int superAppsIdOffset, int regionOffset) {
      builder.b(15);
      builder.a(9, lastUpdateTime);
      builder.a(8, firstInstallTime);
      builder.b(14, regionOffset);
      builder.b(13, superAppsIdOffset);
      builder.b(12, channelOffset);
      builder.b(11, appListOffset);
      builder.b(7, installerOffset);
      builder.b(6, signatureOffset);
      builder.b(5, sessionIdOffset);
      builder.a(4, versionCode);
      builder.b(3, packageNameOffset);
      builder.b(2, appIdOffset);
      builder.b(1, imeiOffset);
      builder.b(0, uuidOffset);
      builder.a(10, flags);
      return builder.c();
   }

   /**
    * Pushes offsets last to first, so {a, b, c} is written c, b, a; an empty array pushes nothing.
    */
   public static int createIntVector(FlatBufferBuilder builder, int[] offsets) {
      builder.a(4, offsets.length, 4);

      for(int i = -1 + offsets.length; i >= 0; --i) {
         builder.a(offsets[i]);
      }

      return builder.b();
   }
}
