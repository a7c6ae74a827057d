/*
 * Removes one callback from a session's listener list when run; it is the counterpart of
 * SessionAttachTask and holds the same session and callback pair.
 */
package alex.core;

import org.alex.analytics.IAlexCallback;

public final class SessionDetachTask implements Runnable {
    final SessionManager session;
    final IAlexCallback callback;

    public SessionDetachTask(SessionManager session, IAlexCallback callback) {
        this.session = session;
        this.callback = callback;
    }

    public final void run() {
        this.session.listeners.unregister(this.callback);
    }
}
