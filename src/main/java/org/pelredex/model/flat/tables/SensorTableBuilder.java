/*
 * Writes a seven-field FlatBuffers table that holds a location fix and two offset vectors, with
 * two helpers that build those vectors. Both vectors must be finished before createSensorTable
 * opens its table.
 */
package org.pelredex.model.flat.tables;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

public final class SensorTableBuilder extends Table {
   /**
    * Indices 0 to 3 take the four floats in order, 4 and 5 the vector offsets and 6 the source.
    */
   public static int createSensorTable(FlatBufferBuilder builder, float longitude, float latitude, float accuracy, float altitude, int sensorsOffset, int sensorIndexesOffset, long source) {
      builder.startTable(7);
      builder.addLong(6, source, 0L);
      builder.addOffset(5, sensorIndexesOffset, 0);
      builder.addOffset(4, sensorsOffset, 0);
      // A float of exactly 0.0 matches the default and is not stored. A reader gets 0.0 back
      // either way.
      builder.addFloat(3, altitude, 0.0);
      builder.addFloat(2, accuracy, 0.0);
      builder.addFloat(1, latitude, 0.0);
      builder.addFloat(0, longitude, 0.0);
      return builder.endTable();
   }

   public static int createIntVector(FlatBufferBuilder builder, int[] offsets) {
      builder.startVector(4, offsets.length, 4);

      for(int i = -1 + offsets.length; i >= 0; --i) {
         builder.addOffset(offsets[i]);
      }

      return builder.endVector();
   }

   /**
    * Has the same body as createIntVector: the loop runs in reverse so that offsets[0] is first in
    * the finished vector.
    */
   public static int createIndexVector(FlatBufferBuilder builder, int[] offsets) {
      builder.startVector(4, offsets.length, 4);

      for(int i = -1 + offsets.length; i >= 0; --i) {
         builder.addOffset(offsets[i]);
      }

      return builder.endVector();
   }
}
