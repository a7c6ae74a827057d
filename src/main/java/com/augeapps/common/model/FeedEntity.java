/*
 * Immutable pair of a type code and its payload, used for every feed entry.
 */
package com.augeapps.common.model;

/**
 * One feed entry. A positive type is a base entry, a negative one a local card (minus its layout
 * type).
 */
public class FeedEntity<T> {
    public final int type;
    public final T data;

    public FeedEntity(int type, T data) {
        this.type = type;
        this.data = data;
    }
}
