/*
 * Reads the ad_plugins list from the SDK configuration on every call; nothing is cached here.
 */
package com.synono.sdk.core.proxy.plugin.config;

import com.synono.sdk.openapi.base.open.helper.SDKConfigHelper;

import java.util.List;

/**
 * 广告服务商插件配置：SDK配置中 ad_plugins 列出的插件类名
 */
public class ADPluginsConfig {

    public static List<String> getAdProxyPluginList() {
        return SDKConfigHelper.getInstance().getSDKConfigList("ad_plugins");
    }
}
