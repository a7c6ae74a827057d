package org.pelredex.model.flat.tables;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

public final class FlagsTableBuilder extends Table {
   /**
    * firstOffset takes index 0, the two flags 1 and 2, secondOffset 3 and value 4.
    */
   public static int createFlagsTable(FlatBufferBuilder builder, int firstOffset, boolean firstFlag, boolean secondFlag, int secondOffset, int value) {
      builder.startTable(5);
      builder.addInt(4, value, 0);
      builder.addOffset(3, secondOffset, 0);
      builder.addOffset(0, firstOffset, 0);
      builder.addBoolean(2, secondFlag, false);
      builder.addBoolean(1, firstFlag, false);
      return builder.endTable();
   }
}
