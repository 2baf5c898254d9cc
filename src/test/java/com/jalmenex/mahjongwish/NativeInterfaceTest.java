/*
 * Tests NativeInterface's static helpers under Robolectric: storage sizes from a registered
 * StatFs, the advertising-id callback, the Play Store intent and the native library directory. The
 * Play Store and library-directory checks need a launched MainActivity and get one through
 * MainActivityTest.launch().
 */
package com.jalmenex.mahjongwish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class NativeInterfaceTest {
    @Test
    public void dataStorageSizesAreInBytes() {
        // The arguments are total, free and available block counts. They are distinct, so a helper
        // that reads the wrong count fails.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1_000_000, 300_000, 200_000);

        // The long literal keeps the block count times BLOCK_SIZE in long arithmetic, so byte
        // counts past the int range compare exactly.
        assertEquals(1_000_000L * ShadowStatFs.BLOCK_SIZE, NativeInterface.GetDataStorageTotalSize());
        // Available (200,000 blocks) is smaller than free (300,000), so these two assertions tell
        // the two sizes apart.
        assertEquals(200_000L * ShadowStatFs.BLOCK_SIZE, NativeInterface.GetDataStorageAvailableSize());
        assertEquals(300_000L * ShadowStatFs.BLOCK_SIZE, NativeInterface.GetDataStorageFreeSize());
    }

    @Test
    public void advertisingIdWithoutPlayServicesIsEmptyAndOffTheCallersThread() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // Holds the id, the limited-tracking flag and the thread the callback ran on, for checks
        // after the latch opens.
        Object[] result = new Object[3];
        NativeInterface.GetGAIDAsync(RuntimeEnvironment.getApplication(), (id, limited) -> {
            result[0] = id;
            result[1] = limited;
            result[2] = Thread.currentThread();
            done.countDown();
        });

        // The 30-second bound makes a callback that never arrives fail the test instead of hanging
        // it.
        assertTrue(done.await(30, TimeUnit.SECONDS));
        assertEquals("", result[0]);
        assertEquals(false, result[1]);
        // The callback must run on some thread other than the caller's.
        assertNotSame(Thread.currentThread(), result[2]);
    }

    @Test
    public void storePageOpensInThePlayStoreOnlyWhereItCanBeTaken() {
        MainActivity activity = MainActivityTest.launch().get();

        assertTrue(NativeInterface.OpenGooglePlayStore());
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("market://details?id=" + BuildConfig.APPLICATION_ID, started.getDataString());
        // Pinning the package sends the intent to the Play Store app rather than to a chooser.
        assertEquals("com.android.vending", started.getPackage());

        // With checkActivities(true), startActivity throws ActivityNotFoundException when nothing
        // resolves the intent. No activity is registered for the market link, so the call must
        // report false.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertFalse(NativeInterface.OpenGooglePlayStore());
    }

    @Test
    public void nativeLibraryDirIsKnownOnlyAfterLaunch() {
        // Clears what an earlier launch in this JVM stored, so the empty-string case is really
        // tested.
        NativeInterface.AppInfo = null;
        assertEquals("", NativeInterface.GetNativeLibraryDir());

        String dir = "/data/app/" + BuildConfig.APPLICATION_ID + "/lib/arm64";
        // Set before launching, since the test expects the launch to store this ApplicationInfo in
        // NativeInterface.AppInfo.
        RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir = dir;
        MainActivityTest.launch();
        assertEquals(dir, NativeInterface.GetNativeLibraryDir());
    }
}
