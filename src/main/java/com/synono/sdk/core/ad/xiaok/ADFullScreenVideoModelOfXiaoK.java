/*
 * Plays full-screen video ads through the ECAd SDK, loading and showing them in one call. Each
 * instance registers with the lifecycle helper when it is built and forwards activity lifecycle
 * events to its single ECAd. loadFullScreenVideo checks the activity and config and records the
 * caller's listener, then builds the ECAd once. If an ad is ready it shows it at once; otherwise
 * it starts a load, and the onAdReady callback shows the ad. SDK callbacks report to the listener
 * of the latest load. Only an activity-destroyed event releases the ECAd.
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
import com.synono.sdk.core.ad.listener.ADFullScreenVideoListener;
import com.synono.sdk.core.ad.listener.ADPreLoadListener;
import com.synono.sdk.core.ad.model.ADFullScreenVideoModel;
import com.synono.sdk.core.ad.xiaok.helper.ActivityLifecycleHelper;
import com.synono.sdk.core.ad.xiaok.listener.ActivityLifecycleListener;

/**
 * 小K 全屏视频实现
 */
public class ADFullScreenVideoModelOfXiaoK extends ADFullScreenVideoModel implements ActivityLifecycleListener {

    /**
     * Null before the first load that passes validation, and again after onActivityDestroyed; the
     * SDK callback and every lifecycle forwarder check it before use.
     */
    private ECAd mFullScreenVideoAd;
    /**
     * Allows one onAdClicked per load; each load that passes validation clears it.
     */
    private boolean hasClicked = false;
    /**
     * The listener of the latest load. The reused ECAd's callbacks report to it.
     */
    private ADFullScreenVideoListener mAdFullScreenVideoListener;

    /**
     * Registering in the constructor means lifecycle events are forwarded as soon as the ECAd
     * exists.
     */
    public ADFullScreenVideoModelOfXiaoK() {
        ActivityLifecycleHelper.getInstance().addActivityLifecycleListener(this);
    }

    @Override
    public void preLoadFullScreenVideo(ADPreLoadListener preLoadListener) {

    }

