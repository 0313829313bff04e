/*
 * Full-screen video events: skip, complete, click and close, plus onError from BaseListener.
 */
package com.synono.sdk.openapi.base.open.listener;

import com.synono.sdk.openapi.base.open.listener.base.BaseListener;

/**
 * 全屏视频广告监听
 */
public interface FullScreenVideoListener extends BaseListener {

    void onSkip();

    void onComplete();

    void onClick();

    void onClose();
}
