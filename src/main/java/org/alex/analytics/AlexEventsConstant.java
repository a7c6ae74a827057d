package org.alex.analytics;

/**
 * Public "EVENT_PARAM*" String fields here are collected by SessionInitializer; none are defined.
 */
public final class AlexEventsConstant {
}
