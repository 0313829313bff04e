/*
 * Turns a registered class name into a model by reflection and caches the result per platform, so
 * every later request returns the same object. Failures are logged and return null without
 * caching, so the next call tries again.
 */
package com.synono.sdk.core.ad.factory;

import android.text.TextUtils;

import com.synono.sdk.core.ad.helper.ADLogHelper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 按注册的类名反射创建广告模型，每个平台只创建一次，之后返回同一实例
 */
class ADModelCreator<T> {
    private final Class<T> mType;
    private final String mName;
    /**
     * The method below is also synchronized. The lock makes the check-then-create sequence atomic,
     * so two threads never build two models for one platform.
     */
    private final Map<String, T> mModels = new ConcurrentHashMap<>();

    /**
     * @param type 广告模型基类
     * @param name 广告类型名称，用于日志
     */
    ADModelCreator(Class<T> type, String name) {
        mType = type;
        mName = name;
    }

    /**
     * 未注册或无法创建时返回 null
     * @param platform 平台
     * @param className 该平台注册的模型类名
     */
    synchronized T create(String platform, String className) {
        // ConcurrentHashMap rejects null keys, so platform must not be null.
        T model = mModels.get(platform);
        if (null != model) {
            return model;
        }
        if (TextUtils.isEmpty(className)) {
            ADLogHelper.e(mName + "广告模型未注册：" + platform);
            return null;
        }
        try {
            // A no-argument constructor is required. A class that is not of the base type fails
            // the cast. Every such problem, including a missing class, is caught below, logged,
            // and gives null.
            model = mType.cast(Class.forName(className).getDeclaredConstructor().newInstance());
            mModels.put(platform, model);
        } catch (Throwable e) {
            ADLogHelper.e(mName + "广告模型创建失败：" + className + " | " + e);
        }
        return model;
    }
}
