/*
 * Shows full screen video ads for a scene by trying the platforms in the online config one after
 * another until one works. loadFullScreenVideo and preLoadFullScreenVideo rebuild the config
 * through getConfig and reject a disabled or empty config. They then reset their own counter and
 * hand off to loadOneByOne or preLoadFullScreenVideoOneByOne. Those step through the sort list,
 * get a model per platform from ADFullScreenVideoFactory and start it on the UI thread through
 * Run.onUiAsync. The model's callbacks then either move on to the next platform or report to the
 * caller. The Activity map, the model map, both counters and both listeners are wrapper-wide
 * fields, so every scene shares one position and one listener per flow.
 */
package com.synono.sdk.core.ad.wrapper;

import android.app.Activity;
import android.text.TextUtils;

import com.synono.sdk.core.ad.ADTool;
import com.synono.sdk.core.ad.config.ADConfig;
import com.synono.sdk.core.ad.config.ADOnlineConfig;
import com.synono.sdk.core.ad.factory.ADFullScreenVideoFactory;
import com.synono.sdk.core.ad.listener.ADFullScreenVideoListener;
import com.synono.sdk.core.ad.listener.ADPreLoadListener;
import com.synono.sdk.core.ad.model.ADFullScreenVideoModel;
import com.synono.sdk.openapi.base.open.handler.Action;
import com.synono.sdk.openapi.base.open.handler.Run;
import com.synono.sdk.openapi.base.open.helper.BISysHelper;
import com.synono.sdk.openapi.base.open.listener.FullScreenVideoListener;
import com.synono.sdk.openapi.base.open.listener.PreLoadADListener;
import com.synono.sdk.openapi.base.open.utils.LogUtils;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 全屏视频广告具体实现类(包装类，用于实现各平台全屏视频代码+接口一致的统一管控)
 * 全屏视频广告对外API：
 * loadFullScreenVideo
 * preLoadFullScreenVideo
 */
public class ADFullScreenVideoWrapper {
    /**
     * Per-scene references are weak so a finished Activity can be collected. Lookups go through
     * getValidActivity, which treats a collected entry as absent. Full screen video ads use no
     * container, so only the Activity is kept.
     */
    public Map<String, WeakReference<Activity>> mActivityRefMap = new ConcurrentHashMap<>();
    /**
     * Keyed by platform string, not by scene, so one model per platform is shared by every scene.
     */
    public Map<String, ADFullScreenVideoModel> adMap = new ConcurrentHashMap<>();
    /**
     * Returns an empty map when adMap is null, so reads need no null check.
     */
    private Map<String, ADFullScreenVideoModel> getModels() {
        // A new map is returned each time adMap is null, so anything put through it is not kept.
        return adMap == null ? new ConcurrentHashMap<>() : adMap;
    }

    /**
     * Platform of the most recent load attempt.
     */
    public String currentSortStr;

    /**
     * Position in the sort list for loading. preIndex does the same for preloading. Both are
     * single counters for the whole wrapper, reset at the start of each load or preload.
     */
    public int index = 0;
    public int preIndex = 0;
    /**
     * Callbacks read this field when they fire rather than capturing it, so the event goes to
     * whichever listener is stored at that moment.
     */
    public FullScreenVideoListener mFullScreenVideoListener;
    /**
     * Unlike the load listener, this one is nulled after a final preload outcome. Later preload
     * callbacks are then dropped until preLoadFullScreenVideo stores a new one.
     */
    public PreLoadADListener mPreLoadADListener;

    /**
     * Builds a fresh config on every call from the current online settings for style 1004. The
     * same style number is stamped on every ADOnlineConfig below.
     */
    private ADConfig getConfig() {
        // The config text is parsed once in each of these four getters. Style 1004 filters the ad
        // ids and the sort order but not the app ids, so appIdMap covers every listed platform.
        Map<String, String> appIdMap = ADTool.getADTool().getManager().getConfigWrapper().getAppIdMap();
        Map<String, String> adIdMap = ADTool.getADTool().getManager().getConfigWrapper().getAdIdMap(1004);
        boolean hasAD = ADTool.getADTool().getManager().getConfigWrapper().hasAd();
        List<String> adSort = ADTool.getADTool().getManager().getConfigWrapper().getADSort(1004);
        // If ad_type is not 1004, the sort list and the ad ids come back empty while hasAD can
        // still be true.
        return new ADConfig().setHasAD(hasAD).setPlatformList(adSort).setAppId(appIdMap).setAdId(adIdMap);
    }

