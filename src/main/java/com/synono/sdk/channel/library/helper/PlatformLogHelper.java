/*
 * Sends channel messages to Android's debug or info log under one shared tag that setLogTag can
 * replace at any time. A null message prints as "null".
 */
package com.synono.sdk.channel.library.helper;

import android.util.Log;

/**
 * 渠道日志：使用渠道设置的标签，不受调试模式控制，始终输出
 */
public class PlatformLogHelper {
    /**
     * Volatile, so a tag set on one thread is seen by logging calls on other threads.
     */
    private static volatile String logTag = "Platform";

    public static void setLogTag(String tag) {
        logTag = tag;
    }

    public static void d(String msg) {
        Log.d(logTag, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(logTag, String.valueOf(msg));
    }
}
