/*
 * Hands out banner models per platform. It looks up the class name registered in ADModelsConfig
 * and lets a shared ADModelCreator build the model and cache it.
 */
package com.synono.sdk.core.ad.factory;

import com.synono.sdk.core.ad.model.ADBannerModel;
import com.synono.sdk.core.proxy.plugin.config.ADModelsConfig;

/**
 * Banner广告模型工厂
 */
public class ADBannerFactory {
    private static final ADBannerFactory instance = new ADBannerFactory();
    private final ADModelCreator<ADBannerModel> mCreator = new ADModelCreator<>(ADBannerModel.class, "Banner");

    public static ADBannerFactory getInstance() {
        return instance;
    }

    /**
     * 创建平台对应的Banner广告模型，同一平台返回同一实例
     * @param platform 平台
     * @return 未注册或无法创建时为 null
     */
    public ADBannerModel createAdModel(String platform) {
        // The registered name is looked up on every call, but the creator ignores it once that
        // platform already has a cached model.
        return mCreator.create(platform, ADModelsConfig.getBannerAdModel(platform));
    }
}
