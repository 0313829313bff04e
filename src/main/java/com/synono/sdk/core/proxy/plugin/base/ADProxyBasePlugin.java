/*
 * Subclasses implement initAD, which receives the Application to set up with.
 */
package com.synono.sdk.core.proxy.plugin.base;

import android.app.Application;

/**
 * 广告服务商插件基类，由 ADBasePlugin.initADPluginList 按 SDK 配置创建并初始化
 */
public abstract class ADProxyBasePlugin {

    public abstract void initAD(Application application);
}
