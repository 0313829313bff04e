/*
 * Groups the config wrapper and one wrapper per ad type. All are final fields created with the
 * manager, so each getter returns the same object for the manager's whole life. ADTool keeps a
 * single shared manager, so all banner loads, for example, go through one ADBannerWrapper and
 * share its counters, listeners and model cache.
 */
package com.synono.sdk.core.ad.manager;

import com.synono.sdk.core.ad.wrapper.ADBannerWrapper;
import com.synono.sdk.core.ad.wrapper.ADConfigWrapper;
import com.synono.sdk.core.ad.wrapper.ADFullScreenVideoWrapper;
import com.synono.sdk.core.ad.wrapper.ADInteractionExpressWrapper;
import com.synono.sdk.core.ad.wrapper.ADNativeExpressWrapper;
import com.synono.sdk.core.ad.wrapper.ADRewardVideoWrapper;
import com.synono.sdk.core.ad.wrapper.ADSplashWrapper;

/**
 * 广告管理：持有每类广告包装类的唯一实例
 */
public class ADManager {
    /**
     * Written by ADTool.setLocalConfig and read by the type wrappers each time they build a load
     * config.
     */
    private final ADConfigWrapper mConfigWrapper = new ADConfigWrapper();
    private final ADSplashWrapper mSplashWrapper = new ADSplashWrapper();
    private final ADBannerWrapper mBannerWrapper = new ADBannerWrapper();
    private final ADNativeExpressWrapper mNativeExpressWrapper = new ADNativeExpressWrapper();
    private final ADInteractionExpressWrapper mInteractionExpressWrapper = new ADInteractionExpressWrapper();
    private final ADRewardVideoWrapper mRewardVideoWrapper = new ADRewardVideoWrapper();
    private final ADFullScreenVideoWrapper mFullScreenVideoWrapper = new ADFullScreenVideoWrapper();

    public ADConfigWrapper getConfigWrapper() {
        return mConfigWrapper;
    }

    public ADSplashWrapper getSplashWrapper() {
        return mSplashWrapper;
    }

    public ADBannerWrapper getBannerWrapper() {
        return mBannerWrapper;
    }

    public ADNativeExpressWrapper getNativeExpressWrapper() {
        return mNativeExpressWrapper;
    }

    public ADInteractionExpressWrapper getInteractionExpressWrapper() {
        return mInteractionExpressWrapper;
    }

    public ADRewardVideoWrapper getRewardVideoWrapper() {
        return mRewardVideoWrapper;
    }

    public ADFullScreenVideoWrapper getFullScreenVideoWrapper() {
        return mFullScreenVideoWrapper;
    }
}
