/*
 * Shows a splash ad through the shared ECSplashMgr singleton and passes its callbacks on to the
 * listener given to loadSplash. Each load checks that an activity, a view group and the config are
 * present, then signals onAdWillLoad. It then initialises the manager with the activity, registers
 * a fresh callback object and asks the manager to show the splash for the configured adId and
 * sceneId. The callbacks capture that call's listener, while the click flag is a field shared
 * across loads. Every activity lifecycle event from the shared helper is passed to the manager
 * unchanged.
 */
package com.synono.sdk.core.ad.xiaok;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.ec.union.ad.sdk.api.ECSplashMgr;
import com.ec.union.ad.sdk.platform.ECAdError;
import com.ec.union.ad.sdk.platform.IECAdListener;
import com.synono.sdk.core.ad.helper.ADLogHelper;
import com.synono.sdk.core.ad.listener.ADSplashListener;
import com.synono.sdk.core.ad.model.ADSplashModel;
import com.synono.sdk.core.ad.xiaok.helper.ActivityLifecycleHelper;
import com.synono.sdk.core.ad.xiaok.listener.ActivityLifecycleListener;

public class ADSplashModelOfXiaoK extends ADSplashModel implements ActivityLifecycleListener {

    /**
     * Reset at each load that passes validation, so each splash reports at most one onAdClicked;
     * callbacks of an older load that are still live read the same flag.
     */
    private boolean hasClicked = false;

    public ADSplashModelOfXiaoK() {
        ActivityLifecycleHelper.getInstance().addActivityLifecycleListener(this);
    }

    /**
     * 加载开屏广告
     */
    @Override
    public void loadSplash(ADSplashListener adSplashListener) {
        ADLogHelper.i("加载小K开屏广告, ADID:" + mConfig.adId);

        Activity activity = getValidActivity();
        ViewGroup viewGroup = getValidViewGroup();
        // A missing activity or view group stops the load before any SDK call, reporting -1
        // through onAdFailed.
        if (null == activity || null == viewGroup) {
            ADLogHelper.e("拉取小K开屏广告被终止,当前上下文已被销毁");
            //回调广告加载失败
            if (null != adSplashListener) {
                adSplashListener.onAdFailed(mConfig, -1, "拉取小K开屏广告被终止,当前上下文已被销毁");
            }
            return;
        }

        // 如果没有配置APP_ID、Ad_ID或平台，都不会拉取广告
        if (TextUtils.isEmpty(mConfig.appId)
                || TextUtils.isEmpty(mConfig.adId)
                || TextUtils.isEmpty(mConfig.platform)) {
            ADLogHelper.e("小K开屏广告APP_ID/广告位ID配置错误");
            //回调广告加载失败
            if (null != adSplashListener) {
                adSplashListener.onAdFailed(mConfig, -1, "小K开屏广告APP_ID/广告位ID配置错误");
            }
            return;
        }

        hasClicked = false;

        try {
            //回调广告准备加载
            if (null != adSplashListener) {
                // Fires before the manager is touched, so a listener may see it followed by
                // onAdFailed with -2 if the SDK throws.
                adSplashListener.onAdWillLoad(mConfig);
            }

            //广告初始化
            ECSplashMgr.getInstance().onCreate(activity, null);
            // Registered after the manager's onCreate with this activity and a null state, and
            // before showSplash; onAdReady and onAdReward do nothing, so showing depends on
            // showSplash alone.
            ECSplashMgr.getInstance().createSplash(new IECAdListener() {
                @Override
                public void onAdFailed(ECAdError adError) {
                    // Without an error object the listener still gets code -1 and a default
                    // message, through onAdLoadFailed rather than the onAdFailed used for
                    // validation and thrown errors.
                    int code = -1;
                    String msg = "广告加载失败";
                    if (null != adError) {
                        code = adError.getErrorCode();
                        msg = adError.getErrorMsg();
                    }
                    ADLogHelper.e(String.format("小K开屏广告加载失败：code：%s | msg：%s", code, msg));
                    //回调广告加载失败
                    if (null != adSplashListener) {
                        adSplashListener.onAdLoadFailed(mConfig, code, msg);
                    }
                }

                @Override
                public void onAdDismissed() {
                    ADLogHelper.d("小K开屏广告关闭");
                    //回调广告关闭
                    if (null != adSplashListener) {
                        adSplashListener.onAdClose(mConfig);
                    }
                }

                @Override
                public void onAdShow() {
                    ADLogHelper.d("小K开屏广告显示成功");
                    //回调广告显示成功
                    if (null != adSplashListener) {
                        adSplashListener.onAdShowSuccess(mConfig);
                    }
                }

                @Override
                public void onAdClick() {
                    ADLogHelper.d("小K开屏广告被点击");
                    //回调广告点击事件
                    if (null != adSplashListener && !hasClicked) {
                        ADLogHelper.d("小K开屏广告被点击，记录本次点击行为");
                        hasClicked = true;
                        adSplashListener.onAdClicked(mConfig);
                    }
                }

                @Override
                public void onAdReady() {

                }

                @Override
                public void onAdReward() {

                }
            });
            //开始加载开屏广告
            ECSplashMgr.getInstance().showSplash(mConfig.adId, mConfig.sceneId);
        } catch (Exception e) {
            // -2 marks an exception from onCreate, createSplash or showSplash, apart from the -1
            // of the validation checks.
            ADLogHelper.e("小K开屏广告初始化失败: " + e.getLocalizedMessage());
            //回调广告加载失败
            if (null != adSplashListener) {
                adSplashListener.onAdFailed(mConfig, -2, e.getLocalizedMessage());
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        // Forwarded for every activity with its saved state, separate from the onCreate(activity,
        // null) call made during loadSplash.
        ECSplashMgr.getInstance().onCreate(activity, bundle);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // The manager is a singleton, so these calls need no null check and run even when no
        // splash has been loaded.
        ECSplashMgr.getInstance().onStart();
    }

    @Override
    public void onActivityResumed(Activity activity) {
        ECSplashMgr.getInstance().onResume();
    }

    @Override
    public void onActivityPaused(Activity activity) {
        ECSplashMgr.getInstance().onPause();
    }

    @Override
    public void onActivityStopped(Activity activity) {
        ECSplashMgr.getInstance().onStop();
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        ECSplashMgr.getInstance().onSaveInstanceState(bundle);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        ECSplashMgr.getInstance().onDestroy();
    }

    @Override
    public void destroy(String from) {

    }

}
