/*
 * Reads a whole stream into a list of lines decoded as UTF-8.
 */
package com.turbo.global.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public final class LineUtils {
    /**
     * Reads the stream line by line as UTF-8 and closes it.
     */
    public static List<String> readLines(InputStream in) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
        try {
            List<String> lines = new ArrayList<>();
            String line;
            // readLine strips "\n", "\r" or "\r\n" endings; a last line without one is still
            // added, and an empty stream gives an empty list.
            while ((line = reader.readLine()) != null) {
                lines.add(line);
            }
            return lines;
        } finally {
            // Closing the reader also closes the caller's stream, even when reading throws.
            reader.close();
        }
    }
}