    /**
     * 加载FullScreenVideo广告
     * @param activity 当前activity
     * @param sceneId 场景id
     * @param fullScreenVideoListener FullScreenVideo AD监听
     */
    public void loadFullScreenVideo(final Activity activity, final String sceneId, final FullScreenVideoListener fullScreenVideoListener) {
        LogUtils.d("加载全屏视频广告");
        // One listener serves the whole wrapper. A new load replaces it, so callbacks from an
        // older attempt reach the newest listener.
        mFullScreenVideoListener = fullScreenVideoListener;
        // Stored before the checks, so even a call that is then rejected replaces the Activity
        // held for this scene.
        mActivityRefMap.put(sceneId, new WeakReference<>(activity));
        final ADConfig config = getConfig();
        // The scene id rides in the config so that each ADOnlineConfig built later can carry it
        // into the BI logs.
        config.setSceneId(sceneId);
        // Error codes: -400 when ads are switched off and -300 when the scene has no platforms.
        // loadOneByOne uses -100 when the Activity is gone or every platform has been tried.
        if (!config.hasAD()) {
            LogUtils.e("全屏视频广告已被禁用,请检查在线配置");
            if (mFullScreenVideoListener != null) {
                mFullScreenVideoListener.onError(-400, "广告已被禁用，请检查在线配置");
            }
            return;
        } else {
            if (config.size() == 0) {
                LogUtils.d("全屏视频广告配置为空");
                if (mFullScreenVideoListener != null) {
                    mFullScreenVideoListener.onError(-300, "当前无广告");
                }
                return;
            }
        }
        // Reset only after the config checks pass, so a rejected call leaves the counter
        // unchanged.
        index = 0;
        loadOneByOne(sceneId, config);
    }

    /**
     * 预加载FullScreenVideo广告
     * @param activity 当前activity
     * @param sceneId 场景id
     * @param preLoadListener 预加载监听
     */
    public void preLoadFullScreenVideo(final Activity activity, final String sceneId, final PreLoadADListener preLoadListener) {
        LogUtils.d("准备预加载全屏视频广告");
        // Load and preload share the per-scene Activity entry, so a preload replaces whatever a
        // load stored for the same scene.
        mActivityRefMap.put(sceneId, new WeakReference<>(activity));
        // Cleared after the first final outcome, so only that result of a preload reaches it.
        mPreLoadADListener = preLoadListener;
        ADConfig config = getConfig();
        config.setSceneId(sceneId);
        if (!config.hasAD()) {
            LogUtils.e("全屏视频广告已被禁用,请检查在线配置");
            if (preLoadListener != null) {
                preLoadListener.onError(-400, "广告已被禁用，请检查在线配置");
            }
            return;
        } else {
            if (config.size() == 0) {
                LogUtils.d("全屏视频广告配置为空");
                if (preLoadListener != null) {
                    preLoadListener.onError(-300, "当前无广告");
                }
                return;
            }
        }
        // preIndex is separate from index, so starting a preload does not move the position of a
        // load in progress.
        preIndex = 0;
        preLoadFullScreenVideoOneByOne(sceneId, config);
    }

    /**
     * 获取FullScreenVideo可使用的Context
     * @param sceneId 场景编号
     * @return Activity
     */
    private Activity getValidActivity(String sceneId) {
        Activity activity = null;
        // A scene that was never registered and an Activity that has been collected both leave
        // activity null here, and they are treated the same way below.
        WeakReference<Activity> activityRef = mActivityRefMap.get(sceneId);
        if (activityRef != null) {
            activity = activityRef.get();
        }
        // A finishing Activity counts as released.
        if (activity != null && !activity.isFinishing()) {
            return activity;
        }
        return null;
    }

