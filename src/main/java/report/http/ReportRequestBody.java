/*
 * Wraps a ReportSource as an OkHttp request body and reads the reply back into the same source.
 * writeTo builds the source's flatbuffer and writes its header into a separate buffer to learn the
 * header's size. It then sends the version, the header length, the header and the payload.
 * parseResponse passes the whole reply body to the source.
 */
package report.http;

import com.google.flatbuffers.FlatBufferBuilder;

import java.io.IOException;
import java.nio.ByteBuffer;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;

import org.pelredex.source.ReportSource;

/**
 * Frames one report: protocol version, header length, the source's header, then its finished
 * flatbuffer. The source is encoded while the body is written, so values set by the network
 * interceptor are included; the length is therefore unknown beforehand and the body goes chunked.
 */
public final class ReportRequestBody extends RequestBody {
   public final ReportSource source;

   public ReportRequestBody(ReportSource source) {
      this.source = source;
   }

   @Override
   public MediaType contentType() {
      return MediaType.get("application/octet-stream");
   }

   @Override
   public void writeTo(BufferedSink sink) throws IOException {
      FlatBufferBuilder builder = new FlatBufferBuilder();
      // If encode returns false, the payload is empty and the frame ends right after the header.
      byte[] data = this.source.encode(builder) ? builder.sizedByteArray() : new byte[0];
      Buffer header = new Buffer();
      this.source.writeTo(header);
      sink.writeInt(this.source.getProtocolVersion());
      // The header goes into its own Buffer first because its byte length has to come before it on
      // the wire.
      sink.writeInt((int)header.size());
      sink.writeAll(header);
      sink.write(data);
   }

   /**
    * Hands the answer to the source; 1 when it reports a change, else 0.
    */
   public int parseResponse(Response response) throws IOException {
      return this.source.parseBuffer(ByteBuffer.wrap(response.body().bytes())) ? 1 : 0;
   }
}
