/*
 * Declares the analytics service's calls: initialisation with a config class name, event logging
 * and scheduling, callback registration, commands, thresholds, usage times and activity counts.
 * Stub attaches itself under DESCRIPTOR, and asInterface hands back that same object, cast, when
 * the binder lives in this process.
 */
package org.alex.analytics;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The analytics service interface, registered under "xAlex". Only the in-process stub exists:
 * asInterface finds it through queryLocalInterface.
 */
public interface IAlexService extends IInterface {

    /**
     * Takes the class name of an AlexConfig subclass, which the service instantiates by name.
     */
    void init(String configClass) throws RemoteException;

    /**
     * logEventImmediately has the same parameters; EventRecorder's sessionEnded flag is the case
     * in which an event is logged immediately.
     */
    void logEvent(String name, int eventId, Bundle params, int kind, int flushBehavior, int locationMode, long timestamp) throws RemoteException;

    void logEventImmediately(String name, int eventId, Bundle params, int kind, int flushBehavior, int locationMode, long timestamp) throws RemoteException;

    void scheduleEvent(String tag) throws RemoteException;

    int getFlushBehavior() throws RemoteException;

    void addCallback(IAlexCallback callback) throws RemoteException;

    void removeCallback(IAlexCallback callback) throws RemoteException;

    void sendCommand(Bundle command) throws RemoteException;

    void setThreshold(int ordinal, int value) throws RemoteException;

    long getThresholdValue(int ordinal) throws RemoteException;

    boolean isThresholdEnabled(int ordinal) throws RemoteException;

    void saveUsageTime(String process, long time) throws RemoteException;

    long getUsageTime(String process) throws RemoteException;

    int updateActivityCount(int count, int pid) throws RemoteException;

    public static abstract class Stub extends Binder implements IAlexService {
        public static final String DESCRIPTOR = "org.alex.analytics.IAlexService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** Null for a binder of another process: no proxy is written. */
        public static IAlexService asInterface(IBinder binder) {
            // A null binder gives null without calling queryLocalInterface.
            if (binder == null) {
                return null;
            }
            // queryLocalInterface returns the object attached with this descriptor only when the
            // binder belongs to this process; the instanceof check turns any other result into
            // null.
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IAlexService ? (IAlexService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
