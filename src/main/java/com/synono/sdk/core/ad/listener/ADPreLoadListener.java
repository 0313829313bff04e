/*
 * Outcomes of a model preload. ADBaseModel's wrapping listener sets hasPreLoadAD only when
 * onADPerLoadSuccess fires.
 */
package com.synono.sdk.core.ad.listener;

/**
 * 广告模型预加载回调
 */
public interface ADPreLoadListener {

    void onADPreWillLoad();

    void onADError(int code, String errorMsg);

    void onADPreError(int code, String errorMsg);

    void onADPerLoadSuccess();

    void onADPerLoadFailure(int code, String errorMsg);
}
