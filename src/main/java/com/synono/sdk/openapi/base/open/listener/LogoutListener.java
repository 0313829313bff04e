/*
 * Logout outcome: success without data, or failure with a code and message.
 */
package com.synono.sdk.openapi.base.open.listener;

/**
 * 登出监听
 */
public interface LogoutListener {

    void onLogoutSuccess();

    void onLogoutFailure(int errorCode, String errorMsg);
}
