/*
 * One callback per back press with a single flag; false means the SDK did not intercept it.
 */
package com.synono.sdk.openapi.base.open.listener;

/**
 * 返回键监听，true 表示SDK已拦截返回键
 */
public interface BackPressedListener {

    void handleBackPressed(boolean handled);
}
