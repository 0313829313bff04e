/*
 * Reports a feature-switch lookup; both callbacks carry funcKey, so one listener can serve several
 * keys.
 */
package com.synono.sdk.openapi.base.open.listener;

/**
 * 功能开关监听
 */
public interface FuncStatusListener {

    void onSuccess(String funcKey, boolean status);

    void onFailure(String funcKey, int code, String message);
}
