/*
 * Two init outcomes: success without data, or failure with a code and message.
 */
package com.synono.sdk.openapi.base.open.listener;

/**
 * 初始化监听
 */
public interface InitListener {

    void onInitSuccess();

    void onInitFailure(int errorCode, String errorMsg);
}
