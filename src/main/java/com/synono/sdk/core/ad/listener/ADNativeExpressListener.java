/*
 * Events a native template model reports during one load, each tagged with the attempt's
 * ADOnlineConfig. Beyond the will-load, failure, show, click and close events shared with the
 * other types, it reports load and render outcomes separately.
 */
package com.synono.sdk.core.ad.listener;

import com.synono.sdk.core.ad.config.ADOnlineConfig;

/**
 * 原生模板广告模型回调
 */
public interface ADNativeExpressListener {

    void onAdWillLoad(ADOnlineConfig adOnlineConfig);

    void onAdFailed(ADOnlineConfig adOnlineConfig, int code, String errorMsg);

    void onAdLoadSuccess(ADOnlineConfig adOnlineConfig);

    void onAdLoadFailed(ADOnlineConfig adOnlineConfig, int code, String errorMsg);

    void onAdRenderSuccess(ADOnlineConfig adOnlineConfig);

    void onAdRenderFailed(ADOnlineConfig adOnlineConfig, int code, String errorMsg);

    void onAdShowSuccess(ADOnlineConfig adOnlineConfig);

    void onAdClicked(ADOnlineConfig adOnlineConfig);

    void onAdClose(ADOnlineConfig adOnlineConfig);

    /**
     * The four download-related events (start, failure, finish, installed) carry only the config,
     * with no code or message.
     */
    void onAdStartDownload(ADOnlineConfig adOnlineConfig);

    void onAdDownloadFailed(ADOnlineConfig adOnlineConfig);

    void onAdDownloadFinished(ADOnlineConfig adOnlineConfig);

    void onAdInstalled(ADOnlineConfig adOnlineConfig);
}
