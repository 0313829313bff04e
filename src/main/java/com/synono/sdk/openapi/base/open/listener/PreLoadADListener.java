/*
 * Preload lifecycle: will-load, an error before loading, then success or failure, with onError
 * inherited from BaseListener.
 */
package com.synono.sdk.openapi.base.open.listener;

import com.synono.sdk.openapi.base.open.listener.base.BaseListener;

/**
 * 广告预加载监听
 */
public interface PreLoadADListener extends BaseListener {

    void onPreWillLoad();

    void onPreError(int code, String msg);

    void onPerLoadSuccess();

    void onPerLoadFailure(int code, String msg);
}
