/*
 * Holds the per-report state shared by a concrete source, the HTTP reporter and its interceptor:
 * the session id, interface details, a hidden flag and user data. Subclasses supply the endpoint,
 * encode the payload into a FlatBufferBuilder and parse the reply buffer. writeTo does nothing
 * unless a subclass overrides it.
 */
package org.pelredex.source;

import android.content.Context;

import com.google.flatbuffers.FlatBufferBuilder;

import java.nio.ByteBuffer;

import okio.BufferedSink;

public abstract class ReportSource {
   public boolean hidden;
   protected String sessionId;
   public final Context context;
   public int interfaceIndex;
   public String interfaceName;
   public String userId;
   public String locale;

   protected ReportSource(Context context) {
      // Keeps the application context instead of the context passed in.
      this.context = context.getApplicationContext();
      this.hidden = false;
   }

   public final void setSessionId(String sessionId) {
      this.sessionId = sessionId;
   }

   public abstract String getEndpoint();

   public abstract boolean parseBuffer(ByteBuffer buffer);

   public void writeTo(BufferedSink sink) {
   }

   public abstract boolean encode(FlatBufferBuilder builder);

   public int getProtocolVersion() {
      return 4;
   }
}
