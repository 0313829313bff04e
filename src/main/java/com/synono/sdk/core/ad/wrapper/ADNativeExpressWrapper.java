/*
 * Loads, preloads and hides native-template ads (ad style 1005) for each scene id, trying the
 * configured ad platforms in order until one responds. Each scene's Activity and container
 * ViewGroup are held weakly in two maps, and created platform models are kept in adMap under their
 * platform key. loadNativeExpress and preLoadNativeExpress build an ADConfig, reject disabled or
 * empty configurations, reset their cursor (index or preIndex) and then step through platforms,
 * with failure callbacks calling the step method again. Lifecycle events are sent to BISysHelper
 * with an event code and passed on to the caller's listener. The cursors, currentSortStr and both
 * listeners are instance fields shared by every scene, so a new call replaces the position and
 * listener of an earlier one.
 */
package com.synono.sdk.core.ad.wrapper;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.synono.sdk.core.ad.ADTool;
import com.synono.sdk.core.ad.config.ADConfig;
import com.synono.sdk.core.ad.config.ADOnlineConfig;
import com.synono.sdk.core.ad.factory.ADNativeExpressFactory;
import com.synono.sdk.core.ad.listener.ADNativeExpressListener;
import com.synono.sdk.core.ad.listener.ADPreLoadListener;
import com.synono.sdk.core.ad.model.ADNativeExpressModel;
import com.synono.sdk.openapi.base.open.bean.ADSize;
import com.synono.sdk.openapi.base.open.handler.Action;
import com.synono.sdk.openapi.base.open.handler.Run;
import com.synono.sdk.openapi.base.open.helper.BISysHelper;
import com.synono.sdk.openapi.base.open.listener.NativeExpressListener;
import com.synono.sdk.openapi.base.open.listener.PreLoadADListener;
import com.synono.sdk.openapi.base.open.utils.LogUtils;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 原生模板广告具体实现类(包装类，用于实现各平台原生模板代码+接口一致的统一管控)
 * 原生模板广告对外API：
 * loadNativeExpress
 * hideNativeExpress
 * preLoadNativeExpress
 * getNativeExpressContainer
 */
public class ADNativeExpressWrapper {
    /**
     * Weak references let a scene's Activity be garbage-collected; getValidActivity treats a
     * collected or finishing Activity as absent.
     */
    public Map<String, WeakReference<Activity>> mActivityRefMap = new ConcurrentHashMap<>();
    /**
     * One container per scene; when its referent has been collected, getNativeExpressContainer
     * builds a new FrameLayout instead.
     */
    public Map<String, WeakReference<ViewGroup>> mViewGroupRefMap = new ConcurrentHashMap<>();
    /**
     * Keyed by platform string, not by scene, so each put replaces the model held for that
     * platform. Models stored by preload stay here, and loadOneByOne scans them for hasPreLoadAD.
     */
    public Map<String, ADNativeExpressModel> adMap = new ConcurrentHashMap<>();
    /**
     * Falls back to a new empty map when adMap is null, so lookups then return null and puts are
     * not kept.
     */
    private Map<String, ADNativeExpressModel> getModels() {
        return adMap == null ? new ConcurrentHashMap<>() : adMap;
    }

    /**
     * Platform key of the attempt chosen last. hideNativeExpress reads it to pick the model to
     * destroy, and the task queued in loadOneByOne reads it when the task runs.
     */
    public String currentSortStr;

    /**
     * Position in the platform list for the next load attempt; reset to 0 by loadNativeExpress and
     * incremented before each attempt.
     */
    public int index = 0;
    /**
     * Same cursor for the preload sequence; reset to 0 by preLoadNativeExpress.
     */
    public int preIndex = 0;
    /**
     * Last listener given to loadNativeExpress; callbacks from any earlier load still in progress
     * also reach it.
     */
    public NativeExpressListener mNativeExpressListener;
    /**
     * Set to null after a final preload callback, so later events from the same sequence are not
     * forwarded.
     */
    public PreLoadADListener mPreLoadADListener;

