/*
 * Links the app process to the analytics service through a binder named "xAlex" obtained from
 * CoreServiceRegistry. registerServiceStub must run first: it registers a provider that serves
 * AlexServiceStub, and without it install throws. install then checks the config class and marks
 * itself done, and flushPendingListeners initialises the service, hands over queued callbacks and
 * registers ActivityTracker. If the service cannot be reached on the first attempt, one retry runs
 * after 2 s. The remaining methods forward commands and threshold calls to the service, and
 * threshold reads fall back to the local AlexThreshold values when no service answers.
 */
package alex.service;

import alex.core.TaskExecutor;
import alex.exception.AlexException;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import bolts.Continuation;
import bolts.Task;

import java.util.ArrayList;
import java.util.List;

import org.alex.analytics.Alex;
import org.alex.analytics.AlexConfig;
import org.alex.analytics.AlexThreshold;
import org.alex.analytics.IAlexService;
import org.bridevo.coreservice.CoreServiceRegistry;
import org.obvabex.common.utils.ProcessUtils;

public class AlexCore {
    /**
     * Set by registerServiceStub and replaced by the application context in install. Every service
     * lookup except the ones in install and flushPendingListeners uses it.
     */
    private static Context appContext;
    private static boolean installed = false;
    /**
     * Volatile because install reads it without holding a lock.
     */
    private static volatile boolean stubRegistered = false;

    /**
     * Callbacks added before the service was reachable, guarded by locking on the list itself.
     */
    private static List<Alex.EventCallback> pendingListeners = new ArrayList();

    /**
     * Looks the binder up as many as three times: a second time if the first result is null, and
     * again if the binder does not answer a ping. Once a stub has been constructed in this
     * process, the binder is cast directly; otherwise it is wrapped by asInterface.
     */
    public static IAlexService getService(Context context) {
        IBinder binder = CoreServiceRegistry.getBinder(context, "xAlex");
        if (binder == null) {
            binder = CoreServiceRegistry.getBinder(context, "xAlex");
        }
        // fetch again when the binder is dead
        if (binder != null && !binder.pingBinder()) {
            binder = CoreServiceRegistry.getBinder(context, "xAlex");
        }

        return binder != null ? AlexServiceStub.initialized ? (IAlexService) binder : AlexServiceStub.asInterface(binder) : null;
    }

    public static void registerServiceStub(Application application) {
        if (!stubRegistered) {
            CoreServiceRegistry.registerProvider(new CoreServiceRegistry.BinderProvider() {
                @Override
                public final IBinder provideBinder(Context context, String name) {
                    // Answers only for the name "xAlex".
                    return "xAlex".equals(name) ? new AlexServiceStub() : null;
                }
            });
            stubRegistered = true;
        }
        appContext = application;
    }

    public static void install(final Application application, final Class<? extends AlexConfig> coreClass) {
        if (stubRegistered) {
            synchronized (AlexCore.class) {
                // After the first install, every later call returns here.
                if (installed) return;
                try {
                    // The instance is created only to check that the config class can be
                    // instantiated, and any failure becomes a RuntimeException.
                    Class.forName(coreClass.getName()).newInstance();
                } catch (Exception cause) {
                    throw new RuntimeException("Must be a public static class\u3002");
                }
                Context context = application.getApplicationContext();
                if (context != null) {
                    appContext = context;
                }
                installed = true;
            }

            if (!flushPendingListeners(application, coreClass)) {
                // A single retry; if it also fails, no further attempt is made.
                Task.delay(2000).continueWith(new Continuation<Void, Object>() {
                    @Override
                    public final Object then(Task<Void> task) throws Exception {
                        flushPendingListeners(application, coreClass);
                        return null;
                    }
                }, TaskExecutor.executor);
            }
            return;
        }
        throw new AlexException("fail,Please first in the Application.attachBaseContext call Alex.install() method");
    }

    /**
     * Returns true only when init and the start bundle go through without a RemoteException, and
     * only then is ActivityTracker registered.
     */
    private static boolean flushPendingListeners(Application application, Class<? extends AlexConfig> coreClass) {
        IAlexService service = getService(application);
        boolean serviceInuse = false;
        if (service != null) {
            synchronized (pendingListeners) {
                for (Alex.EventCallback pendingListener : pendingListeners) {
                    // The service is looked up again for each callback, and a RemoteException for
                    // one callback does not stop the others.
                    IAlexService svcRef = getService(appContext);
                    if (svcRef != null) {
                        try {
                            svcRef.addCallback(pendingListener);
                        } catch (RemoteException cause) {
                        }
                    } else {
                        synchronized (pendingListeners) {
                            if (!pendingListeners.contains(pendingListener)) {
                                pendingListeners.add(pendingListener);
                            }
                        }
                    }
                }
                pendingListeners.clear();
            }
            try {
                // The service starts the session from the config class name.
                service.init(coreClass.getName());
                Bundle bundle = new Bundle();
                // Bit 4 makes the service run ProcessStartCallback with this bundle, which carries
                // the process name under "pro_s_n".
                bundle.putInt("a_bg_cad_key", 4);
                bundle.putString("pro_s_n", ProcessUtils.getProcessName());
                sendBundle(bundle);
                serviceInuse = true;
            } catch (RemoteException cause) {
            }
        }
        if (serviceInuse) {
            ActivityTracker.registerCallbacks(application);
        }
        return serviceInuse;
    }

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Sends a bundle that carries only the flag bits.
     */
    static final void sendCadKey(int cadKey) {
        Bundle event = new Bundle();
        event.putInt("a_bg_cad_key", cadKey);
        sendBundle(event);
    }

    /**
     * Without a service, or on a remote failure, the bundle is dropped without any report.
     */
    static final void sendBundle(Bundle event) {
        try {
            IAlexService service = getService(appContext);
            if (service != null) service.sendCommand(event);
        } catch (RemoteException cause) {
        }
    }

    /**
     * Registers a state provider, or keeps it for install when the service is not reachable yet.
     */
    public static void addEventCallback(Alex.EventCallback callback) {
        IAlexService service = getService(appContext);
        if (service != null) {
            try {
                service.addCallback(callback);
            } catch (RemoteException cause) {
            }
        } else {
            synchronized (pendingListeners) {
                if (!pendingListeners.contains(callback)) {
                    pendingListeners.add(callback);
                }
            }
        }
    }

    /**
     * The key is sent as its enum ordinal, so both processes must share the same AlexThreshold
     * order. Without a service the call does nothing.
     */
    public static void setThresholdValue(AlexThreshold key, int value) {
        try {
            IAlexService service = getService(appContext);
            if (service != null) service.setThreshold(key.ordinal(), value);
        } catch (RemoteException cause) {
        }
    }

    /**
     * Falls back to the local default when the service is unreachable or the call fails.
     */
    public static long getThresholdValue(AlexThreshold key) {
        try {
            IAlexService service = getService(appContext);
            if (service != null) return service.getThresholdValue(key.ordinal());
        } catch (RemoteException cause) {
        }
        return key.getValue();
    }

    public static boolean isThresholdEnabled(AlexThreshold key) {
        try {
            IAlexService service = getService(appContext);
            if (service != null) return service.isThresholdEnabled(key.ordinal());
        } catch (RemoteException e) {
        }
        return key.isEnable();
    }
}
