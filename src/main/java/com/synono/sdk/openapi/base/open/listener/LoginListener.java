/*
 * Three login outcomes: success carrying a UserInfo, failure with a code and message, or cancel.
 */
package com.synono.sdk.openapi.base.open.listener;

import com.synono.sdk.openapi.base.open.model.UserInfo;

/**
 * 登录监听
 */
public interface LoginListener {

    void onLoginSuccess(UserInfo userInfo);

    void onLoginFailure(int errorCode, String errorMsg);

    void onLoginCancel();
}
