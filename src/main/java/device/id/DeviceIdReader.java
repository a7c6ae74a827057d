/*
 * Reads per-SIM device ids through reflection on a telephony class that only some platform builds
 * have. The constructor resolves the class and fills up to two slots by calling its static
 * getDefault(int). If the class or method is missing, or any other failure occurs, the class field
 * is null and getDeviceIds returns null. Otherwise getDeviceIds calls getDeviceId on each filled
 * slot.
 */
package device.id;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public final class DeviceIdReader {
    /**
     * The index of each slot is the value passed to getDefault.
     */
    public final Object[] slots = new Object[2];
    /**
     * Null when the lookup failed; getDeviceIds checks it before using the slots.
     */
    public final Class<?> telephonyManagerClass;

    public DeviceIdReader() {
        Class<?> clazz;
        try {
            clazz = Class.forName("android.telephony.MultiSimTelephonyManager");
            Method slotMethod = clazz.getMethod("getDefault", Integer.TYPE);
            slotMethod.setAccessible(true);
            int count = 0;
            // Stops at the first slot the platform rejects with ArrayIndexOutOfBoundsException,
            // which invoke hands back wrapped. Later entries stay null.
            while (count < this.slots.length) {
                try {
                    this.slots[count] = slotMethod.invoke(null, count);
                    count++;
                } catch (InvocationTargetException e) {
                    if (!(e.getCause() instanceof ArrayIndexOutOfBoundsException)) {
                        throw e;
                    }
                    break;
                }
            }
        } catch (ClassNotFoundException e) {
            clazz = null;
        } catch (Exception e) {
            // Slots filled before the failure stay set, but with a null class they are never read.
            clazz = null;
        }
        this.telephonyManagerClass = clazz;
    }

    /**
     * Returns the ids in slot order, skipping empty slots, so the list can be empty. Any
     * reflective failure returns null instead of a partial list.
     */
    public final List<String> getDeviceIds() {
        if (this.telephonyManagerClass != null) {
            try {
                Method getDeviceId = this.telephonyManagerClass.getMethod("getDeviceId");
                List<String> ids = new ArrayList<>();
                for (Object telephonyManager : this.slots) {
                    if (telephonyManager != null) {
                        ids.add((String) getDeviceId.invoke(telephonyManager));
                    }
                }
                return ids;
            } catch (Exception e) {
            }
        }
        return null;
    }
}
