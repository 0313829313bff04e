package com.huawei.android.view;

import android.util.Log;
import android.view.WindowManager;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * 桩代码（stand-in）：替代华为设备的窗口参数扩展类，仅含 HuaweiNotchScreenImpl 反射调用的成员。
 * <p>
 * 华为扩展标志按 WindowManager.LayoutParams 对象分别保存在替身里（LayoutParams 不重写 equals，按对象区分），
 * 用 {@link #getHwFlags(WindowManager.LayoutParams)} 读取。每次调用都用 android.util.Log 记录，TAG 为 "LayoutParamsEx"。
 */
public class LayoutParamsEx {
    private static final String TAG = "LayoutParamsEx";
    private static final Map<WindowManager.LayoutParams, Integer> sHwFlags = new WeakHashMap<>();

    private final WindowManager.LayoutParams mAttrs;

    public LayoutParamsEx(WindowManager.LayoutParams attrs) {
        mAttrs = attrs;
    }

    /**
     * Flags only go into a side map and never affect the window, unlike Huawei's class, whose
     * flags take effect when the params are applied to the window.
     */
    public void addHwFlags(int flags) {
        synchronized (sHwFlags) {
            int value = getHwFlags(mAttrs) | flags;
            sHwFlags.put(mAttrs, value);
            Log.d(TAG, "addHwFlags(0x" + Integer.toHexString(flags) + ") -> 0x" + Integer.toHexString(value));
        }
    }

    public void clearHwFlags(int flags) {
        synchronized (sHwFlags) {
            int value = getHwFlags(mAttrs) & ~flags;
            sHwFlags.put(mAttrs, value);
            Log.d(TAG, "clearHwFlags(0x" + Integer.toHexString(flags) + ") -> 0x" + Integer.toHexString(value));
        }
    }

    /**
     * 这组窗口参数当前的华为扩展标志，从未设置过时为 0。
     */
    public static int getHwFlags(WindowManager.LayoutParams attrs) {
        synchronized (sHwFlags) {
            Integer value = sHwFlags.get(attrs);
            return null != value ? value : 0;
        }
    }
}
