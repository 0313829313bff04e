/*
 * Base for splash models, with no preload path. loadSplashAD records the Activity and the
 * container, clears hasPreLoadAD, then calls the platform's loadSplash.
 */
package com.synono.sdk.core.ad.model;

import android.app.Activity;
import android.view.ViewGroup;

import com.synono.sdk.core.ad.listener.ADSplashListener;

/**
 * 开屏广告模型，容器由包装类提供
 */
public abstract class ADSplashModel extends ADBaseModel {

    public void loadSplashAD(Activity activity, ViewGroup viewGroup, ADSplashListener listener) {
        keepForLoad(activity, viewGroup);
        loadSplash(listener);
    }

    public abstract void loadSplash(ADSplashListener listener);
}
