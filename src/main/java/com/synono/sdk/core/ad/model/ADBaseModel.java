/*
 * Shared state for every ad model: the online config of the current attempt, a flag for a ready
 * preloaded ad, and weak references to the Activity and container. Subclass entry points call
 * keepForLoad or keepForPreLoad before their abstract loader. As a result, getValidActivity and
 * getValidViewGroup return that call's objects while the platform code runs.
 */
package com.synono.sdk.core.ad.model;

import android.app.Activity;
import android.view.ViewGroup;

import com.synono.sdk.core.ad.config.ADOnlineConfig;
import com.synono.sdk.core.ad.listener.ADPreLoadListener;

import java.lang.ref.WeakReference;

/**
 * 广告模型基类：保存本次加载的配置、Activity 与容器（弱引用），并记录是否有预加载好的广告
 */
public abstract class ADBaseModel {
    /**
     * Replaced on each initConfig call. ADBannerWrapper sets it just before calling the load or
     * preload entry point.
     */
    public ADOnlineConfig mConfig;
    /**
     * 预加载成功后为 true，下一次加载开始时清除
     */
    public boolean hasPreLoadAD = false;
    /**
     * Weak references, because the factories keep models for the life of the process. A strong
     * reference would hold a finished Activity and its views in memory.
     */
    private WeakReference<Activity> mActivityRef;
    private WeakReference<ViewGroup> mViewGroupRef;

    public void initConfig(ADOnlineConfig config) {
        mConfig = config;
    }

    protected void keep(Activity activity, ViewGroup viewGroup) {
        mActivityRef = new WeakReference<>(activity);
        // Each call replaces both references. A later load or preload for another screen redirects
        // the same model to the new Activity.
        mViewGroupRef = new WeakReference<>(viewGroup);
    }

    /**
     * 加载开始，预加载好的广告被本次加载使用
     */
    protected void keepForLoad(Activity activity, ViewGroup viewGroup) {
        keep(activity, viewGroup);
        // Cleared as the load starts, so a preloaded ad counts as used even if this load then
        // fails.
        hasPreLoadAD = false;
    }

    /**
     * 包装预加载回调，预加载成功时记录
     */
    protected ADPreLoadListener keepForPreLoad(Activity activity, ViewGroup viewGroup, final ADPreLoadListener listener) {
        keep(activity, viewGroup);
        // Every callback is forwarded to the caller's listener, which may be null. Only the
        // success callback also changes model state.
        return new ADPreLoadListener() {
            @Override
            public void onADPreWillLoad() {
                if (null != listener) {
                    listener.onADPreWillLoad();
                }
            }

            @Override
            public void onADError(int code, String errorMsg) {
                if (null != listener) {
                    listener.onADError(code, errorMsg);
                }
            }

            @Override
            public void onADPreError(int code, String errorMsg) {
                if (null != listener) {
                    listener.onADPreError(code, errorMsg);
                }
            }

            @Override
            public void onADPerLoadSuccess() {
                // The flag is set before the caller is told, so a listener that starts a load at
                // once already sees it.
                hasPreLoadAD = true;
                if (null != listener) {
                    listener.onADPerLoadSuccess();
                }
            }

            @Override
            public void onADPerLoadFailure(int code, String errorMsg) {
                if (null != listener) {
                    listener.onADPerLoadFailure(code, errorMsg);
                }
            }
        };
    }

    /**
     * Activity 已被回收或正在结束时返回 null
     */
    protected Activity getValidActivity() {
        // Null before any keep call, after the Activity is collected, or once it is finishing.
        Activity activity = null != mActivityRef ? mActivityRef.get() : null;
        if (null != activity && !activity.isFinishing()) {
            return activity;
        }
        return null;
    }

    protected ViewGroup getValidViewGroup() {
        // Only checks that the reference has not been cleared. It is null for models whose entry
        // points store no container.
        return null != mViewGroupRef ? mViewGroupRef.get() : null;
    }

    public abstract void destroy(String source);
}
