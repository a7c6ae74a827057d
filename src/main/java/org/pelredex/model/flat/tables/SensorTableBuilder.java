package org.pelredex.model.flat.tables;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

public final class SensorTableBuilder extends Table {
   /**
    * Indices 0 to 3 take the four floats in order, 4 and 5 the offsets and 6 the long.
    */
   public static int createSensorTable(FlatBufferBuilder builder, float firstValue, float secondValue, float thirdValue, float fourthValue, int firstOffset, int secondOffset, long longValue) {
      builder.b(7);
      builder.a(6, longValue);
      builder.b(5, secondOffset);
      builder.b(4, firstOffset);
      builder.a(3, fourthValue);
      builder.a(2, thirdValue);
      builder.a(1, secondValue);
      builder.a(0, firstValue);
      return builder.c();
   }

   public static int createIntVector(FlatBufferBuilder builder, int[] offsets) {
      builder.a(4, offsets.length, 4);

      for(int i = -1 + offsets.length; i >= 0; --i) {
         builder.a(offsets[i]);
      }

      return builder.b();
   }

   /**
    * Same body as createIntVector; offsets are pushed last to first.
    */
   public static int createIndexVector(FlatBufferBuilder builder, int[] offsets) {
      builder.a(4, offsets.length, 4);

      for(int i = -1 + offsets.length; i >= 0; --i) {
         builder.a(offsets[i]);
      }

      return builder.b();
   }
}