    /**
     * FullScreenVideo广告加载
     * @param sceneId 场景id
     * @param sortStr 平台
     * @param adOnlineConfig 平台配置
     * @param adConfig 场景对应配置
     */
    private void loadFullScreenVideoModel(final String sceneId, String sortStr, final ADOnlineConfig adOnlineConfig, final ADConfig adConfig) {
        // With no Activity the attempt ends without any callback.
        Activity activity = getValidActivity(sceneId);
        if (activity == null) {
            return;
        }
        // A missing model does not end the load; the next platform in the list is tried.
        ADFullScreenVideoModel model = getModels().get(sortStr);
        if (model == null) {
            LogUtils.w("FullScreenVideo AD MayBe Released");
            loadOneByOne(sceneId, adConfig);
            return;
        }
        // The platform config is set just before loading. A model that preload already registered
        // gets it again with this attempt's values.
        model.initConfig(adOnlineConfig);
        // Every callback sends a BI event with its own code: 1 will load, 3 load failed, 10 played,
        // 200 clicked, 300 closed, 1000 failed.
        model.loadFullScreenVideoAD(activity, new ADFullScreenVideoListener() {
            @Override
            public void onAdWillLoad(ADOnlineConfig adOnlineConfig) {
                // Uses the config the model hands back, which shadows the method parameter of the
                // same name.
                BISysHelper.getInstance().sendADLog(adOnlineConfig.sceneId, adOnlineConfig.appId, adOnlineConfig.adId, adOnlineConfig.adStyle, adOnlineConfig.platform, 1);
            }

            @Override
            public void onAdFailed(ADOnlineConfig adOnlineConfig, int code, String errorMsg) {
                // Only onAdFailed falls through to the next platform. A load failure below goes
                // straight to the caller with no further attempt.
                BISysHelper.getInstance().sendADLog(adOnlineConfig.sceneId, adOnlineConfig.appId, adOnlineConfig.adId, adOnlineConfig.adStyle, adOnlineConfig.platform, 1000);
                // Re-enters the loop with the shared index, so the platform after the last one
                // taken is tried next. When none remain, the caller gets -100.
                loadOneByOne(sceneId, adConfig);
            }

            @Override
            public void onAdLoadFailed(ADOnlineConfig adOnlineConfig, int code, String errorMsg) {
                BISysHelper.getInstance().sendADLog(adOnlineConfig.sceneId, adOnlineConfig.appId, adOnlineConfig.adId, adOnlineConfig.adStyle, adOnlineConfig.platform, 3);
                if (mFullScreenVideoListener != null) {
                    // An empty SDK message is replaced with a default text.
                    mFullScreenVideoListener.onError(code, !TextUtils.isEmpty(errorMsg) ? errorMsg : "广告加载失败");
                }
            }

            @Override
            public void onAdPlaySuccess(ADOnlineConfig adOnlineConfig) {
                BISysHelper.getInstance().sendADLog(adOnlineConfig.sceneId, adOnlineConfig.appId, adOnlineConfig.adId, adOnlineConfig.adStyle, adOnlineConfig.platform, 10);
                if (mFullScreenVideoListener != null) {
                    // A successful play is reported to the caller as onComplete.
                    mFullScreenVideoListener.onComplete();
                }
            }

            @Override
            public void onAdClicked(ADOnlineConfig adOnlineConfig) {
                BISysHelper.getInstance().sendADLog(adOnlineConfig.sceneId, adOnlineConfig.appId, adOnlineConfig.adId, adOnlineConfig.adStyle, adOnlineConfig.platform, 200);
                if (mFullScreenVideoListener != null) {
                    mFullScreenVideoListener.onClick();
                }
            }

            @Override
            public void onAdClose(ADOnlineConfig adOnlineConfig) {
                BISysHelper.getInstance().sendADLog(adOnlineConfig.sceneId, adOnlineConfig.appId, adOnlineConfig.adId, adOnlineConfig.adStyle, adOnlineConfig.platform, 300);
                if (mFullScreenVideoListener != null) {
                    mFullScreenVideoListener.onClose();
                }
            }
        });
    }

