/*
 * Events a banner model reports for one attempt, each carrying that attempt's config.
 * ADBannerWrapper moves to the next platform on onAdFailed and reports onAdLoadFailed straight to
 * its caller.
 */
package com.synono.sdk.core.ad.listener;

import com.synono.sdk.core.ad.config.ADOnlineConfig;

/**
 * Banner广告模型回调
 */
public interface ADBannerListener {

    void onAdWillLoad(ADOnlineConfig adOnlineConfig);

    void onAdFailed(ADOnlineConfig adOnlineConfig, int code, String errorMsg);

    void onAdLoadFailed(ADOnlineConfig adOnlineConfig, int code, String errorMsg);

    void onAdShowSuccess(ADOnlineConfig adOnlineConfig);

    void onAdClicked(ADOnlineConfig adOnlineConfig);

    void onAdClose(ADOnlineConfig adOnlineConfig);
}
