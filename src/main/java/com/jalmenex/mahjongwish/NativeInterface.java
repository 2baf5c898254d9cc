/*
 * Static entry points for data-partition storage figures, the advertising ID, opening the app's
 * Play Store page and the native library directory. Storage sizes come from StatFs on the data
 * directory; the advertising ID is looked up on a shared background thread and returned through
 * GAIDCallback. The library directory depends on AppInfo, which MainActivity.onCreate fills in.
 */
package com.jalmenex.mahjongwish;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class NativeInterface {
    public interface GAIDCallback {
        void onResult(String advertisingId, boolean isLimitAdTrackingEnabled);
    }
    public static ApplicationInfo AppInfo;
    /**
     * A single worker thread, so queued GAID lookups run one at a time in submission order.
     */
    private static final Executor executor = Executors.newSingleThreadExecutor();

    /// <summary>
    /// 获取Data存储器的总容量
    /// </summary>
    public static long GetDataStorageTotalSize() {
        File rootFile = Environment.getDataDirectory();
        StatFs statFs = new StatFs(rootFile.getAbsolutePath());
        long blockSizeLong = statFs.getBlockSizeLong();
        long blockCountLong = statFs.getBlockCountLong();
        // Block count times block size in long arithmetic; 1,000,000 blocks of 4096 bytes give
        // 4,096,000,000, beyond int range.
        return blockCountLong * blockSizeLong;
    }

    /// <summary>
    /// 获取Data存储器的可用容量
    /// </summary>
    public static long GetDataStorageAvailableSize() {
        File rootFile = Environment.getDataDirectory();
        StatFs statFs = new StatFs(rootFile.getAbsolutePath());
        long blockSizeLong = statFs.getBlockSizeLong();
        // Counts only blocks usable by apps, so it can be below the free size, which also includes
        // blocks reserved for the system.
        long availableBlocksLong = statFs.getAvailableBlocksLong();
        return availableBlocksLong * blockSizeLong;
    }

    /// <summary>
    /// 获取Data存储器的剩余容量
    /// </summary>
    public static long GetDataStorageFreeSize() {
        File rootPath = Environment.getDataDirectory();
        StatFs statFs = new StatFs(rootPath.getAbsolutePath());
        long blockSizeLong = statFs.getBlockSizeLong();
        long freeBlocksLong = statFs.getFreeBlocksLong();
        return freeBlocksLong * blockSizeLong;
    }

    public static void GetGAIDAsync(Context context, GAIDCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // This lookup blocks and is refused on the main thread, so it runs on the
                    // executor; the callback therefore fires on the worker thread, not the UI
                    // thread.
                    AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
                    if (adInfo != null) {
                        callback.onResult(adInfo.getId(), adInfo.isLimitAdTrackingEnabled());
                    } else {
                        // A null result and any exception both report an empty ID with
                        // limit-tracking false.
                        callback.onResult("", false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onResult("", false);
                }
            }
        });
    }

    public static boolean OpenGooglePlayStore() {
        Activity context = UnityPlayer.currentActivity;
        try {
            Intent openStoreIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.jalmenex.mahjongwish"));
            // Restricted to the Play Store package, so a device without it throws
            // ActivityNotFoundException and gets false instead of another market app.
            openStoreIntent.setPackage("com.android.vending");
            context.startActivity(openStoreIntent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    public static String GetNativeLibraryDir() {
        if (AppInfo == null)
            return "";

        Log.i("MainActivity", "nativeLibraryDir:" + AppInfo.nativeLibraryDir);

        return AppInfo.nativeLibraryDir;
    }

}
