/*
 * The default tracker only hands the Application to the BISysHelper singleton in initTracker and
 * does nothing else.
 */
package com.synono.sdk.openapi.union;

import android.app.Application;

import com.synono.sdk.openapi.base.open.helper.BISysHelper;
import com.synono.sdk.openapi.base.open.proxy.TrackerBaseProxy;

/**
 * 默认的数据统计：准备BI日志的公共参数
 */
public class DefaultTracker implements TrackerBaseProxy {

    @Override
    public void initTracker(Application application) {
        BISysHelper.getInstance().init(application);
    }
}
