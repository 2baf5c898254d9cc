package com.jalmenex.mahjongwish;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class SystemInfoTest {
    @Test
    public void hardwareIsTheCpuInfoLineElseTheHardwareProperty() throws IOException {
        // Robolectric's ro.hardware is "robolectric"; /proc/cpuinfo is this machine's own.
        String expected = "robolectric";
        for (String line : Files.readAllLines(Paths.get("/proc/cpuinfo"))) {
            String[] vals = line.split(": ");
            if (vals.length > 1 && vals[0].trim().equals("Hardware")) {
                expected = vals[1].trim();
            }
        }
        assertEquals(expected, SystemInfo.getHardware());
    }
}
