/*
 * Base for full-screen video models. The entry points keep only the Activity, with a null
 * container. A load clears hasPreLoadAD before the platform loader runs, and a preload passes
 * through the flag-setting wrapper.
 */
package com.synono.sdk.core.ad.model;

import android.app.Activity;

import com.synono.sdk.core.ad.listener.ADFullScreenVideoListener;
import com.synono.sdk.core.ad.listener.ADPreLoadListener;

/**
 * 全屏视频广告模型
 */
public abstract class ADFullScreenVideoModel extends ADBaseModel {

    public void loadFullScreenVideoAD(Activity activity, ADFullScreenVideoListener listener) {
        keepForLoad(activity, null);
        loadFullScreenVideo(listener);
    }

    public void preLoadFullScreenVideoAD(Activity activity, ADPreLoadListener listener) {
        // The wrapped listener reaches the platform code, so a successful preload sets
        // hasPreLoadAD before the caller hears of it.
        preLoadFullScreenVideo(keepForPreLoad(activity, null, listener));
    }

    public abstract void loadFullScreenVideo(ADFullScreenVideoListener listener);

    public abstract void preLoadFullScreenVideo(ADPreLoadListener listener);
}
