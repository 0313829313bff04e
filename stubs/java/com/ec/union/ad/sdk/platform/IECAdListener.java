package com.ec.union.ad.sdk.platform;

/**
 * 桩代码（stand-in）：替代小K广告SDK的广告回调，仅按调用方（core.ad.xiaok 下的各广告模型）的用法编写。
 * 所有回调都在主线程发出。
 */
public interface IECAdListener {

    void onAdReady();

    void onAdShow();

    void onAdReward();

    void onAdClick();

    void onAdDismissed();

    void onAdFailed(ECAdError adError);
}
