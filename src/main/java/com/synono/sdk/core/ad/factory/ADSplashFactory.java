/*
 * Hands out splash models per platform. It resolves the registered class name through
 * ADModelsConfig, and a shared ADModelCreator instantiates each model once and caches it.
 */
package com.synono.sdk.core.ad.factory;

import com.synono.sdk.core.ad.model.ADSplashModel;
import com.synono.sdk.core.proxy.plugin.config.ADModelsConfig;

/**
 * 开屏广告模型工厂
 */
public class ADSplashFactory {
    private static final ADSplashFactory instance = new ADSplashFactory();
    private final ADModelCreator<ADSplashModel> mCreator = new ADModelCreator<>(ADSplashModel.class, "开屏");

    public static ADSplashFactory getInstance() {
        return instance;
    }

    /**
     * 创建平台对应的开屏广告模型，同一平台返回同一实例
     * @param platform 平台
     * @return 未注册或无法创建时为 null
     */
    public ADSplashModel createAdModel(String platform) {
        return mCreator.create(platform, ADModelsConfig.getSplashAdModel(platform));
    }
}
