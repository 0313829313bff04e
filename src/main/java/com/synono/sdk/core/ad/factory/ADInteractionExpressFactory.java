/*
 * Hands out interstitial (插屏) models per platform. It resolves the class name registered in
 * ADModelsConfig, and a shared ADModelCreator instantiates the model once and caches it.
 */
package com.synono.sdk.core.ad.factory;

import com.synono.sdk.core.ad.model.ADInteractionExpressModel;
import com.synono.sdk.core.proxy.plugin.config.ADModelsConfig;

/**
 * 插屏广告模型工厂
 */
public class ADInteractionExpressFactory {
    private static final ADInteractionExpressFactory instance = new ADInteractionExpressFactory();
    private final ADModelCreator<ADInteractionExpressModel> mCreator = new ADModelCreator<>(ADInteractionExpressModel.class, "插屏");

    public static ADInteractionExpressFactory getInstance() {
        return instance;
    }

    /**
     * 创建平台对应的插屏广告模型，同一平台返回同一实例
     * @param platform 平台
     * @return 未注册或无法创建时为 null
     */
    public ADInteractionExpressModel createAdModel(String platform) {
        // The lookup runs each time, but a cached model for the platform is returned without using
        // the name.
        return mCreator.create(platform, ADModelsConfig.getInteractionExpressAdModel(platform));
    }
}
