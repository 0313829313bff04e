/*
 * Reads the display's real pixel size. This counts system bars such as the navigation bar, so it
 * can be larger than the app window.
 */
package com.synono.sdk.openapi.base.open.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸，包含虚拟按键区域
 */
public class ScreenUtils {

    public static int getHasVirtualWidth(Activity activity) {
        return getRealMetrics(activity).widthPixels;
    }

    public static int getHasVirtualHeight(Activity activity) {
        return getRealMetrics(activity).heightPixels;
    }

    private static DisplayMetrics getRealMetrics(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        // Fills a fresh DisplayMetrics on every call, so width and height follow the current
        // rotation each time they are read.
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        return metrics;
    }
}
