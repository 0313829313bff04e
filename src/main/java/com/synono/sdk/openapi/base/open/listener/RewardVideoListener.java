/*
 * Rewarded video events, in which onRewardVerify is a callback separate from onComplete, plus the
 * inherited onError.
 */
package com.synono.sdk.openapi.base.open.listener;

import com.synono.sdk.openapi.base.open.listener.base.BaseListener;

/**
 * 激励视频广告监听
 */
public interface RewardVideoListener extends BaseListener {

    void onClick();

    void onComplete();

    void onClose();

    void onRewardVerify();
}