    /**
     * Builds a new ADConfig on each call from the manager's config wrapper: the global enabled
     * flag, app ids, and the ad ids and platform order for style 1005.
     */
    private ADConfig getConfig() {
        Map<String, String> appIdMap = ADTool.getADTool().getManager().getConfigWrapper().getAppIdMap();
        Map<String, String> adIdMap = ADTool.getADTool().getManager().getConfigWrapper().getAdIdMap(1005);
        boolean hasAD = ADTool.getADTool().getManager().getConfigWrapper().hasAd();
        List<String> adSort = ADTool.getADTool().getManager().getConfigWrapper().getADSort(1005);
        return new ADConfig().setHasAD(hasAD).setPlatformList(adSort).setAppId(appIdMap).setAdId(adIdMap);
    }

    /**
     * 获取NativeExpress广告容器
     * @param sceneId 场景id
     * @param size 用于初始广告容器尺寸
     * @return NativeExpress 容器
     */
    public ViewGroup getNativeExpressContainer(final String sceneId, final ADSize size) {
        // Returns null when no live, non-finishing Activity is registered for the scene. The load
        // methods register the Activity before calling this, so the lookup can succeed on a first
        // call.
        final Activity activity = getValidActivity(sceneId);
        if (activity == null) {
            return null;
        }
        // Reuses the live container, so repeated loads for one scene do not stack new containers
        // onto the screen.
        ViewGroup viewGroup = getValidViewGroup(sceneId);
        if (viewGroup == null) {
            //在viewGroup被GC回收了，获取Activity
            //再顶部界面添加NativeExpress展示容器
            viewGroup = new FrameLayout(activity);
            // The new container wraps its content and sits bottom-centred in the content view. For
            // example, size x = 20 and y = 40 gives a 20 px left margin and a 40 px gap from the
            // bottom edge.
            final FrameLayout.LayoutParams nativeExpressParam = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            final ViewGroup decorView = activity.findViewById(android.R.id.content);
            nativeExpressParam.gravity = (Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            nativeExpressParam.leftMargin = size.getX();
            nativeExpressParam.bottomMargin = size.getY();
            // The container is attached here but not recorded; the caller stores it in
            // mViewGroupRefMap.
            decorView.addView(viewGroup, nativeExpressParam);
        }
        return viewGroup;
    }

    /**
     * 隐藏NativeExpress广告
     * @param sceneId 场景id
     */
    public void hideNativeExpress(final String sceneId) {
        LogUtils.d("隐藏原生模板广告");
        // Sends event code 11 with empty app id, ad id and platform before anything is hidden.
        BISysHelper.getInstance().sendADLog(sceneId, "", "", 1005, "", 11);
        // The container is looked up on the calling thread. Clearing it and destroying the model
        // happen later, in the action queued through Run.onUiAsync.
        final ViewGroup viewGroup = getValidViewGroup(sceneId);
        Run.onUiAsync(new Action() {
            @Override
            public void call() {
                if (viewGroup != null) {
                    viewGroup.removeAllViews();
                }
                // Only the model for the last chosen platform is destroyed; other entries in adMap
                // are left as they are.
                if (!TextUtils.isEmpty(currentSortStr)) {
                    ADNativeExpressModel model = getModels().get(currentSortStr);
                    if (model != null) {
                        model.destroy(sceneId);
                    }
                }
            }
        });
    }

    /**
     * 加载NativeExpress广告
     * @param activity 当前activity
     * @param size 用于初始广告容器尺寸
     * @param sceneId 场景id
     * @param nativeExpressListener NativeExpress AD监听
     */
    public void loadNativeExpress(final Activity activity, final ADSize size, final String sceneId, final NativeExpressListener nativeExpressListener) {
        LogUtils.d("加载原生模板广告");
        mNativeExpressListener = nativeExpressListener;
        // The Activity must be registered before getNativeExpressContainer runs, because that
        // method looks it up by scene id. In the reverse order, the container would be null on a
        // first load.
        mActivityRefMap.put(sceneId, new WeakReference<>(activity));
        mViewGroupRefMap.put(sceneId, new WeakReference<>(getNativeExpressContainer(sceneId, size)));
        final ADConfig config = getConfig();
        config.setSceneId(sceneId);
        config.setADSize(size);
        // A disabled configuration ends the call with code -400, and no platform is tried.
        if (!config.hasAD()) {
            LogUtils.e("原生模板广告已被禁用,请检查在线配置");
            if (mNativeExpressListener != null) {
                mNativeExpressListener.onError(-400, "广告已被禁用，请检查在线配置");
            }
            return;
        } else {
            // An enabled configuration with no platforms ends with code -300.
            if (config.size() == 0) {
                LogUtils.d("原生模板广告配置为空");
                if (mNativeExpressListener != null) {
                    mNativeExpressListener.onError(-300, "当前无广告");
                }
                return;
            }
        }
        // Each new load starts again from the first platform, whatever position an earlier
        // sequence reached.
        index = 0;
        loadOneByOne(sceneId, config);
    }

    /**
     * 预加载NativeExpress广告
     * @param activity 当前activity
     * @param size 用于初始广告容器尺寸
     * @param sceneId 场景id
     * @param preLoadListener 预加载监听
     */
    public void preLoadNativeExpress(final Activity activity, final ADSize size, final String sceneId, final PreLoadADListener preLoadListener) {
        LogUtils.d("准备预加载原生模板广告");
        // Same registration order as in loadNativeExpress, so the container lookup can find the
        // Activity.
        mActivityRefMap.put(sceneId, new WeakReference<>(activity));
        mViewGroupRefMap.put(sceneId, new WeakReference<>(getNativeExpressContainer(sceneId, size)));
        // Stored before the checks below, but those checks report through the parameter directly
        // and leave this field set.
        mPreLoadADListener = preLoadListener;
        ADConfig config = getConfig();
        config.setSceneId(sceneId);
        config.setADSize(size);
        if (!config.hasAD()) {
            LogUtils.e("原生模板广告已被禁用,请检查在线配置");
            if (preLoadListener != null) {
                preLoadListener.onError(-400, "广告已被禁用，请检查在线配置");
            }
            return;
        } else {
            if (config.size() == 0) {
                LogUtils.d("原生模板广告配置为空");
                if (preLoadListener != null) {
                    preLoadListener.onError(-300, "当前无广告");
                }
                return;
            }
        }
        // Restarts preloading from the first platform.
        preIndex = 0;
        preLoadNativeExpressOneByOne(sceneId, config);
    }

    /**
     * 获取NativeExpress可使用的Context
     * @param sceneId 场景编号
     * @return Activity
     */
    private Activity getValidActivity(String sceneId) {
        Activity activity = null;
        WeakReference<Activity> activityRef = mActivityRefMap.get(sceneId);
        if (activityRef != null) {
            activity = activityRef.get();
        }
        // A finishing Activity counts as unavailable, so callers treat it the same as one that was
        // collected.
        if (activity != null && !activity.isFinishing()) {
            return activity;
        }
        return null;
    }

    /**
     * 获取可使用的ViewGroup
     * @param sceneId 场景编号
     * @return ViewGroup
     */
    private ViewGroup getValidViewGroup(String sceneId) {
        // Returns null both when the scene has no entry and when the container has been collected.
        WeakReference<ViewGroup> viewGroupRef = mViewGroupRefMap.get(sceneId);
        if (viewGroupRef != null) {
            ViewGroup viewGroup = viewGroupRef.get();
            if (viewGroup != null) {
                return viewGroup;
            }
        }
        return null;
    }

    /**
     * NativeExpress广告加载
     * @param sceneId 场景id
     * @param sortStr 平台
     * @param adOnlineConfig 平台配置
     * @param adConfig 场景对应配置
     */
    private void loadNativeExpressModel(final String sceneId, String sortStr, final ADOnlineConfig adOnlineConfig, final ADConfig adConfig) {
        Activity activity = getValidActivity(sceneId);
        ViewGroup viewGroup = getValidViewGroup(sceneId);
        // With no Activity, this returns without notifying the listener and without trying the
        // next platform.
        if (activity == null) {
            return;
        }
        // The model is normally put into the map just before this by the task in loadOneByOne. If
        // it is missing, the next platform is tried.
        ADNativeExpressModel model = getModels().get(sortStr);
        if (model == null) {
            LogUtils.w("NativeExpress AD MayBe Released");
            loadOneByOne(sceneId, adConfig);
            return;
        }
        // A collected container also moves the sequence on to the next platform.
        if (viewGroup == null) {
            LogUtils.e("NativeExpress Container MayBe Released");
            loadOneByOne(sceneId, adConfig);
            return;
        }
        // The model receives this attempt's ids, scene, size and platform before it is asked to
        // load.
        model.initConfig(adOnlineConfig);
        // Each callback sends its own event code to BISysHelper: will-load 1, load success 2, load
        // failure 3, render success 4, render failure 5, show 10, click 200, close 300, download
        // start/failed/finished/installed 500/501/502/503, and failure 1000.
        model.loadNativeExpressAD(activity, viewGroup, new ADNativeExpressListener() {
            @Override
            public void onAdClicked(ADOnlineConfig adOnlineConfig) {
                BISysHelper.getInstance().sendADLog(adOnlineConfig.sceneId, adOnlineConfig.appId, adOnlineConfig.adId, adOnlineConfig.adStyle, adOnlineConfig.platform, 200);
                if (mNativeExpressListener != null) {
                    mNativeExpressListener.onClick();
                }
            }

            @Override
            public void onAdClose(ADOnlineConfig adOnlineConfig) {
                BISysHelper.getInstance().sendADLog(adOnlineConfig.sceneId, adOnlineConfig.appId, adOnlineConfig.adId, adOnlineConfig.adStyle, adOnlineConfig.platform, 300);
                if (mNativeExpressListener != null) {
                    mNativeExpressListener.onClose();
                }
            }

            @Override
            public void onAdDownloadFailed(ADOnlineConfig adOnlineConfig) {
                BISysHelper.getInstance().sendADLog(adOnlineConfig.sceneId, adOnlineConfig.appId, adOnlineConfig.adId, adOnlineConfig.adStyle, adOnlineConfig.platform, 501);
            }

            @Override
            public void onAdDownloadFinished(ADOnlineConfig adOnlineConfig) {
                BISysHelper.getInstance().sendADLog(adOnlineConfig.sceneId, adOnlineConfig.appId, adOnlineConfig.adId, adOnlineConfig.adStyle, adOnlineConfig.platform, 502);
            }

            @Override
            public void onAdFailed(ADOnlineConfig adOnlineConfig, int code, String errorMsg) {
                BISysHelper.getInstance().sendADLog(adOnlineConfig.sceneId, adOnlineConfig.appId, adOnlineConfig.adId, adOnlineConfig.adStyle, adOnlineConfig.platform, 1000);
                loadOneByOne(sceneId, adConfig);
            }

            @Override
            public void onAdInstalled(ADOnlineConfig adOnlineConfig) {
                BISysHelper.getInstance().sendADLog(adOnlineConfig.sceneId, adOnlineConfig.appId, adOnlineConfig.adId, adOnlineConfig.adStyle, adOnlineConfig.platform, 503);
            }

            @Override
            public void onAdLoadFailed(ADOnlineConfig adOnlineConfig, int code, String errorMsg) {
                BISysHelper.getInstance().sendADLog(adOnlineConfig.sceneId, adOnlineConfig.appId, adOnlineConfig.adId, adOnlineConfig.adStyle, adOnlineConfig.platform, 3);
                if (mNativeExpressListener != null) {
                    // An empty error message is replaced with a default text before it reaches the
                    // caller.
                    mNativeExpressListener.onError(code, !TextUtils.isEmpty(errorMsg) ? errorMsg : "广告加载失败");
                }
            }

            @Override
            public void onAdLoadSuccess(ADOnlineConfig adOnlineConfig) {
                // Load success is only logged here; the caller learns of success through onShow.
                BISysHelper.getInstance().sendADLog(adOnlineConfig.sceneId, adOnlineConfig.appId, adOnlineConfig.adId, adOnlineConfig.adStyle, adOnlineConfig.platform, 2);
            }

            @Override
            public void onAdRenderFailed(ADOnlineConfig adOnlineConfig, int code, String errorMsg) {
                BISysHelper.getInstance().sendADLog(adOnlineConfig.sceneId, adOnlineConfig.appId, adOnlineConfig.adId, adOnlineConfig.adStyle, adOnlineConfig.platform, 5);
                if (mNativeExpressListener != null) {
                    // A render failure also ends the sequence for the caller, with a default text
                    // when the message is empty.
                    mNativeExpressListener.onError(code, !TextUtils.isEmpty(errorMsg) ? errorMsg : "广告渲染失败");
                }
            }

            @Override
            public void onAdRenderSuccess(ADOnlineConfig adOnlineConfig) {
                BISysHelper.getInstance().sendADLog(adOnlineConfig.sceneId, adOnlineConfig.appId, adOnlineConfig.adId, adOnlineConfig.adStyle, adOnlineConfig.platform, 4);
            }

            @Override
            public void onAdShowSuccess(ADOnlineConfig adOnlineConfig) {
                BISysHelper.getInstance().sendADLog(adOnlineConfig.sceneId, adOnlineConfig.appId, adOnlineConfig.adId, adOnlineConfig.adStyle, adOnlineConfig.platform, 10);
                if (mNativeExpressListener != null) {
                    mNativeExpressListener.onShow();
                }
            }

            @Override
            public void onAdStartDownload(ADOnlineConfig adOnlineConfig) {
                BISysHelper.getInstance().sendADLog(adOnlineConfig.sceneId, adOnlineConfig.appId, adOnlineConfig.adId, adOnlineConfig.adStyle, adOnlineConfig.platform, 500);
            }

            @Override
            public void onAdWillLoad(ADOnlineConfig adOnlineConfig) {
                BISysHelper.getInstance().sendADLog(adOnlineConfig.sceneId, adOnlineConfig.appId, adOnlineConfig.adId, adOnlineConfig.adStyle, adOnlineConfig.platform, 1);
            }
        });
    }

    /**
     * 逐个尝试加载NativeExpress广告
     * @param sceneId 场景id
     * @param adConfig 场景对应配置
     */
    private void loadOneByOne(final String sceneId, final ADConfig adConfig) {
        Activity activity = getValidActivity(sceneId);
        // Checked before the cursor, so a released Activity is reported with -100 even if
        // platforms remain.
        if (activity == null) {
            LogUtils.e("Activity为空");
            if (mNativeExpressListener != null) {
                mNativeExpressListener.onError(-100, "Activity被释放");
            }
            return;
        }
        //全部尝试加载完毕
        if (index >= adConfig.size()) {
            //失败回调
            LogUtils.e("原生模板广告配置全部尝试加载完毕");
            // Reached once every platform has been used. With three platforms, index becomes 3
            // after the third attempt, and the next call ends here with -100.
            if (mNativeExpressListener != null) {
                mNativeExpressListener.onError(-100, "广告为空");
            }
            return;
        }
        // Takes the entry at the cursor, then advances it. With sort list [A, B, C] and index 0, A
        // is chosen and index becomes 1.
        currentSortStr = adConfig.getSortList().get(index);
        index++;
        //用来选择预加载过的广告
        if (adMap != null) {
            // The chosen key is replaced by the key of the first model in adMap with hasPreLoadAD.
            // ConcurrentHashMap does not keep insertion order, so with several preloaded models it
            // is not defined which one wins. The cursor has already advanced either way.
            for (Map.Entry<String, ADNativeExpressModel> entry : adMap.entrySet()) {
                String key = entry.getKey();
                ADNativeExpressModel value = entry.getValue();
                if (value != null && value.hasPreLoadAD) {
                    currentSortStr = key;
                    break;
                }
            }
        }
        // An empty platform entry is skipped by calling this method again straight away.
        if (!TextUtils.isEmpty(currentSortStr)) {
            LogUtils.i("尝试加载原生模板广告：" + currentSortStr);
            // Each attempt gets a new per-platform config, filled with the app id and ad id looked
            // up for the chosen key.
            ADOnlineConfig adOnlineConfig = new ADOnlineConfig();
            adOnlineConfig.appId = adConfig.getAppId(currentSortStr);
            adOnlineConfig.adId = adConfig.getAdId(currentSortStr);
            adOnlineConfig.sceneId = adConfig.getSceneId();
            adOnlineConfig.adSize = adConfig.getAdSize();
            adOnlineConfig.platform = currentSortStr;
            adOnlineConfig.adStyle = 1005;
            final ADNativeExpressModel adNativeExpressModel = ADNativeExpressFactory.getInstance().createAdModel(currentSortStr);
            // When the factory returns no model, the next platform is tried through a queued
            // action rather than a direct call.
            if (adNativeExpressModel == null) {
                LogUtils.d("未完成NativeExpress Model初始化: " + currentSortStr );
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
                    // The model must be in the map before loadNativeExpressModel looks it up by
                    // key. The key used is the value of currentSortStr when this task runs.
                    getModels().put(currentSortStr, adNativeExpressModel);
                    loadNativeExpressModel(sceneId, currentSortStr, adOnlineConfig, adConfig);
                }
            });
        } else {
            // Same skip of an empty entry as above.
            loadOneByOne(sceneId, adConfig);
        }
    }

    /**
     * 预加载NativeExpress广告
     * @param sceneId 场景id
     * @param adConfig 场景对应配置
     */
    private void preLoadNativeExpressOneByOne(final String sceneId, final ADConfig adConfig) {
        // Captured once and passed unchanged to preLoadNativeExpressAD; unlike the load path, this
        // method does not return early when they are null.
        final Activity activity = getValidActivity(sceneId);
        final ViewGroup viewGroup = getValidViewGroup(sceneId);
        // When all platforms are used up, the listener gets -100 and is then cleared.
        if (preIndex >= adConfig.size()) {
            LogUtils.e("原生模板广告配置全部尝试加载完毕");
            if (mPreLoadADListener != null) {
                mPreLoadADListener.onError(-100, "原生模板广告预加载失败：全部尝试加载完毕");
                mPreLoadADListener = null;
            }
            return;
        }
        // Kept in a local final variable, so the queued task below uses the platform chosen here.
        final String sortStr = adConfig.getSortList().get(preIndex);
        preIndex++;
        if (!TextUtils.isEmpty(sortStr)) {
            LogUtils.i("尝试预加载原生模板广告：" + sortStr);
            final ADOnlineConfig adOnlineConfig = new ADOnlineConfig();
            adOnlineConfig.appId = adConfig.getAppId(sortStr);
            adOnlineConfig.adId = adConfig.getAdId(sortStr);
            adOnlineConfig.sceneId = adConfig.getSceneId();
            adOnlineConfig.adSize = adConfig.getAdSize();
            adOnlineConfig.platform = sortStr;
            adOnlineConfig.adStyle = 1005;
            final ADNativeExpressModel adNativeExpressModel = ADNativeExpressFactory.getInstance().createAdModel(sortStr);
            // When the factory returns no model, preloading moves on through a queued action.
            if (adNativeExpressModel == null) {
                LogUtils.d("未完成NativeExpress Model初始化: " + sortStr );
                Run.onUiAsync(new Action() {
                    @Override
                    public void call() {
                        preLoadNativeExpressOneByOne(sceneId, adConfig);
                    }
                });
                return;
            }
            //在UI线程中去加载
            Run.onUiAsync(new Action() {
                @Override
                public void call() {
                    // The config is applied and the model stored before preloading, so
                    // loadOneByOne can find it later through hasPreLoadAD.
                    adNativeExpressModel.initConfig(adOnlineConfig);
                    getModels().put(sortStr, adNativeExpressModel);
                    // Error and pre-error send code 1000, success sends 2 and failure sends 3.
                    // Every branch except a failure with platforms left clears the listener.
                    adNativeExpressModel.preLoadNativeExpressAD(activity, viewGroup, new ADPreLoadListener() {
                        @Override
                        public void onADPreWillLoad() {
                            if (mPreLoadADListener != null) {
                                mPreLoadADListener.onPreWillLoad();
                            }
                        }

                        @Override
                        public void onADError(int code, String errorMsg) {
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
                            BISysHelper.getInstance().sendADLog(adOnlineConfig.sceneId, adOnlineConfig.appId, adOnlineConfig.adId, adOnlineConfig.adStyle, adOnlineConfig.platform, 2);
                            if (mPreLoadADListener != null) {
                                mPreLoadADListener.onPerLoadSuccess();
                            }
                            mPreLoadADListener = null;
                        }

                        @Override
                        public void onADPerLoadFailure(int code, String errorMsg) {
                            BISysHelper.getInstance().sendADLog(adOnlineConfig.sceneId, adOnlineConfig.appId, adOnlineConfig.adId, adOnlineConfig.adStyle, adOnlineConfig.platform, 3);
                            if (preIndex >= adConfig.size()) {
                                //失败回调
                                LogUtils.e("原生模板广告配置全部尝试加载完毕");
                                if (mPreLoadADListener != null) {
                                    mPreLoadADListener.onPerLoadFailure(code, errorMsg);
                                }
                                mPreLoadADListener = null;
                            } else {
                                preLoadNativeExpressOneByOne(sceneId, adConfig);
                            }
                        }
                    });
                }
            });
        } else {
            // An empty entry in the platform list is skipped.
            preLoadNativeExpressOneByOne(sceneId, adConfig);
        }
    }
}
