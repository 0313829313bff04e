/*
 * Base for reward video models. Only the Activity is stored, with a null container. A load clears
 * hasPreLoadAD before delegating, and a preload goes through the wrapper that sets it on success.
 */
package com.synono.sdk.core.ad.model;

import android.app.Activity;

import com.synono.sdk.core.ad.listener.ADRewardVideoListener;
import com.synono.sdk.core.ad.listener.ADPreLoadListener;

/**
 * 激励视频广告模型
 */
public abstract class ADRewardVideoModel extends ADBaseModel {

    public void loadRewardVideoAD(Activity activity, ADRewardVideoListener listener) {
        keepForLoad(activity, null);
        loadRewardVideo(listener);
    }

    public void preLoadRewardVideoAD(Activity activity, ADPreLoadListener listener) {
        // The platform receives the wrapped listener, not the caller's.
        preLoadRewardVideo(keepForPreLoad(activity, null, listener));
    }

    public abstract void loadRewardVideo(ADRewardVideoListener listener);

    public abstract void preLoadRewardVideo(ADPreLoadListener listener);
}
