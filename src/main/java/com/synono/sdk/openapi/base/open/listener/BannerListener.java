/*
 * Banner ad events: show, click and close, plus onError inherited from BaseListener.
 */
package com.synono.sdk.openapi.base.open.listener;

import com.synono.sdk.openapi.base.open.listener.base.BaseListener;

/**
 * Banner广告监听
 */
public interface BannerListener extends BaseListener {

    void onShow();

    void onClick();

    void onClose();
}
