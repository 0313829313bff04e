/*
 * Hands out reward video models per platform. It resolves the registered class name through
 * ADModelsConfig and uses a shared ADModelCreator that builds each model once.
 */
package com.synono.sdk.core.ad.factory;

import com.synono.sdk.core.ad.model.ADRewardVideoModel;
import com.synono.sdk.core.proxy.plugin.config.ADModelsConfig;

/**
 * 激励视频广告模型工厂
 */
public class ADRewardVideoFactory {
    private static final ADRewardVideoFactory instance = new ADRewardVideoFactory();
    private final ADModelCreator<ADRewardVideoModel> mCreator = new ADModelCreator<>(ADRewardVideoModel.class, "激励视频");

    public static ADRewardVideoFactory getInstance() {
        return instance;
    }

    /**
     * 创建平台对应的激励视频广告模型，同一平台返回同一实例
     * @param platform 平台
     * @return 未注册或无法创建时为 null
     */
    public ADRewardVideoModel createAdModel(String platform) {
        // After the first successful build, the cached instance is returned and the looked-up name
        // is unused.
        return mCreator.create(platform, ADModelsConfig.getRewardVideoAdModel(platform));
    }
}
