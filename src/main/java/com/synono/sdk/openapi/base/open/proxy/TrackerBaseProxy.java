/*
 * Analytics contract with a single step: initialize from the Application.
 */
package com.synono.sdk.openapi.base.open.proxy;

import android.app.Application;

/**
 * 数据统计相关的接口
 */
public interface TrackerBaseProxy {

    void initTracker(Application application);
}
