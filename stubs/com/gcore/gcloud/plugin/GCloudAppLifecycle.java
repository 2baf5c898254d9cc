// Stand-in for the GCloud SDK's lifecycle dispatcher: each call is written to the log. The SDK's
// login, report and network parts are not rebuilt.
package com.gcore.gcloud.plugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.util.Arrays;

/**
 * Singleton whose lifecycle methods and addObserverByName only write their call and arguments to
 * the log; nothing is registered, stored or forwarded.
 */
public class GCloudAppLifecycle {
    public static final GCloudAppLifecycle Instance = new GCloudAppLifecycle();

    private static void log(String call) {
        Log.i("GCloudAppLifecycle", call);
    }

    public void addObserverByName(String className) {
        log("addObserverByName " + className);
    }

    public void onCreate(Activity activity, Bundle savedInstanceState) {
        log("onCreate " + activity + " " + savedInstanceState);
    }

    public void onStart() {
        log("onStart");
    }

    public void onResume() {
        log("onResume");
    }

    public void onPause() {
        log("onPause");
    }

    public void onStop() {
        log("onStop");
    }

    public void onDestroy() {
        log("onDestroy");
    }

    public void onRestart() {
        log("onRestart");
    }

    public void onNewIntent(Intent intent) {
        log("onNewIntent " + intent);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        log("onActivityResult " + requestCode + " " + resultCode + " " + data);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        log("onRequestPermissionsResult " + requestCode + " " + Arrays.toString(permissions) + " "
                + Arrays.toString(grantResults));
    }
}
