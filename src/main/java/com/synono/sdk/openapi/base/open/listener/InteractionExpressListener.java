/*
 * Interstitial ad events: show, click and close, with errors through the inherited onError.
 */
package com.synono.sdk.openapi.base.open.listener;

import com.synono.sdk.openapi.base.open.listener.base.BaseListener;

/**
 * 插屏广告监听
 */
public interface InteractionExpressListener extends BaseListener {

    void onShow();

    void onClick();

    void onClose();
}
