package com.ec.union.ad.sdk.api;

/**
 * 桩代码（stand-in）：替代小K广告SDK的广告类型。
 */
public enum ECAdType {
    BANNER,
    FEED,
    INTERSTITIAL,
    REWARDVIDEO,
    FULLVIDEO
}
