/*
 * Stores the screen-to-design pixel ratios in static fields that stay 1 until setSize runs.
 */
package com.valtalia.weearn.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Keeps the ratio between the screen and the design size that layouts are scaled by.
 */
public class AutoUtils {

    public static float scaleX = 1f;
    public static float scaleY = 1f;

    public static void setSize(Activity activity, boolean hasStatusBar, int designWidth, int designHeight) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        int height = dm.heightPixels;
        if (hasStatusBar) {
            int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
            height -= id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
        }
        // Example: a 1080x1920 screen with a 72-pixel status bar, hasStatusBar true and a 750x1334
        // design gives scaleX 1.44 and scaleY 1848/1334, about 1.385.
        scaleX = (float) dm.widthPixels / designWidth;
        scaleY = (float) height / designHeight;
    }
}