    /**
     * 逐个尝试加载FullScreenVideo广告
     * @param sceneId 场景id
     * @param adConfig 场景对应配置
     */
    private void loadOneByOne(final String sceneId, final ADConfig adConfig) {
        // Checked on every step, since the Activity can be released between asynchronous attempts.
        Activity activity = getValidActivity(sceneId);
        if (activity == null) {
            LogUtils.e("Activity为空");
            if (mFullScreenVideoListener != null) {
                mFullScreenVideoListener.onError(-100, "Activity被释放");
            }
            return;
        }
        //全部尝试加载完毕
        if (index >= adConfig.size()) {
            //失败回调
            LogUtils.e("全屏视频广告配置全部尝试加载完毕");
            if (mFullScreenVideoListener != null) {
                mFullScreenVideoListener.onError(-100, "广告为空");
            }
            return;
        }
        // Takes the entry at index and then advances. For example, with sort [a, b] and index 0, a
        // is chosen and index becomes 1 before any callback can re-enter.
        currentSortStr = adConfig.getSortList().get(index);
        index++;
        //用来选择预加载过的广告
        if (adMap != null) {
            for (Map.Entry<String, ADFullScreenVideoModel> entry : adMap.entrySet()) {
                String key = entry.getKey();
                ADFullScreenVideoModel value = entry.getValue();
                if (value != null && value.hasPreLoadAD) {
                    currentSortStr = key;
                    break;
                }
            }
        }
        if (!TextUtils.isEmpty(currentSortStr)) {
            LogUtils.i("尝试加载全屏视频广告：" + currentSortStr);
            ADOnlineConfig adOnlineConfig = new ADOnlineConfig();
            adOnlineConfig.appId = adConfig.getAppId(currentSortStr);
            adOnlineConfig.adId = adConfig.getAdId(currentSortStr);
            adOnlineConfig.sceneId = adConfig.getSceneId();
            adOnlineConfig.platform = currentSortStr;
            adOnlineConfig.adStyle = 1004;
            // A null model means this platform cannot be used now. The next one is tried on a
            // later UI pass instead of by direct recursion.
            final ADFullScreenVideoModel adFullScreenVideoModel = ADFullScreenVideoFactory.getInstance().createAdModel(currentSortStr);
            if (adFullScreenVideoModel == null) {
                LogUtils.d("未完成FullScreenVideo Model初始化: " + currentSortStr );
                Run.onUiAsync(new Action() {
                    @Override
                    public void call() {
                        loadOneByOne(sceneId, adConfig);
                    }
                });
                return;
            }
            //在UI线程中去加载
            Run.onUiAsync(new Action() {
                @Override
                public void call() {
                    // currentSortStr is read as a field when the action runs, whereas
                    // adFullScreenVideoModel and adOnlineConfig are captured from this call.
                    getModels().put(currentSortStr, adFullScreenVideoModel);
                    loadFullScreenVideoModel(sceneId, currentSortStr, adOnlineConfig, adConfig);
                }
            });
        } else {
            // An empty sort entry is skipped at once, on the same thread.
            loadOneByOne(sceneId, adConfig);
        }
    }

