/*
 * Process-wide singleton, created eagerly, that holds the AppInfo received at startup.
 */
package com.synono.sdk.openapi.base.open.helper;

import com.synono.sdk.openapi.base.open.model.AppInfo;

/**
 * 保存初始化时从后台获取的应用信息，未获取前游戏状态视为不可用
 */
public class AppInfoHelper {
    private static final AppInfoHelper instance = new AppInfoHelper();
    /**
     * Volatile, so a value set on one thread is seen by readers on others; the initial false
     * status reads as unavailable.
     */
    private volatile AppInfo appInfo = new AppInfo(false);

    public static AppInfoHelper getInstance() {
        return instance;
    }

    public AppInfo getAppInfo() {
        return appInfo;
    }

    public void setAppInfo(AppInfo appInfo) {
        // A null argument is ignored and the previous value is kept.
        if (null != appInfo) {
            this.appInfo = appInfo;
        }
    }
}
