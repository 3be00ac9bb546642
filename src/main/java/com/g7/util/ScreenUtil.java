/*
 * Caches the display size in pixels for G7WebView; both values stay 0 until init runs.
 */
package com.g7.util;

import android.app.Activity;
import android.util.DisplayMetrics;

public class ScreenUtil {
    public static int width;
    public static int height;

    public static void init(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        width = metrics.widthPixels;
        height = metrics.heightPixels;
    }
}
