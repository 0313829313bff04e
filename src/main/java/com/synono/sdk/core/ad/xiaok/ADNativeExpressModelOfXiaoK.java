/*
 * Shows feed-type ads from the ECAd SDK for the ADNativeExpressModel contract. Each load needs a
 * live activity, a view group and a complete config, stores the caller's listener, then makes the
 * shared ECAd visible and calls showAd directly, with no isReady or loadAd step. One ECAd is kept
 * across loads, and its anonymous callback reads the listener and click-flag fields at event time,
 * so each load redirects later events to its own listener. destroy only hides that ad and keeps it
 * for reuse, while the activity-destroyed callback releases it. Lifecycle events arrive through
 * the ActivityLifecycleHelper singleton, which the constructor registers with.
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
import com.synono.sdk.core.ad.listener.ADNativeExpressListener;
import com.synono.sdk.core.ad.listener.ADPreLoadListener;
import com.synono.sdk.core.ad.model.ADNativeExpressModel;
import com.synono.sdk.core.ad.xiaok.helper.ActivityLifecycleHelper;
import com.synono.sdk.core.ad.xiaok.listener.ActivityLifecycleListener;

public class ADNativeExpressModelOfXiaoK extends ADNativeExpressModel implements ActivityLifecycleListener {

    /**
     * Built on the first load that passes all checks, then reused by every later load until the
     * main activity is destroyed. Its callbacks report to the listener of the latest load.
     */
    private ECAd mNativeExpressAd;
    /**
     * Reset on each load that passes the checks, so onAdClick reports at most one click per load;
     * later clicks in that load are only logged.
     */
    private boolean hasClicked = false;
    /**
     * The listener of the latest load. The reused ECAd's callbacks report to it.
     */
    private ADNativeExpressListener mAdNativeExpressListener;

    public ADNativeExpressModelOfXiaoK() {
        // Registering here lets lifecycle events reach the ECAd from its first load, with no
        // separate setup call.
        ActivityLifecycleHelper.getInstance().addActivityLifecycleListener(this);
    }

    @Override
    public void preLoadNativeExpress(ADPreLoadListener adPreLoadListener) {
    }

    @Override
    public void loadNativeExpress(final ADNativeExpressListener adNativeExpressListener) {
        ADLogHelper.i("加载小K原生模板广告, ADID:" + mConfig.adId);
        final ViewGroup adViewGroup = getValidViewGroup();
        final Activity activity = getValidActivity();
        // Either a null activity or a null view group aborts the load with -1 before any field or
        // listener is touched.
        if (activity == null || adViewGroup == null) {
            // 当前上下文被销毁，取消拉取广告
            ADLogHelper.e("拉取原生模板广告被终止,当前上下文已被销毁");
            if (adNativeExpressListener != null) {
                adNativeExpressListener.onAdFailed(mConfig, -1, "拉取小K原生模板广告被终止,当前上下文已被销毁");
            }
            return;
        }
        // TextUtils.isEmpty treats null and "" alike, so any blank appId, adId or platform fails
        // with -1, as above.
        if (TextUtils.isEmpty(mConfig.appId) || TextUtils.isEmpty(mConfig.adId) || TextUtils.isEmpty(mConfig.platform)) {
            ADLogHelper.e("小K原生模板广告APP_ID/广告位ID配置错误");
            if (adNativeExpressListener != null) {
                adNativeExpressListener.onAdFailed(mConfig, -1, "小K原生模板广告APP_ID/广告位ID配置错误");
            }
            return;
        }
        // Fields change only after both checks pass, so a rejected load leaves the earlier
        // listener receiving the shared ad's callbacks.
        hasClicked = false;
        mAdNativeExpressListener = adNativeExpressListener;
        // onAdWillLoad is inside the try, so an exception from the caller's listener there is
        // reported back as code -2.
        try {
            if (adNativeExpressListener != null) {
                adNativeExpressListener.onAdWillLoad(mConfig);
            }
            if (mNativeExpressAd == null) {
                // Built only when absent; the activity of this load goes to the constructor, and
                // later loads reuse the instance without passing theirs.
                mNativeExpressAd = new ECAd(activity, new IECAdListener() {
                    @Override
                    public void onAdReady() {

                    }

                    @Override
                    public void onAdShow() {
                        ADLogHelper.d("小K原生模板广告展示成功");
                        if (mAdNativeExpressListener != null) {
                            mAdNativeExpressListener.onAdShowSuccess(mConfig);
                        }
                    }

                    @Override
                    public void onAdReward() {

                    }

                    @Override
                    public void onAdClick() {
                        ADLogHelper.i("小K原生模板广告被点击");
                        if (mAdNativeExpressListener != null && !hasClicked) {
                            ADLogHelper.d("小K原生模板广告被点击，记录本次点击行为");
                            hasClicked = true;
                            mAdNativeExpressListener.onAdClicked(mConfig);
                        }
                    }

                    @Override
                    public void onAdDismissed() {
                        ADLogHelper.i("小K原生模板广告关闭");
                        if (mAdNativeExpressListener != null) {
                            mAdNativeExpressListener.onAdClose(mConfig);
                        }
                    }

                    @Override
                    public void onAdFailed(ECAdError ecAdError) {
                        // With a null error the listener gets code -1 and the generic message,
                        // through onAdLoadFailed rather than onAdFailed.
                        int code = -1;
                        String msg = "广告加载失败";
                        if (ecAdError != null) {
                            code = ecAdError.getErrorCode();
                            msg = ecAdError.getErrorMsg();
                        }
                        ADLogHelper.e(String.format("小K原生模板广告加载失败：code：%s | msg：%s", code, msg));
                        if (mAdNativeExpressListener != null) {
                            mAdNativeExpressListener.onAdLoadFailed(mConfig, code, msg);
                        }
                    }
                }, ECAdType.FEED);
            }
            if (mNativeExpressAd != null) {
                // destroy sets visibility to false on this same shared instance, so every load
                // turns it on again before showing.
                mNativeExpressAd.setVisibility(true);
                mNativeExpressAd.showAd(mConfig.adId, mConfig.sceneId);
            }
        } catch (Exception e) {
            // Reports to this call's listener argument, not the stored field, with code -2 and the
            // exception's message.
            ADLogHelper.e("小K原生模板广告初始化失败: " + e.getLocalizedMessage());
            if (adNativeExpressListener != null) {
                adNativeExpressListener.onAdFailed(mConfig, -2, e.getLocalizedMessage());
            }
        }
    }

    @Override
    public void destroy(String source) {
        // Only hides the ad; the instance and stored listener stay, so the next load shows the
        // same ECAd again.
        if (mNativeExpressAd != null) {
            mNativeExpressAd.setVisibility(false);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Forwarding ignores which activity the event names, passing every event to the ECAd
        // whenever one exists.
        if (mNativeExpressAd != null) {
            mNativeExpressAd.onStart();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (mNativeExpressAd != null) {
            mNativeExpressAd.onResume();
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (mNativeExpressAd != null) {
            mNativeExpressAd.onPause();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (mNativeExpressAd != null) {
            mNativeExpressAd.onStop();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        if (mNativeExpressAd != null) {
            mNativeExpressAd.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (mNativeExpressAd != null) {
            // Clearing the field after onDestroy makes the next load build a new ECAd with that
            // load's activity.
            mNativeExpressAd.onDestroy();
            mNativeExpressAd = null;
        }
    }
}
