/*
 * Escapes a string for use as an HTTP header value, and copies the input only once an escape is
 * needed.
 */
package org.pelredex.util;

import java.nio.charset.StandardCharsets;

public final class HeaderValueEncoder {
   /**
    * Returns the value unchanged when every char is printable ASCII or a tab; otherwise each other
    * char is written as its UTF-8 bytes in %XX form, since header values may not hold them.
    */
   public static String encode(String value) {
      StringBuilder out = null;

      for(int i = 0; i < value.length(); ++i) {
         char c = value.charAt(i);
         if(c == '\t' || c >= ' ' && c <= '~') {
            if(out != null) {
               out.append(c);
            }
            continue;
         }

         // The builder is created at the first char that needs escaping and is seeded with the
         // untouched prefix before it.
         if(out == null) {
            out = new StringBuilder(value.substring(0, i));
         }

         // A surrogate pair is encoded as one code point: an emoji gives four %XX groups, and the
         // index skips its low half. By comparison, "é" gives %C3%A9.
         int end = Character.isHighSurrogate(c) && i + 1 < value.length() ? i + 2 : i + 1;
         for(byte b : value.substring(i, end).getBytes(StandardCharsets.UTF_8)) {
            out.append(String.format("%%%02X", b & 0xff));
         }
         i = end - 1;
      }

      return out != null ? out.toString() : value;
   }
}
