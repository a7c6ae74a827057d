/*
 * Base for the app's analytics settings: subclasses supply the endpoint and the token, and the
 * flush behaviour stays AUTO unless it is overridden.
 */
package org.alex.analytics;

/**
 * Subclassed by the app as a public static class with a public no-argument constructor; the
 * service instantiates it by name.
 */
public abstract class AlexConfig {

    /** Collector URL the events are posted to. */
    public abstract String getEndpoint();

    /** Sent as the report's session id; must not be null. */
    public abstract String getToken();

    public Alex.FlushBehavior getFlushBehavior() {
        return Alex.FlushBehavior.AUTO;
    }
}
