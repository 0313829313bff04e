/*
 * Mutable holder that a wrapper fills for each attempt with the chosen platform's app id, ad id,
 * scene, size and style. It is handed to the model and comes back in every model callback.
 */
package com.synono.sdk.core.ad.config;

import com.synono.sdk.openapi.base.open.bean.ADSize;

/**
 * 单个平台一次加载所用的在线配置
 */
public class ADOnlineConfig {
    public String appId;
    public String adId;
    public String sceneId;
    public ADSize adSize;
    public String platform;
    public int adStyle;
}
