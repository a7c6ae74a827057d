/*
 * Registers one callback with a session's listener list when run, so the registration happens on
 * whichever thread executes the task.
 */
package alex.core;

import org.alex.analytics.IAlexCallback;

public final class SessionAttachTask implements Runnable {
    final SessionManager session;
    final IAlexCallback callback;

    public SessionAttachTask(SessionManager session, IAlexCallback callback) {
        this.session = session;
        this.callback = callback;
    }

    public final void run() {
        this.session.listeners.register(this.callback);
    }
}
