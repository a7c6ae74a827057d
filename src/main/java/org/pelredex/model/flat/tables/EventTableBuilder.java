package org.pelredex.model.flat.tables;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

public final class EventTableBuilder extends Table {
   /**
    * firstOffset takes index 0, secondOffset 1 and thirdOffset 2; keep these pairings when
    * reordering calls.
    */
   public static int createEventTable(FlatBufferBuilder builder, int firstOffset, int secondOffset, int thirdOffset) {
      builder.b(3);
      builder.b(2, thirdOffset);
      builder.b(1, secondOffset);
      builder.b(0, firstOffset);
      return builder.c();
   }
}
