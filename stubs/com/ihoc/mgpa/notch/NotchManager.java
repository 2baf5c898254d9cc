// Small working replacement of the notch SDK, on the platform's DisplayCutout (API 28 and up).
package com.ihoc.mgpa.notch;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.WindowInsets;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the DisplayCutout from the last insets checked, on API 28 and up only, for getNotchInfo;
 * below API 28 no notch is reported.
 */
public class NotchManager {
    private static final NotchManager instance = new NotchManager();

    /** The cutout of the insets last measured; null when they had none. */
    private DisplayCutout cutout;

    public static NotchManager getInstance() {
        return instance;
    }

    public void createNotchSupport(Activity activity) {
        cutout = null;
    }

    public boolean hasNotchSupport(Context context, WindowInsets insets) {
        cutout = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? insets.getDisplayCutout() : null;
        return cutout != null;
    }

    public List<Rect> getNotchSize(Context context, WindowInsets insets) {
        return hasNotchSupport(context, insets) ? cutout.getBoundingRects() : new ArrayList<>();
    }

    public String getNotchInfo() {
        if (cutout == null) {
            return "no cutout";
        }
        return "cutout " + cutout.getBoundingRects() + ", safe insets left " + cutout.getSafeInsetLeft()
                + " top " + cutout.getSafeInsetTop() + " right " + cutout.getSafeInsetRight()
                + " bottom " + cutout.getSafeInsetBottom();
    }
}
