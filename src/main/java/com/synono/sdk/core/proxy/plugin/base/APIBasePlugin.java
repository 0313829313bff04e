/*
 * Base for API plugins that keeps the Context from attachBaseContext and the Application from
 * applicationOnCreate in protected fields; both stay null until those callbacks run.
 */
package com.synono.sdk.core.proxy.plugin.base;

import android.app.Application;
import android.content.Context;

import com.synono.sdk.openapi.base.open.proxy.APIBaseProxy;

public abstract class APIBasePlugin implements APIBaseProxy {

    protected Application mApplication;
    protected Context mContext;

    @Override
    public void attachBaseContext(Context base) {
        mContext = base;
    }

    @Override
    public void applicationOnCreate(Application application) {
        mApplication = application;
    }
}
