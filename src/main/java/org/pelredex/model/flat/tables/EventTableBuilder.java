package org.pelredex.model.flat.tables;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

public final class EventTableBuilder extends Table {
   /**
    * reportOffset takes index 0, deviceOffset 1 and flagsOffset 2; keep these pairings when
    * reordering calls.
    */
   public static int createEventTable(FlatBufferBuilder builder, int reportOffset, int deviceOffset, int flagsOffset) {
      builder.startTable(3);
      builder.addOffset(2, flagsOffset, 0);
      builder.addOffset(1, deviceOffset, 0);
      builder.addOffset(0, reportOffset, 0);
      return builder.endTable();
   }
}
