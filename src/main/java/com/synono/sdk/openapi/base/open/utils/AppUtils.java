/*
 * Static holder for one Context, which SDKConfigHelper reads when it loads its file, so it must be
 * set before that first lookup.
 */
package com.synono.sdk.openapi.base.open.utils;

import android.content.Context;

/**
 * 保存应用Context，供无法拿到Context的工具类使用
 */
public class AppUtils {
    private static Context context;

    public static void setContext(Context context) {
        // Stores the application Context when there is one, so an Activity is not kept alive; a
        // null argument clears the stored value.
        AppUtils.context = null != context && null != context.getApplicationContext() ? context.getApplicationContext() : context;
    }

    public static Context getContext() {
        return context;
    }
}
