/*
 * Tests DeviceIdReader on the plain test classpath, where
 * android.telephony.MultiSimTelephonyManager does not exist, and against a fake of that class
 * compiled at run time. The second test loads DeviceIdReader again through a separate class loader
 * that finds the fake first, leaving the test's own classes untouched.
 */
package device.id;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.List;
import javax.tools.ToolProvider;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeviceIdReaderTest {
    @Rule
    public final TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void platformWithoutMultiSimClassGivesNoIds() {
        // With no multi-SIM class found, the reader holds no class and getDeviceIds returns null
        // rather than an empty list.
        DeviceIdReader reader = new DeviceIdReader();
        assertNull(reader.telephonyManagerClass);
        assertNull(reader.getDeviceIds());
    }

    @Test
    public void singleSimPlatformGivesTheFirstSlotsId() throws Exception {
        // The test plays a single-SIM platform: slot 0 has a SIM, slot 1 is rejected.
        File dir = temp.newFolder();
        File source = new File(dir, "android/telephony/MultiSimTelephonyManager.java");
        source.getParentFile().mkdirs();
        Files.writeString(source.toPath(), "package android.telephony;\n"
                + "public class MultiSimTelephonyManager {\n"
                + "    public static MultiSimTelephonyManager getDefault(int slot) {\n"
                + "        if (slot > 0) throw new ArrayIndexOutOfBoundsException(slot);\n"
                + "        return new MultiSimTelephonyManager();\n"
                + "    }\n"
                + "    public String getDeviceId() { return \"860000000000001\"; }\n"
                + "}\n");
        // javac must return 0; any other code means the fake failed to compile and there is
        // nothing to load.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", dir.getPath(), source.getPath()));
        // Resolving ../../ against device/id/DeviceIdReader.class gives the classes root that
        // holds the device directory.
        URL appClasses = new URL(ClassLoader.getSystemResource("device/id/DeviceIdReader.class"), "../../");
        try (URLClassLoader platform = new URLClassLoader(new URL[] {dir.toURI().toURL(), appClasses},
                ClassLoader.getPlatformClassLoader())) {
            Object reader = platform.loadClass(DeviceIdReader.class.getName()).getConstructor().newInstance();
            // The call goes through reflection because this DeviceIdReader is a different class
            // from the one the test imports. Slot 0 answers and slot 1 throws, giving a
            // one-element list.
            assertEquals(List.of("860000000000001"), reader.getClass().getMethod("getDeviceIds").invoke(reader));
        }
    }
}
