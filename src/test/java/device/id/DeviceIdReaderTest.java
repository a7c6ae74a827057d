package device.id;

import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeviceIdReaderTest {
    @Test
    public void platformWithoutMultiSimClassGivesNoIds() {
        DeviceIdReader reader = new DeviceIdReader();
        assertNull(reader.telephonyManagerClass);
        assertNull(reader.getDeviceIds());
    }
}
