/*
 * Routes ad-module messages to LogUtils at debug, info or error level. Each message gets the "[AD]
 * " prefix so it can be filtered from other SDK output.
 */
package com.synono.sdk.core.ad.helper;

import com.synono.sdk.openapi.base.open.utils.LogUtils;

/**
 * 广告模块日志
 */
public class ADLogHelper {
    private static final String PREFIX = "[AD] ";

    public static void d(String msg) {
        LogUtils.d(PREFIX + msg);
    }

    public static void i(String msg) {
        LogUtils.i(PREFIX + msg);
    }

    public static void e(String msg) {
        LogUtils.e(PREFIX + msg);
    }
}
