/*
 * An immutable pair of session key and type that goes along with an upload.
 */
package alex.event;

public final class EventExtra {
    public final String sessionKey;
    public final int type;

    public EventExtra(String sessionKey, int type) {
        this.sessionKey = sessionKey;
        this.type = type;
    }
}
