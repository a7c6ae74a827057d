/*
 * Groups the analytics callback base type and the flush behaviour enum, whose only value is AUTO.
 */
package org.alex.analytics;

public final class Alex {

    /**
     * Registered through AlexCore.addEventCallback; fillState adds the app's state values to the
     * state upload.
     */
    public static abstract class EventCallback extends IAlexCallback.Stub {
    }

    public enum FlushBehavior {
        AUTO
    }
}
