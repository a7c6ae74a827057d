/*
 * Shared feed constant: the default function type is 0.
 */
package com.apusapps.tools.booster.result.feed;

public final class FeedConstants {
    public static final int DEFAULT_FUNCTION_TYPE = 0;
}
