/*
 * Exposes a single yes-or-no query, isEnabled, with no arguments and no state of its own.
 */
package org.pelredex;

public interface FlagProvider {
    public boolean isEnabled();
}
