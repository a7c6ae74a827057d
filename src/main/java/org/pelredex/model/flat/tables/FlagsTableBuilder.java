package org.pelredex.model.flat.tables;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

public final class FlagsTableBuilder extends Table {
   /**
    * firstOffset takes index 0, the two flags 1 and 2, secondOffset 3 and value 4.
    */
   public static int createFlagsTable(FlatBufferBuilder builder, int firstOffset, boolean firstFlag, boolean secondFlag, int secondOffset, int value) {
      builder.b(5);
      builder.a(4, value);
      builder.b(3, secondOffset);
      builder.b(0, firstOffset);
      builder.a(2, secondFlag);
      builder.a(1, firstFlag);
      return builder.c();
   }
}
