/*
 * Robolectric tests that start MainActivity from the app's launcher intent and check what it did.
 * Most checks read the log lines written under fixed tags ("PluginUtils", "GCloudAppLifecycle",
 * "Unity"), so they depend on the exact text and order of those lines. launch() is shared with
 * NativeInterfaceTest. logs() turns one tag's entries into their message strings in logging order.
 * A launch leaves four "GCloudAppLifecycle" entries ahead of onStart: three observer registrations
 * and onCreate. The lifecycle test relies on that count.
 */
package com.jalmenex.mahjongwish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Insets;
import android.graphics.Rect;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /** Starts MainActivity as the phone does, from the app's launcher intent. */
    static ActivityController<MainActivity> launch() {
        Context context = RuntimeEnvironment.getApplication();
        // Resolves the launcher activity from the manifest, so the next assertion also checks that
        // MainActivity is the declared entry point.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // setup() runs create, start, postCreate, resume and visible, so a launch logs onCreate,
        // then onStart and onResume.
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    /**
     * Keeps only the message text of each entry for this tag, in the order the entries were
     * logged.
     */
    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Test
    public void launchLoadsPluginsRegistersObserversAndGoesFullScreen() {
        // These two explicit loads must be the newest "PluginUtils" entries, so the assertions
        // below read from the end of the list.
        MainActivity.loadPluginByReflection("PluginCrosCurl");
        MainActivity.loadPluginByReflection("TDataMaster");
        // The static block may have logged the nine plugins first, in whichever test loaded the class.
        List<String> plugins = logs("PluginUtils");
        // startsWith accepts whatever follows the name, such as the error text logged when the
        // library cannot be loaded.
        assertTrue(plugins.get(plugins.size() - 2).startsWith("loadLibrary PluginCrosCurl "));
        assertTrue(plugins.get(plugins.size() - 1).startsWith("loadLibrary TDataMaster "));

        MainActivity activity = launch().get();

        List<String> calls = logs("GCloudAppLifecycle");
        // The three observers must be registered in this order and before onCreate.
        assertEquals("addObserverByName com.itop.gcloud.msdk.core.lifecycle.PluginMSDKLifecycle", calls.get(0));
        assertEquals("addObserverByName com.gsdk.gcloud.GCloudAppLifecycleListener", calls.get(1));
        assertEquals("addObserverByName com.tdatamaster.tdm.gcloud.lifecycle.PluginReportLifecycle", calls.get(2));
        // The saved state is null because setup() creates the activity fresh.
        assertEquals("onCreate " + activity + " null", calls.get(3));
        // Launch must not ask for any runtime permission.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        // Masking with the flags checks that all six immersive-sticky full-screen bits are set,
        // while other bits may also be set.
        assertEquals(flags, activity.getWindow().getDecorView().getSystemUiVisibility() & flags);
        // SHORT_EDGES lets the window draw into the cutout area on the short edges of the screen.
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES,
                activity.getWindow().getAttributes().layoutInDisplayCutoutMode);
        assertNull(activity.getActionBar());
    }

    @Test
    public void lifecycleCallsReachGCloudWithTheirArguments() {
        ActivityController<MainActivity> controller = launch();
        MainActivity activity = controller.get();
        Intent intent = new Intent("com.jalmenex.mahjongwish.TEST");
        // restart() logs onRestart and then onStart, and resume() logs onResume, which the
        // expected list below shows.
        controller.pause().stop().restart().resume().newIntent(intent);
        // A result code of -1 is Activity.RESULT_OK.
        activity.onActivityResult(7, -1, intent);
        // A grant result of 0 is PERMISSION_GRANTED. The arrays appear in the log as
        // Arrays.toString renders them.
        activity.onRequestPermissionsResult(100, new String[] {Manifest.permission.CAMERA}, new int[] {0});
        controller.pause().stop().destroy();

        List<String> calls = logs("GCloudAppLifecycle");
        // subList(4, ...) skips the three registrations and the onCreate entry already checked in
        // the launch test.
        assertEquals(List.of("onStart", "onResume", "onPause", "onStop", "onRestart", "onStart", "onResume",
                "onNewIntent " + intent, "onActivityResult 7 -1 " + intent,
                "onRequestPermissionsResult 100 [android.permission.CAMERA] [0]",
                "onPause", "onStop", "onDestroy"), calls.subList(4, calls.size()));
    }

    @Test
    public void cutoutInsetsAreReportedToUnity() {
        View root = launch().get().getWindow().getDecorView().getRootView();
        // Safe insets are top 80 and bottom 60. There is one rect for the top edge (300,0,500,80),
        // one for the bottom edge (320,2340,480,2400), and none for the sides.
        DisplayCutout cutout = new DisplayCutout(Insets.of(0, 80, 0, 60), null,
                new Rect(300, 0, 500, 80), null, new Rect(320, 2340, 480, 2400));
        WindowInsets withCutout = new WindowInsets.Builder().setDisplayCutout(cutout).build();
        WindowInsets withoutCutout = new WindowInsets.Builder().build();

        // The same object must come back, so the insets are passed on without being consumed or
        // replaced.
        assertSame(withCutout, root.dispatchApplyWindowInsets(withCutout));
        assertSame(withoutCutout, root.dispatchApplyWindowInsets(withoutCutout));

        // Each rect is sent as left,right,bottom,top, with rects joined by ";": the top rect gives
        // 300,500,80,0. The insets without a cutout send no message, so there is exactly one
        // entry.
        assertEquals(List.of("ScreenAdapt.NotifyScreenInfo(300,500,80,0;320,480,2400,2340)"), logs("Unity"));
    }
}
