/*
 * A checked exception that carries only a message describing a push failure.
 */
package com.peltevio.sdk.push.error;

public class PushError extends Exception {

    public PushError(String message) {
        super(message);
    }
}
