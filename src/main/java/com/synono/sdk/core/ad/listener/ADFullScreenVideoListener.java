/*
 * Events a full-screen video model reports during one load. Each carries the ADOnlineConfig of
 * that attempt, so the receiver can tell which platform and ad id produced it.
 */
package com.synono.sdk.core.ad.listener;

import com.synono.sdk.core.ad.config.ADOnlineConfig;

/**
 * 全屏视频广告模型回调
 */
public interface ADFullScreenVideoListener {

    void onAdWillLoad(ADOnlineConfig adOnlineConfig);

    void onAdFailed(ADOnlineConfig adOnlineConfig, int code, String errorMsg);

    void onAdLoadFailed(ADOnlineConfig adOnlineConfig, int code, String errorMsg);

    void onAdPlaySuccess(ADOnlineConfig adOnlineConfig);

    void onAdClicked(ADOnlineConfig adOnlineConfig);

    void onAdClose(ADOnlineConfig adOnlineConfig);
}
