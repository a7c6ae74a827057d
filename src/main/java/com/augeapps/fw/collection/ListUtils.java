/*
 * List helper that clamps an insert position to the end of the list.
 */
package com.augeapps.fw.collection;

import java.util.List;

public final class ListUtils {
    /**
     * Inserts at index, or appends when the list is shorter.
     */
    public static <T> void insert(List<T> list, int index, T item) {
        // A negative index still throws IndexOutOfBoundsException.
        list.add(Math.min(index, list.size()), item);
    }
}
