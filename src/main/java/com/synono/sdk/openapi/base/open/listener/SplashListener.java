/*
 * Splash ad events from load through time-out, click, close and skip, with errors through the
 * inherited onError.
 */
package com.synono.sdk.openapi.base.open.listener;

import com.synono.sdk.openapi.base.open.listener.base.BaseListener;

/**
 * 开屏广告监听
 */
public interface SplashListener extends BaseListener {

    void onLoadSuccess();

    void onTimeOver();

    void onClick();

    void onClose();

    void onSkip();
}
