/*
 * Creates a plugin object from a class name by reflection and returns null instead of throwing, so
 * every caller must check the result.
 */
package com.synono.sdk.openapi.base.open.factory;

import android.content.Context;

import com.synono.sdk.openapi.base.open.utils.LogUtils;

/**
 * 通过类名反射创建插件，类不存在或无法创建时返回null
 */
public class PluginFactory {

    public static Object newPluginContext(String className, Context context) {
        try {
            // Needs an accessible no-argument constructor; catching Throwable also covers linkage
            // errors raised while loading the class.
            return Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (Throwable e) {
            LogUtils.w("插件不存在或创建失败：" + className + " | " + e);
        }
        return null;
    }
}
