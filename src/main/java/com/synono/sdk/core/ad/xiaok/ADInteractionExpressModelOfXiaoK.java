/*
 * Shows interstitial ads from the ECAd SDK for the ADInteractionExpressModel contract. Each load
 * checks the activity and config, stores the caller's listener, then either shows a ready ECAd at
 * once or loads one whose onAdReady callback shows it. One ECAd is shared across loads, and its
 * anonymous callback reads the listener and click-flag fields at event time, so each new load
 * redirects later SDK events to its own listener. The constructor registers with the
 * ActivityLifecycleHelper singleton so that lifecycle events are forwarded to the ECAd, and a
 * destroyed activity releases it so the next load builds a new one.
 */
package com.synono.sdk.core.ad.xiaok;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.ec.union.ad.sdk.api.ECAd;
import com.ec.union.ad.sdk.api.ECAdType;
import com.ec.union.ad.sdk.platform.ECAdError;
import com.ec.union.ad.sdk.platform.IECAdListener;
import com.synono.sdk.core.ad.helper.ADLogHelper;
import com.synono.sdk.core.ad.listener.ADInteractionExpressListener;
import com.synono.sdk.core.ad.listener.ADPreLoadListener;
import com.synono.sdk.core.ad.model.ADInteractionExpressModel;
import com.synono.sdk.core.ad.xiaok.helper.ActivityLifecycleHelper;
import com.synono.sdk.core.ad.xiaok.listener.ActivityLifecycleListener;

public class ADInteractionExpressModelOfXiaoK extends ADInteractionExpressModel implements ActivityLifecycleListener {

    /**
     * Built on the first load that passes all checks, then reused by every later load until the
     * main activity is destroyed. Its callbacks report to the listener of the latest load.
     */
    private ECAd mInteractionExpressAd;
    /**
     * Reset at the start of each load that passes the checks, so onAdClick reports at most one
     * click per load; any further clicks in that load are only logged.
     */
    private boolean hasClicked = false;
    /**
     * The listener of the latest load. The reused ECAd's callbacks report to it.
     */
    private ADInteractionExpressListener mAdInteractionExpressListener;

    public ADInteractionExpressModelOfXiaoK() {
        // Registering at construction means lifecycle events reach the ECAd from the first load
        // onward, with no separate setup call.
        ActivityLifecycleHelper.getInstance().addActivityLifecycleListener(this);
    }

    @Override
    public void preLoadInteractionExpressAD(ADPreLoadListener adPreLoadListener) {
    }

