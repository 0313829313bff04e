/*
 * Implements notch detection and notch display for Huawei devices, reaching the vendor classes
 * only through reflection so the code still loads where they are missing. hasNotch and
 * getNotchRect load HwNotchSizeUtil through the activity's class loader and call its static
 * methods. The two display methods hop to the UI thread, wrap the window's attributes in the
 * vendor LayoutParamsEx, add or clear FLAG_NOTCH_SUPPORT, and then push the decor view's layout
 * again. Every failure is swallowed, so callers see only false, null or no change.
 */
package com.synono.sdk.openapi.base.open.notch.impl;

import android.app.Activity;
import android.graphics.Rect;
import android.view.Window;
import android.view.WindowManager;

import com.synono.sdk.openapi.base.open.notch.base.INotchScreen;
import com.synono.sdk.openapi.base.open.utils.NotchScreenUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 华为厂商的刘海屏适配
 */

public class HuaweiNotchScreenImpl implements INotchScreen {

    /**
     * The same bit is passed to addHwFlags and clearHwFlags, so changing it here keeps the add and
     * clear paths in step.
     */
    public final int FLAG_NOTCH_SUPPORT = 0x00010000;

    /**
     * 是否存在刘海
     *
     * @param activity 当前的 Activity
     */
    public boolean hasNotch(Activity activity) {
        // Stays false when the activity is null or any reflective step throws, which includes the
        // class not existing on non-Huawei builds.
        boolean hasNotch = false;
        if (activity != null) {
            try {
                ClassLoader classLoader = activity.getClassLoader();
                Class hwNotchSizeUtil = classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil");
                Method get = hwNotchSizeUtil.getMethod("hasNotchInScreen");
                // For a static method the receiver argument is ignored, so passing the Class
                // object works. A null result would fail on unboxing, and that is caught, leaving
                // the result false.
                hasNotch = (boolean) get.invoke(hwNotchSizeUtil);
            } catch (Throwable e) {
            }
        }
        return hasNotch;
    }

    /**
     * 获取刘海尺寸
     *
     * @param activity 当前的 Activity
     */
    public List<Rect> getNotchRect(Activity activity) {
        // A null activity gives null rather than an empty list, so callers must null-check the
        // result.
        if (activity == null) {
            return null;
        }
        try {
            ClassLoader classLoader = activity.getClassLoader();
            Class hwNotchSizeUtil = classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = hwNotchSizeUtil.getMethod("getNotchSize");
            // Only the first two entries are used and handed to
            // NotchScreenUtils.calculateNotchRect. An array shorter than two throws, which is
            // caught and leads to null.
            int[] ret = (int[]) get.invoke(hwNotchSizeUtil);
            // The list always holds exactly one rect on success.
            List<Rect> notchRect = new ArrayList<>();
            notchRect.add(NotchScreenUtils.calculateNotchRect(activity, ret[0], ret[1]));
            return notchRect;
        } catch (Throwable e) {
        }
        return null;
    }

    /**
     * 设置应用窗口在刘海屏区域显示
     *
     * @param activity 当前的 Activity
     */
    public void setDisplayInNotch(Activity activity) {
        if (activity != null) {
            // runOnUiThread runs the change at once when already on the UI thread, and otherwise
            // posts it there, since window attributes are changed on that thread.
            activity.runOnUiThread(() -> addNotchSupportFlag(activity));
        }
    }

    /**
     * 设置应用窗口不在刘海屏区域显示
     *
     * @param activity 当前的 Activity
     */
    public void setNotDisplayInNotch(Activity activity) {
        if (activity != null) {
            activity.runOnUiThread(() -> clearNotchSupportFlag(activity));
        }
    }

    private void addNotchSupportFlag(Activity activity) {
        try {
            Window window = activity.getWindow();
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            Class hwNotchClass = Class.forName("com.huawei.android.view.LayoutParamsEx");
            Constructor hwNotchFlagConstructor = hwNotchClass.getConstructor(WindowManager.LayoutParams.class);
            // The vendor wrapper is built around the window's current attributes object, and the
            // flag is changed through it.
            Object hwNotchFlag = hwNotchFlagConstructor.newInstance(layoutParams);
            Method addHwFlags = hwNotchClass.getMethod("addHwFlags", int.class);
            addHwFlags.invoke(hwNotchFlag, FLAG_NOTCH_SUPPORT);
            // Re-submitting the decor view's layout params to the window manager is what applies
            // the changed flag to an already attached window.
            window.getWindowManager().updateViewLayout(window.getDecorView(), window.getDecorView().getLayoutParams());
        } catch (Throwable t) {
        }
    }

    private void clearNotchSupportFlag(Activity activity) {
        try {
            Window window = activity.getWindow();
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            Class hwNotchClass = Class.forName("com.huawei.android.view.LayoutParamsEx");
            Constructor hwNotchFlagConstructor = hwNotchClass.getConstructor(WindowManager.LayoutParams.class);
            Object hwNotchFlag = hwNotchFlagConstructor.newInstance(layoutParams);
            // clearHwFlags undoes addNotchSupportFlag.
            Method clearHwFlags = hwNotchClass.getMethod("clearHwFlags", int.class);
            clearHwFlags.invoke(hwNotchFlag, FLAG_NOTCH_SUPPORT);
            window.getWindowManager().updateViewLayout(window.getDecorView(), window.getDecorView().getLayoutParams());
        } catch (Throwable t) {
        }
    }

}
