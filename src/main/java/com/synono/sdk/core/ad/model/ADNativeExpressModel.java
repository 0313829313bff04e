/*
 * Base for native template models. The caller's container is stored together with the Activity
 * before the platform hook runs, so getValidViewGroup gives the subclass the container to render
 * into. Preloads pass through the flag-setting wrapper listener.
 */
package com.synono.sdk.core.ad.model;

import android.app.Activity;
import android.view.ViewGroup;

import com.synono.sdk.core.ad.listener.ADNativeExpressListener;
import com.synono.sdk.core.ad.listener.ADPreLoadListener;

/**
 * 原生模板广告模型
 */
public abstract class ADNativeExpressModel extends ADBaseModel {

    public void loadNativeExpressAD(Activity activity, ViewGroup viewGroup, ADNativeExpressListener listener) {
        keepForLoad(activity, viewGroup);
        // keepForLoad has already cleared hasPreLoadAD when the platform code starts.
        loadNativeExpress(listener);
    }

    public void preLoadNativeExpressAD(Activity activity, ViewGroup viewGroup, ADPreLoadListener listener) {
        preLoadNativeExpress(keepForPreLoad(activity, viewGroup, listener));
    }

    public abstract void loadNativeExpress(ADNativeExpressListener listener);

    public abstract void preLoadNativeExpress(ADPreLoadListener listener);
}
