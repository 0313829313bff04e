package com.huawei.android.util;

import android.util.Log;

/**
 * 桩代码（stand-in）：替代华为设备的刘海尺寸工具类，仅含 HuaweiNotchScreenImpl 反射调用的方法。
 * <p>
 * 设备的刘海由静态设置 {@link #setNotchSize(int, int)} 决定，默认没有刘海（宽高都为 0）。
 * 每次调用都用 android.util.Log 记录，TAG 为 "HwNotchSizeUtil"。
 */
public class HwNotchSizeUtil {
    private static final String TAG = "HwNotchSizeUtil";

    private static volatile int sNotchWidth = 0;
    private static volatile int sNotchHeight = 0;

    /**
     * 设置这台设备的刘海尺寸（像素）；宽或高为 0 表示没有刘海。
     */
    public static void setNotchSize(int width, int height) {
        sNotchWidth = width;
        sNotchHeight = height;
    }

    /**
     * Unlike Huawei's class, which reports the device's own screen, both answers here come only
     * from setNotchSize.
     */
    public static boolean hasNotchInScreen() {
        boolean has = sNotchWidth > 0 && sNotchHeight > 0;
        Log.d(TAG, "hasNotchInScreen() -> " + has);
        return has;
    }

    /**
     * @return {宽, 高}，没有刘海时为 {0, 0}
     */
    public static int[] getNotchSize() {
        int[] size = hasNotchInScreen() ? new int[]{sNotchWidth, sNotchHeight} : new int[]{0, 0};
        Log.d(TAG, "getNotchSize() -> " + size[0] + "x" + size[1]);
        return size;
    }
}
