/*
 * Two callbacks without data, marking the start and end of the splash screen.
 */
package com.synono.sdk.openapi.base.open.listener;

/**
 * 闪屏监听
 */
public interface AppSplashListener {

    void onSplashStart();

    void onSplashEnd();
}
