/*
 * Base for per-platform banner models. The public entry points first store the Activity and
 * container in ADBaseModel, then hand off to the platform's abstract loader. On the preload path
 * the listener is wrapped, so a success marks hasPreLoadAD.
 */
package com.synono.sdk.core.ad.model;

import android.app.Activity;
import android.view.ViewGroup;

import com.synono.sdk.core.ad.listener.ADBannerListener;
import com.synono.sdk.core.ad.listener.ADPreLoadListener;

/**
 * Banner广告模型，containerTag 为展示容器的标识（场景id）
 */
public abstract class ADBannerModel extends ADBaseModel {

    public void loadBannerAD(Activity activity, ViewGroup viewGroup, String containerTag, ADBannerListener listener) {
        keepForLoad(activity, viewGroup);
        // containerTag is passed through unchanged. ADBannerWrapper supplies the scene id here.
        loadBanner(containerTag, listener);
    }

    public void preLoadBannerAD(Activity activity, ViewGroup viewGroup, String containerTag, ADPreLoadListener listener) {
        // keepForPreLoad runs as argument evaluation, so the references are stored before the
        // platform preload starts.
        preLoadBannner(containerTag, keepForPreLoad(activity, viewGroup, listener));
    }

    public abstract boolean hasPreLoadAD(ViewGroup container);

    public abstract void loadBanner(String containerTag, ADBannerListener listener);

    public abstract void preLoadBannner(String containerTag, ADPreLoadListener listener);
}
