/*
 * Writes one 15-field FlatBuffers table describing the app install, plus a helper that packs
 * string offsets into a vector for the app-list field. Callers must create every string and the
 * vector before calling createDeviceTable, because FlatBuffers cannot create objects between
 * startTable and endTable.
 */
package org.pelredex.model.flat.tables;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

public final class DeviceTableBuilder extends Table {
   public static int createDeviceTable(FlatBufferBuilder builder, int uuidOffset, int imeiOffset, int appIdOffset, int packageNameOffset, int versionCode, int sessionIdOffset, int signatureOffset, int installerOffset, long firstInstallTime, long lastUpdateTime, short flags, int appListOffset, int channelOffset, int superAppsIdOffset, int regionOffset) {
      builder.startTable(15);
      // The field index, not the call order, fixes each value's slot. The 8-byte fields are added
      // first so the values pack tightly. A value equal to its default of 0 is left out.
      builder.addLong(9, lastUpdateTime, 0L);
      builder.addLong(8, firstInstallTime, 0L);
      builder.addOffset(14, regionOffset, 0);
      builder.addOffset(13, superAppsIdOffset, 0);
      builder.addOffset(12, channelOffset, 0);
      builder.addOffset(11, appListOffset, 0);
      builder.addOffset(7, installerOffset, 0);
      builder.addOffset(6, signatureOffset, 0);
      builder.addOffset(5, sessionIdOffset, 0);
      builder.addInt(4, versionCode, 0);
      builder.addOffset(3, packageNameOffset, 0);
      builder.addOffset(2, appIdOffset, 0);
      builder.addOffset(1, imeiOffset, 0);
      builder.addOffset(0, uuidOffset, 0);
      builder.addShort(10, flags, 0);
      return builder.endTable();
   }

   public static int createIntVector(FlatBufferBuilder builder, int[] offsets) {
      builder.startVector(4, offsets.length, 4);

      // Elements are added from last to first because FlatBufferBuilder builds back to front, so
      // offsets[0] ends up first in the vector. An empty array gives an empty vector.
      for(int i = -1 + offsets.length; i >= 0; --i) {
         builder.addOffset(offsets[i]);
      }

      return builder.endVector();
   }
}
