/*
 * Hosts the Unity player as the app's activity and wires native plugins and the GCloudAppLifecycle
 * dispatcher into it. Native libraries load once when the class is initialized, each through a
 * reflective plugin loader or else System.loadLibrary. onCreate registers lifecycle observers by
 * class name, and each overridden callback is then forwarded to GCloudAppLifecycle after the
 * superclass call. It also sets immersive full screen, reports display-cutout rectangles to Unity
 * on each insets pass, and publishes the ApplicationInfo that NativeInterface reads.
 */
package com.jalmenex.mahjongwish;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.gcore.gcloud.plugin.GCloudAppLifecycle;
import com.ihoc.mgpa.notch.NotchManager;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends UnityPlayerActivity {
    static {
        // Runs once at class initialization, before any instance exists; a name that fails both
        // load paths is only logged, and the remaining names still load in this order.
        loadPluginByReflection("PluginCrosCurl");
        loadPluginByReflection("TDataMaster");
        loadPluginByReflection("GPixUI");
        loadPluginByReflection("CrashSightPlugin");
        loadPluginByReflection("GPM");
        loadPluginByReflection("MSDKPIXCore");
        loadPluginByReflection("anogs");
        loadPluginByReflection("gcloud");
        loadPluginByReflection("tgpa");
    }

    /**
     * Any reflective failure, such as the class being absent or the invoked method throwing, falls
     * back to System.loadLibrary with the same name. Neither path rethrows, so callers see a
     * failure only as printed stack traces.
     */
    public static void loadPluginByReflection(String pluginName) {
        try {
            // install plugins
            String className = "com.gcore.gcloud.plugin.PluginUtils";
            Class<?> pluginUtil = Class.forName(className);
            Method loadLibrary = pluginUtil.getDeclaredMethod("loadLibrary", String.class);
            // The Class object is passed as receiver, which invoke ignores only for a static
            // method; anything else throws and the fallback runs.
            loadLibrary.invoke(pluginUtil, pluginName);
        } catch (Exception e) {
            e.printStackTrace();
            // failed to reflect gcloud plugin, use system.load
            try  {
                System.loadLibrary(pluginName);
            } catch (Exception | UnsatisfiedLinkError e2) {
                e2.printStackTrace();
            }
        }
    }

    /******************************** Dynamic Permissions  **********************************/
    private final int PermissionRequestCode = 100;
    /**
     * @param activity 当前MainActivity
     * @param permissions 申请的权限列表
     * @param requestCode 请求权限回调参数
     */
    private void RequestPermission(Activity activity, List<String> permissions, int requestCode) {
        // A null activity or list makes this a no-op. Null entries are skipped, and only
        // permissions not yet granted are requested, so nothing is asked when all are granted or
        // the list is empty.
        if (activity == null || permissions == null) {
            return;
        }

        List<String> requestPerms = new ArrayList<>();
        for (int i = 0; i < permissions.size(); i++) {
            String permission = permissions.get(i);
            if (permission == null) {
                continue;
            }
            if (ContextCompat.checkSelfPermission(activity.getApplicationContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                requestPerms.add(permission);
            }
        }
        if (requestPerms.size() > 0) {
            String[] requestPermsArr = new String[requestPerms.size()];
            ActivityCompat.requestPermissions(activity, requestPerms.toArray(requestPermsArr), requestCode);
        }
    }

    private void GCloudSDKRequestDynamicPermissions() {
        // 游戏可能自己添加一些动态申请的权限，则可以在此处单独进行
        List<String> permissions = new ArrayList<>();
        // With the list empty, RequestPermission makes no request; entries added here are filtered
        // and requested with code 100, and results come back through onRequestPermissionsResult.
        RequestPermission(this, permissions, PermissionRequestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Observers are registered by class-name string before the onCreate dispatch below, so
        // they are in place for it and for every later forwarded callback.
        GCloudAppLifecycle.Instance.addObserverByName("com.itop.gcloud.msdk.core.lifecycle.PluginMSDKLifecycle");
        GCloudAppLifecycle.Instance.addObserverByName("com.gsdk.gcloud.GCloudAppLifecycleListener");
        // add tdatamaster
        GCloudAppLifecycle.Instance.addObserverByName("com.tdatamaster.tdm.gcloud.lifecycle.PluginReportLifecycle");

        GCloudSDKRequestDynamicPermissions();

        GCloudAppLifecycle.Instance.onCreate(this, savedInstanceState);

        setFullScreen();
        // 获取屏幕分辨信息，用于适配刘海屏
        NotifyScreenInfo();

        Log.i("MainActivity", "set NativeInterface.AppInfo 1");
        // GetNativeLibraryDir returns an empty string until this assignment runs at the end of
        // onCreate.
        NativeInterface.AppInfo = getBaseContext().getApplicationInfo();
        Log.i("MainActivity", "set NativeInterface.AppInfo 2");
    }

    @Override
    public void onStart() {
        // Each override calls the superclass first, so the Unity player handles the event before
        // GCloudAppLifecycle does.
        super.onStart();
        GCloudAppLifecycle.Instance.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        GCloudAppLifecycle.Instance.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        GCloudAppLifecycle.Instance.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        GCloudAppLifecycle.Instance.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        GCloudAppLifecycle.Instance.onDestroy();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        GCloudAppLifecycle.Instance.onRestart();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        GCloudAppLifecycle.Instance.onNewIntent(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        GCloudAppLifecycle.Instance.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        GCloudAppLifecycle.Instance.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    private void setFullScreen() {
        // Flags are ORed into the current visibility, so bits already set are kept;
        // IMMERSIVE_STICKY lets swiped-in bars hide again on their own.
        int flag = getWindow().getDecorView().getSystemUiVisibility();
        flag = flag | View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | // hide nav bar
                View.SYSTEM_UI_FLAG_FULLSCREEN | // hide status bar
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        getWindow().getDecorView().setSystemUiVisibility(flag);
        // layoutInDisplayCutoutMode exists only from API 28; SHORT_EDGES lets content extend into
        // a cutout on the short screen edges.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // 延伸显示区域到刘海
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
    }

    /**
     * The work runs in an insets listener on the root view, so it repeats on each insets dispatch,
     * when cutout data is available, rather than once here.
     */
    private void NotifyScreenInfo() {
        Activity mContext = this;
        Log.w("[NotifyScreenInfo]","notchManager Init, SDK_INT = " + Build.VERSION.SDK_INT);
        NotchManager.getInstance().createNotchSupport(this);
        getWindow().getDecorView().findViewById(android.R.id.content).getRootView()
                .setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {

                    @Override
                    public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                        if(NotchManager.getInstance().hasNotchSupport(mContext, insets)){
                            List Rects = NotchManager.getInstance().getNotchSize(mContext, insets);
                            Log.e("[NotifyScreenInfo]", "hasNotchSupport, notch rect size= " + Rects.size());
                            int valSize = Rects.size();
                            if(valSize > 0){
                                String msg = "";
                                for (int i = 0; i < valSize; i++) {
                                    Rect rect = (Rect) Rects.get(i);
                                    // Each rect is encoded as left,right,bottom,top, not the usual
                                    // left,top,right,bottom, joined by ';' without a trailing
                                    // separator; rects (0,0,100,80) and (980,0,1080,80) in
                                    // left,top,right,bottom form give "0,100,80,0;980,1080,80,0".
                                    msg += rect.left + "," + rect.right + "," +
                                            rect.bottom + "," + rect.top;
                                    if (i < valSize - 1) {
                                        msg += ";";
                                    }
                                }
                                Log.w("[NotifyScreenInfo]","UnitySendMessage: " + msg);
                                // Goes to the NotifyScreenInfo method on the Unity GameObject
                                // named ScreenAdapt; with no notch support or an empty rect list
                                // nothing is sent.
                                UnityPlayer.UnitySendMessage("ScreenAdapt", "NotifyScreenInfo", msg);
                            }
                        }
                        Log.w("[NotifyScreenInfo]","notchInfo: " + NotchManager.getInstance().getNotchInfo());
                        // The insets are returned unchanged, so the listener only observes them
                        // and does not consume them.
                        return insets;
                    }
                });
    }

}
