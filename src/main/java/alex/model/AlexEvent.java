/*
 * A mutable carrier of one event; EventStorage keeps every field except flushBehavior, state,
 * params and locationMode, so events loaded back have those at 0 or null, and rowId is set only by
 * a load.
 */
package alex.model;

import android.os.Bundle;

/**
 * One event. deviceId, appVersion, channel, paramsJson and location are stamped when the
 * dispatcher saves it; rowId is its row in EventStorage.
 */
public final class AlexEvent {
    public long rowId;
    public int eventId;
    public String name;
    public int flushBehavior;
    public int kind;
    public long timestamp;
    public String sessionId;
    public int networkType;
    public int state;
    public Bundle params;
    public int locationMode;
    public String deviceId;
    public String appVersion;
    public String channel;
    public String paramsJson;
    /** Base64 of the location bytes, or null. */
    public String location;
    public int strategyId;
}
