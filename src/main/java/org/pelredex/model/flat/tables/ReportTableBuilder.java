package org.pelredex.model.flat.tables;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

public final class ReportTableBuilder extends Table {
   /**
    * Indices 5 and 7 always receive 0; no parameter feeds them.
    */
   public static int createReportTable(FlatBufferBuilder builder, int firstOffset, int secondOffset, boolean firstFlag, byte firstByte, byte secondByte, int thirdOffset, long longValue, short shortValue, int firstInt, int secondInt, int thirdInt, int fourthOffset, boolean secondFlag) {
      builder.startTable(15);
      // longValue goes to 8, shortValue to 9, the three ints to 10 through 12, fourthOffset to 13
      // and secondFlag to 14.
      builder.addLong(8, longValue, 0L);
      builder.addOffset(13, fourthOffset, 0);
      builder.addInt(12, thirdInt, 0);
      builder.addInt(11, secondInt, 0);
      builder.addInt(10, firstInt, 0);
      builder.addOffset(7, 0, 0);
      builder.addOffset(6, thirdOffset, 0);
      builder.addOffset(5, 0, 0);
      builder.addOffset(1, secondOffset, 0);
      builder.addOffset(0, firstOffset, 0);
      builder.addShort(9, shortValue, 0);
      builder.addBoolean(14, secondFlag, false);
      builder.addByte(4, secondByte, 0);
      builder.addByte(3, firstByte, 0);
      builder.addBoolean(2, firstFlag, false);
      return builder.endTable();
   }
}
