/*
 * Shows banner ads through the ECAd SDK as a banner model for the ad framework. Each instance
 * registers with the lifecycle helper when it is built and forwards activity lifecycle events to
 * the one ECAd it holds. loadBanner checks the activity, container and config, records the
 * caller's listener, then creates the ECAd if needed and shows it. SDK callbacks become framework
 * events through the listener from getECBannerAdListener. destroy only hides the banner; an
 * activity-destroyed event releases the ECAd.
 */
package com.synono.sdk.core.ad.xiaok;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.ec.union.ad.sdk.api.ECAd;
import com.ec.union.ad.sdk.api.ECAdType;
import com.ec.union.ad.sdk.platform.ECAdError;
import com.ec.union.ad.sdk.platform.IECAdListener;
import com.synono.sdk.core.ad.helper.ADLogHelper;
import com.synono.sdk.core.ad.listener.ADBannerListener;
import com.synono.sdk.core.ad.listener.ADPreLoadListener;
import com.synono.sdk.core.ad.model.ADBannerModel;
import com.synono.sdk.core.ad.xiaok.helper.ActivityLifecycleHelper;
import com.synono.sdk.core.ad.xiaok.listener.ActivityLifecycleListener;

/**
 * 小K Banner广告实现类
 */
public class ADBannerModelOfXiaoK extends ADBannerModel implements ActivityLifecycleListener {
    /**
     * Null until the first load that passes validation, and again after onActivityDestroyed; every
     * lifecycle forwarder checks it first.
     */
    private ECAd mBannerAd;
    /**
     * Limits click reports to one per load; each loadBanner that passes validation resets it.
     */
    private boolean hasClicked = false;
    /**
     * The listener of the latest load. The reused ECAd's callbacks report to it.
     */
    private ADBannerListener mAdBannerListener;

    /**
     * Registering here means lifecycle events reach the ECAd as soon as it exists, with no extra
     * setup call.
     */
    public ADBannerModelOfXiaoK() {
        ActivityLifecycleHelper.getInstance().addActivityLifecycleListener(this);
    }

    @Override
    public boolean hasPreLoadAD(ViewGroup container) {
        return false;
    }

    @Override
    public void preLoadBannner(String containerTag, ADPreLoadListener preLoadListener) {

    }

    /**
     * Missing context or config is reported through onAdFailed with code -1, and an exception
     * while creating or showing the ECAd with -2. Failures the SDK reports arrive later through
     * onAdLoadFailed instead.
     */
    @Override
    public void loadBanner(String containerTag, final ADBannerListener adBannerListener) {
        ADLogHelper.i("加载小K Banner, ADID:" + mConfig.adId);
        Activity hostActivity = getValidActivity();
        ViewGroup container = getValidViewGroup();

        if (hostActivity == null || container == null) {
            ADLogHelper.e("拉取Banner广告被终止,当前上下文已被销毁");
            if (adBannerListener != null) {
                adBannerListener.onAdFailed(mConfig, -1, "拉取Banner广告被终止,当前上下文已被销毁");
            }
            return;
        }

        if (TextUtils.isEmpty(mConfig.appId)
                || TextUtils.isEmpty(mConfig.adId)
                || TextUtils.isEmpty(mConfig.platform)) {
            if (adBannerListener != null) {
                ADLogHelper.e("小K广告APP_ID/广告位ID配置错误");
                adBannerListener.onAdFailed(mConfig, -1, "小K广告APP_ID/广告位ID配置错误");
            }
            return;
        }
        // Reset before the listener swap, so a click on this load is reported even if the previous
        // load was clicked. A null listener silences every callback until the next load.
        hasClicked = false;
        mAdBannerListener = adBannerListener;
        try {
            if (adBannerListener != null) {
                adBannerListener.onAdWillLoad(mConfig);
            }
            if (mBannerAd == null) {
                // The ECAd is created once and reused until the main activity is destroyed. Its
                // SDK callbacks report to the listener of the latest load.
                mBannerAd = new ECAd(hostActivity, getECBannerAdListener(), ECAdType.BANNER);
            }
            if (mBannerAd != null) {
                mBannerAd.setVisibility(true);
                mBannerAd.showAd(mConfig.adId, mConfig.sceneId);
            }
        } catch (Exception e) {
            ADLogHelper.e("小K广告Banner初始化失败: " + e.getLocalizedMessage());
            if (adBannerListener != null) {
                adBannerListener.onAdFailed(mConfig, -2, e.getLocalizedMessage());
            }
        }
    }

    /**
     * The callbacks read mAdBannerListener and mConfig when they fire, not when this object is
     * built, so one instance serves every later load.
     */
    private IECAdListener getECBannerAdListener() {

        return new IECAdListener() {
            @Override
            public void onAdReady() {

            }

            @Override
            public void onAdShow() {
                ADLogHelper.d("小K Banner广告展示成功");
                if (mAdBannerListener != null) {
                    mAdBannerListener.onAdShowSuccess(mConfig);
                }
            }

            @Override
            public void onAdFailed(ECAdError ecAdError) {
                int code = -1;
                String msg = "广告加载失败";
                // A null error keeps code -1 and the default message. An error with code 3
                // forwards onAdLoadFailed(mConfig, 3, its message).
                if (ecAdError != null) {
                    code = ecAdError.getErrorCode();
                    msg = ecAdError.getErrorMsg();
                }
                ADLogHelper.e(String.format("小K Banner广告加载失败：code：%s | msg：%s", code, msg));
                if (mAdBannerListener != null) {
                    mAdBannerListener.onAdLoadFailed(mConfig, code, msg);
                }
            }

            @Override
            public void onAdClick() {
                ADLogHelper.i("小K Banner广告被点击");
                // With two clicks in one load, the first sets hasClicked and calls onAdClicked;
                // the second is only logged.
                if (mAdBannerListener != null && !hasClicked) {
                    ADLogHelper.d("小K Banner广告被点击，记录本次点击行为");
                    hasClicked = true;
                    mAdBannerListener.onAdClicked(mConfig);
                }
            }

            @Override
            public void onAdReward() {

            }

            @Override
            public void onAdDismissed() {
                ADLogHelper.d("小K Banner广告关闭");
                if (mAdBannerListener != null) {
                    mAdBannerListener.onAdClose(mConfig);
                }
            }
        };
    }

    /**
     * Only hides the banner; the ECAd stays alive, and the next loadBanner makes it visible again.
     * containerTag is not used.
     */
    @Override
    public void destroy(String containerTag) {
        if (mBannerAd != null) {
            mBannerAd.setVisibility(false);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    /**
     * Each lifecycle forwarder passes the event straight to the ECAd and does nothing while the
     * field is null.
     */
    @Override
    public void onActivityStarted(Activity activity) {
        if (mBannerAd != null) {
            mBannerAd.onStart();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (mBannerAd != null) {
            mBannerAd.onResume();
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (mBannerAd != null) {
            mBannerAd.onPause();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (mBannerAd != null) {
            mBannerAd.onStop();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        if (mBannerAd != null) {
            mBannerAd.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Clearing the field after onDestroy makes the next loadBanner create a new ECAd for the
        // activity valid at that time, rather than reuse the destroyed one.
        if (mBannerAd != null) {
            mBannerAd.onDestroy();
            mBannerAd = null;
        }
    }
}
