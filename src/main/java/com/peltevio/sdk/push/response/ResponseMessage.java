/*
 * Holds a parsed JSON answer, unchanged, in a public final field.
 */
package com.peltevio.sdk.push.response;

import org.json.JSONObject;

/**
 * A server answer, parsed.
 */
public class ResponseMessage {
    public final JSONObject data;

    public ResponseMessage(JSONObject data) {
        this.data = data;
    }
}
