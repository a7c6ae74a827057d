/*
 * Wraps a single listener and forwards each notifyListener call to its onNotify, so the listener
 * given to the constructor must be non-null.
 */
package com.peltevio.sdk.push.response;

/**
 * Signals its listener once the transport gave no usable answer.
 */
public class Notifier {
    private final Listener listener;

    public Notifier(Listener listener) {
        this.listener = listener;
    }

    public void notifyListener() {
        listener.onNotify();
    }

    public interface Listener {
        void onNotify();
    }
}