    /**
     * 预加载FullScreenVideo广告
     * @param sceneId 场景id
     * @param adConfig 场景对应配置
     */
    private void preLoadFullScreenVideoOneByOne(final String sceneId, final ADConfig adConfig) {
        // Captured once here. The UI action below uses this value even if the weak reference
        // clears in the meantime.
        final Activity activity = getValidActivity(sceneId);
        // Reached when the list is used up by empty entries or by platforms without a model. This
        // path reports onError, while an SDK preload failure on the last platform reports
        // onPerLoadFailure.
        if (preIndex >= adConfig.size()) {
            LogUtils.e("全屏视频广告配置全部尝试加载完毕");
            if (mPreLoadADListener != null) {
                mPreLoadADListener.onError(-100, "全屏视频广告预加载失败：全部尝试加载完毕");
                mPreLoadADListener = null;
            }
            return;
        }
        // sortStr is a local final, so each posted action keeps the platform it was created for.
        final String sortStr = adConfig.getSortList().get(preIndex);
        preIndex++;
        if (!TextUtils.isEmpty(sortStr)) {
            LogUtils.i("尝试预加载全屏视频广告：" + sortStr);
            final ADOnlineConfig adOnlineConfig = new ADOnlineConfig();
            adOnlineConfig.appId = adConfig.getAppId(sortStr);
            adOnlineConfig.adId = adConfig.getAdId(sortStr);
            adOnlineConfig.sceneId = adConfig.getSceneId();
            adOnlineConfig.platform = sortStr;
            adOnlineConfig.adStyle = 1004;
            final ADFullScreenVideoModel adFullScreenVideoModel = ADFullScreenVideoFactory.getInstance().createAdModel(sortStr);
            if (adFullScreenVideoModel == null) {
                LogUtils.d("未完成FullScreenVideo Model初始化: " + sortStr );
                // As in loading, a platform with no model is skipped on a later UI pass rather
                // than by direct recursion.
                Run.onUiAsync(new Action() {
                    @Override
                    public void call() {
                        preLoadFullScreenVideoOneByOne(sceneId, adConfig);
                    }
                });
                return;
            }
            //在UI线程中去加载
            Run.onUiAsync(new Action() {
                @Override
                public void call() {
                    // Preloading configures the model and registers it in the same UI action.
                    // Registering it lets a later loadOneByOne find it through hasPreLoadAD.
                    adFullScreenVideoModel.initConfig(adOnlineConfig);
                    getModels().put(sortStr, adFullScreenVideoModel);
                    // The Activity captured at the start of this step is passed as is, and it can
                    // be null when the scene has no live Activity.
                    adFullScreenVideoModel.preLoadFullScreenVideoAD(activity, new ADPreLoadListener() {
                        @Override
                        public void onADPreWillLoad() {
                            // This notice leaves the listener in place and sends no BI event, so a
                            // later final outcome still reaches the caller.
                            if (mPreLoadADListener != null) {
                                mPreLoadADListener.onPreWillLoad();
                            }
                        }

                        @Override
                        public void onADError(int code, String errorMsg) {
                            // onADError and onADPreError end the preload without trying other
                            // platforms.
                            BISysHelper.getInstance().sendADLog(adOnlineConfig.sceneId, adOnlineConfig.appId, adOnlineConfig.adId, adOnlineConfig.adStyle, adOnlineConfig.platform, 1000);
                            if (mPreLoadADListener != null) {
                                mPreLoadADListener.onError(code, errorMsg);
                            }
                            mPreLoadADListener = null;
                        }

                        @Override
                        public void onADPreError(int code, String errorMsg) {
                            BISysHelper.getInstance().sendADLog(adOnlineConfig.sceneId, adOnlineConfig.appId, adOnlineConfig.adId, adOnlineConfig.adStyle, adOnlineConfig.platform, 1000);
                            if (mPreLoadADListener != null) {
                                mPreLoadADListener.onPreError(code, errorMsg);
                            }
                            mPreLoadADListener = null;
                        }

                        @Override
                        public void onADPerLoadSuccess() {
                            // BI code 2 marks a successful preload. The listener is cleared right
                            // after, so only this first success is reported.
                            BISysHelper.getInstance().sendADLog(adOnlineConfig.sceneId, adOnlineConfig.appId, adOnlineConfig.adId, adOnlineConfig.adStyle, adOnlineConfig.platform, 2);
                            if (mPreLoadADListener != null) {
                                mPreLoadADListener.onPerLoadSuccess();
                            }
                            mPreLoadADListener = null;
                        }

                        @Override
                        public void onADPerLoadFailure(int code, String errorMsg) {
                            BISysHelper.getInstance().sendADLog(adOnlineConfig.sceneId, adOnlineConfig.appId, adOnlineConfig.adId, adOnlineConfig.adStyle, adOnlineConfig.platform, 3);
                            // preIndex already points past the platform that just failed, so
                            // reaching the size means it was the last one. Otherwise the next
                            // platform is preloaded.
                            if (preIndex >= adConfig.size()) {
                                //失败回调
                                LogUtils.e("全屏视频广告配置全部尝试加载完毕");
                                if (mPreLoadADListener != null) {
                                    mPreLoadADListener.onPerLoadFailure(code, errorMsg);
                                }
                                mPreLoadADListener = null;
                            } else {
                                // Called directly on the callback's thread, unlike the skip paths,
                                // which repost to the UI thread.
                                preLoadFullScreenVideoOneByOne(sceneId, adConfig);
                            }
                        }
                    });
                }
            });
        } else {
            // An empty sort entry is skipped at once, on the same thread.
            preLoadFullScreenVideoOneByOne(sceneId, adConfig);
        }
    }
}
