/*
 * Hands out full-screen video models per platform. It resolves the registered class name through
 * ADModelsConfig, and a shared ADModelCreator builds each model once and then reuses it.
 */
package com.synono.sdk.core.ad.factory;

import com.synono.sdk.core.ad.model.ADFullScreenVideoModel;
import com.synono.sdk.core.proxy.plugin.config.ADModelsConfig;

/**
 * 全屏视频广告模型工厂
 */
public class ADFullScreenVideoFactory {
    private static final ADFullScreenVideoFactory instance = new ADFullScreenVideoFactory();
    private final ADModelCreator<ADFullScreenVideoModel> mCreator = new ADModelCreator<>(ADFullScreenVideoModel.class, "全屏视频");

    public static ADFullScreenVideoFactory getInstance() {
        return instance;
    }

    /**
     * 创建平台对应的全屏视频广告模型，同一平台返回同一实例
     * @param platform 平台
     * @return 未注册或无法创建时为 null
     */
    public ADFullScreenVideoModel createAdModel(String platform) {
        // The class name is fetched on every call, although it only matters the first time a
        // platform is built successfully.
        return mCreator.create(platform, ADModelsConfig.getFullScreenVideoAdModel(platform));
    }
}
