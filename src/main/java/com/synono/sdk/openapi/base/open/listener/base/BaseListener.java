/*
 * Shared error callback that every ad listener inherits, giving all of them one code-and-message
 * path.
 */
package com.synono.sdk.openapi.base.open.listener.base;

/**
 * 所有广告监听的基类，ADBasePlugin 在加载配置失败时统一通过 onError 回调
 */
public interface BaseListener {

    void onError(int code, String message);
}
