/*
 * Contract to initialize OAID from a Context, then query support, the id and an error code.
 */
package com.synono.sdk.openapi.base.open.proxy;

import android.content.Context;

/**
 * OAID相关的接口
 */
public interface OAIDBaseProxy {

    void initOAID(Context context);

    boolean isSupportOaid();

    String getOAID();

    int getErrorCode();
}
