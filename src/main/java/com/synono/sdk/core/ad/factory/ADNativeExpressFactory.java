/*
 * Hands out native template (原生模板) models per platform. It resolves the class name registered in
 * ADModelsConfig, and a shared ADModelCreator builds and caches each model.
 */
package com.synono.sdk.core.ad.factory;

import com.synono.sdk.core.ad.model.ADNativeExpressModel;
import com.synono.sdk.core.proxy.plugin.config.ADModelsConfig;

/**
 * 原生模板广告模型工厂
 */
public class ADNativeExpressFactory {
    private static final ADNativeExpressFactory instance = new ADNativeExpressFactory();
    private final ADModelCreator<ADNativeExpressModel> mCreator = new ADModelCreator<>(ADNativeExpressModel.class, "原生模板");

    public static ADNativeExpressFactory getInstance() {
        return instance;
    }

    /**
     * 创建平台对应的原生模板广告模型，同一平台返回同一实例
     * @param platform 平台
     * @return 未注册或无法创建时为 null
     */
    public ADNativeExpressModel createAdModel(String platform) {
        // A model already cached for the platform is returned whatever name the lookup yields.
        return mCreator.create(platform, ADModelsConfig.getNativeExpressAdModel(platform));
    }
}
