/*
 * Holds six process-wide registries, one per ad format, each mapping a platform string to the
 * class name of that format's ad model. The add methods store into the matching map and the get
 * methods read from it, with no other checks, so the formats are independent: a platform
 * registered only for splash still returns null from getBannerAdModel. Nothing here checks that a
 * class name exists.
 */
package com.synono.sdk.core.proxy.plugin.config;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 广告模型注册表：每类广告按平台记录模型类名，由广告服务商插件注册，广告工厂读取
 */
public class ADModelsConfig {
    /**
     * ConcurrentHashMap lets registration and lookup happen on different threads. It throws
     * NullPointerException for a null platform on put or get, and for a null class name on put.
     */
    private static final Map<String, String> splashAdModels = new ConcurrentHashMap<>();
    private static final Map<String, String> bannerAdModels = new ConcurrentHashMap<>();
    private static final Map<String, String> rewardVideoAdModels = new ConcurrentHashMap<>();
    private static final Map<String, String> fullScreenVideoAdModels = new ConcurrentHashMap<>();
    private static final Map<String, String> interactionExpressAdModels = new ConcurrentHashMap<>();
    private static final Map<String, String> nativeExpressAdModels = new ConcurrentHashMap<>();

    public static void addSplashAdModel(String platform, String className) {
        // A second registration for the same platform replaces the first, so the last add wins.
        splashAdModels.put(platform, className);
    }

    public static void addBannerAdModel(String platform, String className) {
        bannerAdModels.put(platform, className);
    }

    public static void addRewardVideoAdModel(String platform, String className) {
        rewardVideoAdModels.put(platform, className);
    }

    public static void addFullScreenVideoAdModel(String platform, String className) {
        fullScreenVideoAdModels.put(platform, className);
    }

    public static void addInteractionExpressAdModel(String platform, String className) {
        interactionExpressAdModels.put(platform, className);
    }

    public static void addNativeExpressAdModel(String platform, String className) {
        nativeExpressAdModels.put(platform, className);
    }

    /**
     * 未注册时返回 null，其余 get 方法相同
     */
    public static String getSplashAdModel(String platform) {
        return splashAdModels.get(platform);
    }

    public static String getBannerAdModel(String platform) {
        return bannerAdModels.get(platform);
    }

    public static String getRewardVideoAdModel(String platform) {
        return rewardVideoAdModels.get(platform);
    }

    public static String getFullScreenVideoAdModel(String platform) {
        return fullScreenVideoAdModels.get(platform);
    }

    public static String getInteractionExpressAdModel(String platform) {
        return interactionExpressAdModels.get(platform);
    }

    public static String getNativeExpressAdModel(String platform) {
        return nativeExpressAdModels.get(platform);
    }
}