    /**
     * A missing activity or bad config fails with code -1. An exception while building, loading or
     * showing fails with -2. SDK load errors arrive later through onAdLoadFailed with the SDK's
     * own code.
     */
    @Override
    public void loadInteractionExpress(final ADInteractionExpressListener adInteractionExpressListener) {
        ADLogHelper.i("加载小K横屏广告, ADID:" + mConfig.adId);
        final Activity activity = getValidActivity();
        if (activity == null) {
            // 当前上下文被销毁，取消拉取广告
            ADLogHelper.e("拉取小K横屏广告被终止,当前上下文已被销毁");
            if (adInteractionExpressListener != null) {
                adInteractionExpressListener.onAdFailed(mConfig, -1, "拉取小K横屏广告被终止,当前上下文已被销毁");
            }
            return;
        }

        // TextUtils.isEmpty treats null and "" alike, so a missing or blank appId, adId or
        // platform fails with -1 before any field is changed.
        if (TextUtils.isEmpty(mConfig.appId) || TextUtils.isEmpty(mConfig.adId) || TextUtils.isEmpty(mConfig.platform)) {
            if (adInteractionExpressListener != null) {
                adInteractionExpressListener.onAdFailed(mConfig, -1, "小K横屏广告APP_ID/广告位ID配置错误");
            }
            return;
        }
        // Fields change only after both checks pass, so a rejected load leaves the previous
        // listener receiving callbacks from the shared ad.
        hasClicked = false;
        mAdInteractionExpressListener = adInteractionExpressListener;
        // The try also covers onAdWillLoad, so an exception thrown by the caller's own listener
        // there is reported back as code -2.
        try {
            if (adInteractionExpressListener != null) {
                adInteractionExpressListener.onAdWillLoad(mConfig);
            }
            // Only the activity of the load that builds the ad is given to the ECAd constructor;
            // later loads reuse that instance and pass no activity.
            if (mInteractionExpressAd == null) {
                mInteractionExpressAd = new ECAd(activity, new IECAdListener() {
                    @Override
                    public void onAdReady() {
                        // Fires once loadAd completes and shows the ad right away.
                        if (mInteractionExpressAd != null) {
                            mInteractionExpressAd.showAd(mConfig.adId, mConfig.sceneId);
                        }
                    }

                    @Override
                    public void onAdShow() {
                        ADLogHelper.d("小K 横屏广告展示成功");
                        if (mAdInteractionExpressListener != null) {
                            mAdInteractionExpressListener.onAdShowSuccess(mConfig);
                        }
                    }

                    @Override
                    public void onAdReward() {

                    }

                    @Override
                    public void onAdClick() {
                        ADLogHelper.i("小K 横屏广告被点击");
                        if (mAdInteractionExpressListener != null && !hasClicked) {
                            ADLogHelper.d("小K 横屏广告被点击，记录本次点击行为");
                            hasClicked = true;
                            mAdInteractionExpressListener.onAdClicked(mConfig);
                        }
                    }

                    @Override
                    public void onAdDismissed() {
                        ADLogHelper.i("小K 横屏广告关闭");
                        if (mAdInteractionExpressListener != null) {
                            mAdInteractionExpressListener.onAdClose(mConfig);
                        }
                    }

                    @Override
                    public void onAdFailed(ECAdError ecAdError) {
                        // These defaults cover a null error: the listener then gets code -1 with
                        // the generic message, through onAdLoadFailed rather than onAdFailed.
                        int code = -1;
                        String msg = "广告加载失败";
                        if (ecAdError != null) {
                            code = ecAdError.getErrorCode();
                            msg = ecAdError.getErrorMsg();
                        }
                        ADLogHelper.e(String.format("小K 横屏广告加载失败：code：%s | msg：%s", code, msg));
                        if (mAdInteractionExpressListener != null) {
                            mAdInteractionExpressListener.onAdLoadFailed(mConfig, code, msg);
                        }
                    }
                }, ECAdType.INTERSTITIAL);
            }
            if (mInteractionExpressAd != null) {
                // Example: on a first load the ad is not yet ready, so loadAd runs and onAdReady
                // later calls showAd; a later load that finds the ad ready skips loading and shows
                // it at once.
                if (mInteractionExpressAd.isReady()) {
                    mInteractionExpressAd.showAd(mConfig.adId, mConfig.sceneId);
                } else {
                    mInteractionExpressAd.loadAd(mConfig.adId);
                }
            }
        } catch (Exception e) {
            // Catches exceptions from building, loading or showing, and reports them to this
            // call's own listener argument, not the stored field.
            ADLogHelper.e("小K横屏广告初始化失败: " + e.getLocalizedMessage());
            if (adInteractionExpressListener != null) {
                adInteractionExpressListener.onAdFailed(mConfig, -2, e.getLocalizedMessage());
            }
        }
    }

    @Override
    public void destroy(String source) {
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Forwarding ignores which activity the event names; any started activity reaches the ECAd
        // whenever one exists.
        if (mInteractionExpressAd != null) {
            mInteractionExpressAd.onStart();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (mInteractionExpressAd != null) {
            mInteractionExpressAd.onResume();
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (mInteractionExpressAd != null) {
            mInteractionExpressAd.onPause();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (mInteractionExpressAd != null) {
            mInteractionExpressAd.onStop();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        if (mInteractionExpressAd != null) {
            mInteractionExpressAd.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (mInteractionExpressAd != null) {
            // Clearing the field after onDestroy makes the next load build a new ECAd with that
            // load's activity instead of reusing the destroyed one.
            mInteractionExpressAd.onDestroy();
            mInteractionExpressAd = null;
        }
    }
}
