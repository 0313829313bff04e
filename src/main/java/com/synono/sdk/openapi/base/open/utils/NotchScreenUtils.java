/*
 * Places a notch of the given size at the top centre of the full screen width, where the width
 * includes the navigation bar area.
 */
package com.synono.sdk.openapi.base.open.utils;

import android.app.Activity;
import android.graphics.Rect;

/**
 * 刘海区域计算：刘海位于屏幕顶部水平居中
 */
public class NotchScreenUtils {

    public static Rect calculateNotchRect(Activity activity, int notchWidth, int notchHeight) {
        int screenWidth = ScreenUtils.getHasVirtualWidth(activity);
        // For example, a width of 1080 and a notch of 200 give left 440 and Rect(440, 0, 640,
        // notchHeight). An odd remainder rounds down.
        int left = (screenWidth - notchWidth) / 2;
        return new Rect(left, 0, left + notchWidth, notchHeight);
    }
}
