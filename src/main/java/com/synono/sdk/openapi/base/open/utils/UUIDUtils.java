/*
 * Returns a random 32-character hex id that is created on the first call and stored in the SDK
 * preferences. Later calls and restarts return the same value.
 */
package com.synono.sdk.openapi.base.open.utils;

import android.content.Context;
import android.text.TextUtils;

import java.util.UUID;

/**
 * 每次安装生成一个UUID，保存在SPUtils中，重启后不变
 */
public class UUIDUtils {
    private static final String KEY = "jy_sdk_uuid";

    /**
     * Synchronized so that two racing first calls cannot each create and store a different id.
     */
    public static synchronized String getUUID(Context context) {
        SPUtils spUtils = SPUtils.getInstance(context);
        String uuid = spUtils.getString(KEY);
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString().replace("-", "");
            spUtils.putString(KEY, uuid);
        }
        return uuid;
    }
}
