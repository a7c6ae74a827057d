/*
 * Writes a 15-field FlatBuffers table on device and app state. Callers must create the string
 * offsets before calling, since no objects can be created while the table is open.
 */
package org.pelredex.model.flat.tables;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

public final class ReportTableBuilder extends Table {
   public static int createReportTable(FlatBufferBuilder builder, int imeiOffset, int appVersionOffset, boolean debug, byte chargingState, byte batteryLevel, int localeOffset, long time, short timezone, int ramMb, int diskMb, int sdkInt, int releaseOffset, boolean rooted) {
      builder.startTable(15);
      // time goes to 8, timezone to 9, the three ints to 10 through 12, releaseOffset to 13
      // and rooted to 14.
      builder.addLong(8, time, 0L);
      builder.addOffset(13, releaseOffset, 0);
      builder.addInt(12, sdkInt, 0);
      builder.addInt(11, diskMb, 0);
      builder.addInt(10, ramMb, 0);
      // Slots 5 and 7 get offset 0, which equals the default. Nothing is written for them, so
      // readers see these fields as absent.
      builder.addOffset(7, 0, 0);
      builder.addOffset(6, localeOffset, 0);
      builder.addOffset(5, 0, 0);
      builder.addOffset(1, appVersionOffset, 0);
      builder.addOffset(0, imeiOffset, 0);
      // The short, boolean and byte fields are added last so that the smaller values pack after
      // the wider ones.
      builder.addShort(9, timezone, 0);
      builder.addBoolean(14, rooted, false);
      builder.addByte(4, batteryLevel, 0);
      builder.addByte(3, chargingState, 0);
      builder.addBoolean(2, debug, false);
      return builder.endTable();
   }
}
