/*
 * Tests SystemInfo.getHardware against this machine's own /proc/cpuinfo. The expectation is the
 * cpuinfo Hardware line, or, when there is none, the value getHardware would fall back to. Before
 * each test, the static cpuInfo cache is cleared by reflection so every test reads afresh.
 */
package com.jalmenex.mahjongwish;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class SystemInfoTest {
    @Before
    public void forgetCachedCpuInfo() throws ReflectiveOperationException {
        // Reflection is needed because the field is private. Passing null as the receiver works
        // because the field is static.
        Field cpuInfo = SystemInfo.class.getDeclaredField("cpuInfo");
        cpuInfo.setAccessible(true);
        cpuInfo.set(null, null);
    }

    /** The Hardware line of this machine's own /proc/cpuinfo, else the fallback. */
    private static String cpuInfoHardwareOr(String fallback) throws IOException {
        String hardware = fallback;
        // Requires a Linux host. Where /proc/cpuinfo is missing, readAllLines throws and the test
        // errors rather than fails.
        for (String line : Files.readAllLines(Paths.get("/proc/cpuinfo"))) {
            String[] vals = line.split(": ");
            // The loop does not stop at the first match, so the last Hardware line wins.
            if (vals.length > 1 && vals[0].trim().equals("Hardware")) {
                hardware = vals[1].trim();
            }
        }
        return hardware;
    }

    @Test
    public void hardwareIsTheCpuInfoLineElseTheHardwareProperty() throws IOException {
        // Robolectric's ro.hardware is "robolectric".
        assertEquals(cpuInfoHardwareOr("robolectric"), SystemInfo.getHardware());
    }

    @Test
    public void qcomWithoutChipNameFallsBackToTheGlRenderer() throws IOException {
        // Robolectric's EGL makes a context current, but it has no GL driver: glGetString gives null.
        ShadowSystemProperties.override("ro.hardware", "qcom");
        // An empty chip name must count as absent, which sends getHardware down the GL renderer
        // path.
        ShadowSystemProperties.override("ro.hardware.chipname", "");
        String hardware = SystemInfo.getHardware();
        // The GL path's result is read back from SystemInfo.OpenGLDevice, so the test holds
        // whatever that field contains after the query.
        assertEquals(cpuInfoHardwareOr(SystemInfo.OpenGLDevice), hardware);
    }
}
