/*
 * Declares the state callback of the analytics service. Its Stub attaches itself as the local
 * interface for its descriptor, so queryLocalInterface in the same process returns the object
 * itself; subclasses only implement fillState.
 */
package org.alex.analytics;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * State provider asked by the service before each state upload. In-process only.
 */
public interface IAlexCallback extends IInterface {

    void fillState(Bundle state) throws RemoteException;

    public static abstract class Stub extends Binder implements IAlexCallback {
        private static final String DESCRIPTOR = "org.alex.analytics.IAlexCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
