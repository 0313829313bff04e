/*
 * Runs a rewarded video ad for each load call through one reusable ECAd and passes its callbacks
 * on to the caller's ADRewardVideoListener. loadRewardVideo checks the activity and config,
 * records the listener, and builds the ECAd on first use. It then either shows an ad that is
 * already ready or starts a load whose onAdReady callback shows it. The SDK callbacks read the
 * listener and the click flag from fields, so they report to the most recent accepted call.
 * Activity lifecycle events from the shared helper go to the ECAd, and a destroy event releases it
 * so the next load builds a new one.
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
import com.synono.sdk.core.ad.listener.ADPreLoadListener;
import com.synono.sdk.core.ad.listener.ADRewardVideoListener;
import com.synono.sdk.core.ad.model.ADRewardVideoModel;
import com.synono.sdk.core.ad.xiaok.helper.ActivityLifecycleHelper;
import com.synono.sdk.core.ad.xiaok.listener.ActivityLifecycleListener;

public class ADRewardVideoModelOfXiaoK extends ADRewardVideoModel implements ActivityLifecycleListener {

    /**
     * Null before the first accepted load and after any activity is destroyed; created in
     * loadRewardVideo and used by the SDK callbacks to show the ad.
     */
    private ECAd mRewardVideoAd;
    /**
     * Limits onAdClicked to one report per load: the first click callback sets it, and each
     * loadRewardVideo call that passes validation clears it.
     */
    private boolean hasClicked = false;
    /**
     * The listener of the latest load. The reused ECAd's callbacks report to it.
     */
    private ADRewardVideoListener mAdRewardVideoListener;

    public ADRewardVideoModelOfXiaoK() {
        ActivityLifecycleHelper.getInstance().addActivityLifecycleListener(this);
    }

    /**
     * 激励视频预加载
     */
    @Override
    public void preLoadRewardVideo(ADPreLoadListener adPreLoadListener) {
    }

    /**
     * 加载激励视频
     */
    @Override
    public void loadRewardVideo(ADRewardVideoListener adRewardVideoListener) {
        ADLogHelper.i("加载小K激励视频, ADID:" + mConfig.adId);

        // Both early returns report through onAdFailed before the listener field is replaced, so a
        // rejected call leaves callbacks of an earlier ad going to the earlier listener.
        Activity activity = getValidActivity();
        if (null == activity) {
            ADLogHelper.e("拉取小K激励视频被终止,当前上下文已被销毁");
            //回调广告加载失败
            if (null != adRewardVideoListener) {
                adRewardVideoListener.onAdFailed(mConfig, -1, "小K激励视频上下文已被销毁");
            }
            return;
        }

        // All three fields must be non-empty, but only adId and sceneId are then handed to the
        // ECAd.
        if (TextUtils.isEmpty(mConfig.appId)
                || TextUtils.isEmpty(mConfig.adId)
                || TextUtils.isEmpty(mConfig.platform)) {
            //回调广告加载失败
            if (null != adRewardVideoListener) {
                adRewardVideoListener.onAdFailed(mConfig, -1, "小K激励视频APP_ID/广告位ID配置错误");
            }
            return;
        }

        // Reset before any callback can fire for this call, so a click on the new ad is reported
        // even if the previous ad was clicked.
        hasClicked = false;
        mAdRewardVideoListener = adRewardVideoListener;

        try {
            //回调广告准备加载
            if (null != adRewardVideoListener) {
                adRewardVideoListener.onAdWillLoad(mConfig);
            }
            //广告初始化
            if (null == mRewardVideoAd) {
                // The ad is created once and reused until the main activity is destroyed. These
                // callbacks report to the listener of the latest call.
                mRewardVideoAd = new ECAd(activity, new IECAdListener() {
                    @Override
                    public void onAdFailed(ECAdError adError) {
                        // A null error still produces a report, with code -1 and a default
                        // message; SDK failures go to onAdLoadFailed, while validation and
                        // exception failures in this class use onAdFailed.
                        int code = -1;
                        String msg = "广告加载失败";
                        if (null != adError) {
                            code = adError.getErrorCode();
                            msg = adError.getErrorMsg();
                        }
                        ADLogHelper.e(String.format("小K激励视频广告加载失败：code：%s | msg：%s", code, msg));
                        //回调广告加载失败
                        if (null != mAdRewardVideoListener) {
                            mAdRewardVideoListener.onAdLoadFailed(mConfig, code, msg);
                        }
                    }

                    @Override
                    public void onAdReady() {
                        //直接播放广告
                        if (mRewardVideoAd != null) {
                            // Fires after loadAd completes, so a freshly loaded ad is shown at
                            // once with the current config's adId and sceneId, without another
                            // load call.
                            mRewardVideoAd.showAd(mConfig.adId, mConfig.sceneId);
                        }
                    }

                    @Override
                    public void onAdDismissed() {
                        ADLogHelper.i("小K激励视频广告点击关闭");
                        //回调广告关闭事件
                        if (null != mAdRewardVideoListener) {
                            mAdRewardVideoListener.onAdClose(mConfig);
                        }
                    }

                    @Override
                    public void onAdShow() {
                        ADLogHelper.d("小K激励视频广告播放成功");
                        //回调广告显示事件
                        if (null != mAdRewardVideoListener) {
                            mAdRewardVideoListener.onAdPlaySuccess(mConfig);
                        }
                    }

                    @Override
                    public void onAdClick() {
                        ADLogHelper.i("小K激励视频广告被点击");
                        //回调广告点击事件
                        if (null != mAdRewardVideoListener && !hasClicked) {
                            ADLogHelper.d("小K激励视频广告被点击，记录本次点击行为");
                            hasClicked = true;
                            mAdRewardVideoListener.onAdClicked(mConfig);
                        }
                    }

                    @Override
                    public void onAdReward() {
                        ADLogHelper.d("小K激励视频广告发放激励");
                        //广告发放奖励
                        if (null != mAdRewardVideoListener) {
                            mAdRewardVideoListener.onAdRewardVerify(mConfig);
                        }
                    }
                }, ECAdType.REWARDVIDEO);
            }
            //判断广告是否可以展示
            if (null != mRewardVideoAd) {
                // An ad left ready by an earlier load is shown straight away; otherwise loadAd
                // starts fetching, and showing happens later in onAdReady.
                if (mRewardVideoAd.isReady()) {
                    mRewardVideoAd.showAd(mConfig.adId, mConfig.sceneId);
                } else {
                    mRewardVideoAd.loadAd(mConfig.adId);
                }
            }
        } catch (Exception e) {
            // Code -2 separates exceptions thrown while creating, loading or showing the ad from
            // the -1 used for validation failures.
            ADLogHelper.e("小K激励视频初始化失败: " + e.getLocalizedMessage());
            //回调广告加载失败
            if (null != adRewardVideoListener) {
                adRewardVideoListener.onAdFailed(mConfig, -2, e.getLocalizedMessage());
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Lifecycle events arriving while no ad exists (before the first load, or after the main
        // activity is destroyed) are ignored.
        // Events from any activity are forwarded, not just the one the ad was created with.
        if (null != mRewardVideoAd) {
            mRewardVideoAd.onStart();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (null != mRewardVideoAd) {
            mRewardVideoAd.onResume();
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (null != mRewardVideoAd) {
            mRewardVideoAd.onPause();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (null != mRewardVideoAd) {
            mRewardVideoAd.onStop();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        if (null != mRewardVideoAd) {
            mRewardVideoAd.onSaveInstanceState(bundle);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (null != mRewardVideoAd) {
            // Runs for any destroyed activity; clearing the field makes the next loadRewardVideo
            // build a fresh ECAd with the activity current at that time.
            mRewardVideoAd.onDestroy();
            mRewardVideoAd = null;
        }
    }

    @Override
    public void destroy(String from) {
    }
}