    /**
     * A missing activity or config is reported through onAdFailed with code -1. An exception while
     * creating, showing or loading the ECAd is reported with -2. Failures the SDK reports arrive
     * later through onAdLoadFailed.
     */
    @Override
    public void loadFullScreenVideo(final ADFullScreenVideoListener adFullScreenVideoListener) {
        ADLogHelper.i("加载小K全屏视频, ADID:" + mConfig.adId);
        Activity hostActivity = getValidActivity();
        // No container view is fetched here, so only the activity is checked.
        if (hostActivity == null) {
            ADLogHelper.e("拉取小K全屏视频被终止,当前上下文已被销毁");
            if (adFullScreenVideoListener != null) {
                adFullScreenVideoListener.onAdFailed(mConfig, -1, "小K全屏视频上下文已被销毁");
            }
            return;
        }
        if (TextUtils.isEmpty(mConfig.appId)
                || TextUtils.isEmpty(mConfig.adId)
                || TextUtils.isEmpty(mConfig.platform)) {
            if (adFullScreenVideoListener != null) {
                adFullScreenVideoListener.onAdFailed(mConfig, -1, "小K全屏视频APP_ID/广告位ID配置错误");
            }
            return;
        }
        hasClicked = false;
        // Set before the ECAd is created, so every callback of this load goes to this caller,
        // including the show from onAdReady. A null listener silences them until the next load.
        mAdFullScreenVideoListener = adFullScreenVideoListener;
        try {
            if (adFullScreenVideoListener != null) {
                adFullScreenVideoListener.onAdWillLoad(mConfig);
            }
            if (mFullScreenVideoAd == null) {
                // Created once and reused until the main activity is destroyed. The callbacks
                // report to the listener of the latest load.
                mFullScreenVideoAd = new ECAd(hostActivity, new IECAdListener() {
                    @Override
                    public void onAdReady() {
                        // The field may have been cleared by onActivityDestroyed before the load
                        // finished. Otherwise the finished load is shown at once, using mConfig as
                        // it is at that time.
                        if (mFullScreenVideoAd != null) {
                            mFullScreenVideoAd.showAd(mConfig.adId, mConfig.sceneId);
                        }
                    }

                    @Override
                    public void onAdShow() {
                        ADLogHelper.d("小K全屏视频广告播放成功");
                        if (mAdFullScreenVideoListener != null) {
                            mAdFullScreenVideoListener.onAdPlaySuccess(mConfig);
                        }
                    }


                    @Override
                    public void onAdDismissed() {
                        ADLogHelper.i("小K全屏视频广告点击关闭");
                        if (mAdFullScreenVideoListener != null) {
                            mAdFullScreenVideoListener.onAdClose(mConfig);
                        }
                    }

                    @Override
                    public void onAdFailed(ECAdError ecAdError) {
                        int code = -1;
                        String msg = "广告加载失败";
                        // Without an error object the failure is reported as code -1 with the
                        // default message.
                        if (ecAdError != null) {
                            code = ecAdError.getErrorCode();
                            msg = ecAdError.getErrorMsg();
                        }
                        ADLogHelper.e(String.format("小K全屏视频广告加载失败：code：%s | msg：%s", code, msg));
                        if (mAdFullScreenVideoListener != null) {
                            mAdFullScreenVideoListener.onAdLoadFailed(mConfig, code, msg);
                        }
                    }

                    @Override
                    public void onAdClick() {
                        ADLogHelper.i("小K全屏视频广告被点击");
                        // Repeated clicks in one load are only logged; three clicks give one
                        // onAdClicked.
                        if (mAdFullScreenVideoListener != null && !hasClicked) {
                            ADLogHelper.d("小K全屏视频广告被点击，记录本次点击行为");
                            hasClicked = true;
                            mAdFullScreenVideoListener.onAdClicked(mConfig);
                        }
                    }

                    @Override
                    public void onAdReward() {
                    }

                }, ECAdType.FULLVIDEO);
            }

            if (mFullScreenVideoAd != null) {
                // If an earlier load left an ad ready, it is shown directly. Otherwise loadAd
                // starts a load, and onAdReady issues the show.
                if (mFullScreenVideoAd.isReady()) {
                    mFullScreenVideoAd.showAd(mConfig.adId, mConfig.sceneId);
                } else {
                    mFullScreenVideoAd.loadAd(mConfig.adId);
                }
            }

        } catch (Exception e) {
            ADLogHelper.e("小K全屏视频初始化失败: " + e.getLocalizedMessage());
            if (adFullScreenVideoListener != null) {
                adFullScreenVideoListener.onAdFailed(mConfig, -2, e.getLocalizedMessage());
            }
        }
    }


    /**
     * Does nothing; the video ECAd lives on until the lifecycle helper reports a destroyed
     * activity.
     */
    @Override
    public void destroy(String containerTag) {}


    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Each lifecycle forwarder passes the event straight to the ECAd and does nothing while
        // the field is null.
        if (mFullScreenVideoAd != null) {
            mFullScreenVideoAd.onStart();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (mFullScreenVideoAd != null) {
            mFullScreenVideoAd.onResume();
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (mFullScreenVideoAd != null) {
            mFullScreenVideoAd.onPause();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (mFullScreenVideoAd != null) {
            mFullScreenVideoAd.onStop();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        if (mFullScreenVideoAd != null) {
            mFullScreenVideoAd.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Releasing and clearing the ECAd here means the next loadFullScreenVideo builds a new
        // one, bound to the activity valid at that time.
        if (mFullScreenVideoAd != null) {
            mFullScreenVideoAd.onDestroy();
            mFullScreenVideoAd = null;
        }
    }
}
