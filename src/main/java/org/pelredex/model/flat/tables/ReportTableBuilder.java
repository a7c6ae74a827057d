package org.pelredex.model.flat.tables;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

public final class ReportTableBuilder extends Table {
   /**
    * Indices 5 and 7 always receive 0; no parameter feeds them.
    */
   public static int createReportTable(FlatBufferBuilder builder, int firstOffset, int secondOffset, boolean firstFlag, byte firstByte, byte secondByte, int thirdOffset, long longValue, short shortValue, int firstInt, int secondInt, int thirdInt, int fourthOffset, boolean secondFlag) {
      builder.b(15);
      // longValue goes to 8, shortValue to 9, the three ints to 10 through 12, fourthOffset to 13
      // and secondFlag to 14.
      builder.a(8, longValue);
      builder.b(13, fourthOffset);
      builder.a(12, thirdInt);
      builder.a(11, secondInt);
      builder.a(10, firstInt);
      builder.b(7, 0);
      builder.b(6, thirdOffset);
      builder.b(5, 0);
      builder.b(1, secondOffset);
      builder.b(0, firstOffset);
      builder.a(9, shortValue);
      builder.a(14, secondFlag);
      builder.a(4, secondByte);
      builder.a(3, firstByte);
      builder.a(2, firstFlag);
      return builder.c();
   }
}
