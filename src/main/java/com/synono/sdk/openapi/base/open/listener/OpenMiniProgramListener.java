/*
 * Result of opening a mini program: success, or failure with a code and message.
 */
package com.synono.sdk.openapi.base.open.listener;

/**
 * 打开微信小程序监听
 */
public interface OpenMiniProgramListener {

    void onSuccess();

    void onFailure(int code, String message);
}
