package org.pelredex.model.flat.tables;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

public final class EventTableBuilder extends Table {
   /**
    * firstOffset takes index 0, secondOffset 1 and thirdOffset 2; keep these pairings when
    * reordering calls.
    */
   public static int createEventTable(FlatBufferBuilder builder, int firstOffset, int secondOffset, int thirdOffset) {
      builder.startTable(3);
      builder.addOffset(2, thirdOffset, 0);
      builder.addOffset(1, secondOffset, 0);
      builder.addOffset(0, firstOffset, 0);
      return builder.endTable();
   }
}
