// Stand-in for the GCloud SDK's plugin loader: loads the library where it is there, and only
// logs the ones that are missing, as the SDK's native libraries are not on this machine.
package com.gcore.gcloud.plugin;

import android.util.Log;

public class PluginUtils {
    public static void loadLibrary(String name) {
        try {
            System.loadLibrary(name);
        } catch (UnsatisfiedLinkError e) {
            Log.w("PluginUtils", "loadLibrary " + name + " failed: " + e.getMessage());
        }
    }
}
