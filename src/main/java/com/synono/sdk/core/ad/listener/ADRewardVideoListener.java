/*
 * Events a reward video model reports during one load, each carrying the attempt's ADOnlineConfig.
 * Alongside play, click and close it adds onAdRewardVerify, a separate event for the reward step.
 */
package com.synono.sdk.core.ad.listener;

import com.synono.sdk.core.ad.config.ADOnlineConfig;

/**
 * 激励视频广告模型回调
 */
public interface ADRewardVideoListener {

    void onAdWillLoad(ADOnlineConfig adOnlineConfig);

    void onAdFailed(ADOnlineConfig adOnlineConfig, int code, String errorMsg);

    void onAdLoadFailed(ADOnlineConfig adOnlineConfig, int code, String errorMsg);

    void onAdPlaySuccess(ADOnlineConfig adOnlineConfig);

    void onAdClicked(ADOnlineConfig adOnlineConfig);

    void onAdRewardVerify(ADOnlineConfig adOnlineConfig);

    void onAdClose(ADOnlineConfig adOnlineConfig);
}
