/*
 * Gates Android logging behind one process-wide debug flag. d, i and w write under the JYSDK tag
 * only after openDebug(true), while e always writes.
 */
package com.synono.sdk.openapi.base.open.utils;

import android.util.Log;

/**
 * SDK日志：d/i/w 只在调试模式下输出，e 始终输出
 */
public class LogUtils {
    private static final String TAG = "JYSDK";
    /**
     * Volatile so that a flag changed on one thread is seen by loggers on other threads. It starts
     * false, so only errors appear until openDebug is called.
     */
    private static volatile boolean debug = false;

    public static void openDebug(boolean enable) {
        debug = enable;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static void d(String msg) {
        if (debug) {
            // String.valueOf turns a null message into the text "null" before it reaches Log.
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void i(String msg) {
        if (debug) {
            Log.i(TAG, String.valueOf(msg));
        }
    }

    public static void w(String msg) {
        if (debug) {
            Log.w(TAG, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
