/*
 * Immutable pair of a message type and its data string, both set once by the constructor.
 */
package com.peltevio.sdk.push.model;

/**
 * One pushed message: its type and its JSON data.
 */
public class PushMessage {
    public final String type;
    public final String data;

    public PushMessage(String type, String data) {
        this.type = type;
        this.data = data;
    }
}
