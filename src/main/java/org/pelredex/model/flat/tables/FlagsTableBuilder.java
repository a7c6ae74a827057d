/*
 * Writes a five-field FlatBuffers table on network state: the interface and APN name strings, the
 * VPN and proxy booleans, and an interface index.
 */
package org.pelredex.model.flat.tables;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

public final class FlagsTableBuilder extends Table {
   /**
    * interfaceNameOffset takes index 0, the two flags 1 and 2, apnNameOffset 3 and interfaceIndex 4.
    */
   public static int createFlagsTable(FlatBufferBuilder builder, int interfaceNameOffset, boolean vpnConnected, boolean proxySet, int apnNameOffset, int interfaceIndex) {
      builder.startTable(5);
      // A false boolean, or an index or offset of 0, equals its default and is left out of the
      // table.
      builder.addInt(4, interfaceIndex, 0);
      builder.addOffset(3, apnNameOffset, 0);
      builder.addOffset(0, interfaceNameOffset, 0);
      builder.addBoolean(2, proxySet, false);
      builder.addBoolean(1, vpnConnected, false);
      return builder.endTable();
   }
}
