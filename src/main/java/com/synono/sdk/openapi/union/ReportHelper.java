/*
 * Holds three process-wide flags that EventReporter consults: whether to record calls, whether the
 * SDK has initialized, and whether events are marked debug.
 */
package com.synono.sdk.openapi.union;

import com.synono.sdk.openapi.base.open.utils.LogUtils;

/**
 * API调用记录的开关与状态：关闭后不再记录和上报；SDK初始化成功前的记录在初始化成功后补发
 */
public class ReportHelper {
    private static volatile boolean enabled = true;
    private static volatile boolean initialized = false;
    private static volatile boolean debug = false;

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static boolean isDebug() {
        return debug;
    }

    /**
     * 跟随日志的调试模式，调试模式下的上报带有 debug 标记
     */
    public static void refreshDebugMode() {
        // Copies the flag once. A later LogUtils.openDebug is not seen until this is called again.
        debug = LogUtils.isDebug();
    }

    public static void onInitSuccess() {
        // Set before flush, so reports from this point on are sent directly instead of being
        // queued.
        initialized = true;
        EventReporter.getInstance().flush();
    }
}
