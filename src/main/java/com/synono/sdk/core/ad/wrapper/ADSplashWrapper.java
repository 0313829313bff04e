/*
 * Runs a splash ad for one scene by trying the configured platforms in sort order until one of
 * them shows. loadSplash stores the Activity and container for the scene, builds the config,
 * rejects a disabled or empty setup and hands over to loadOneByOne. loadOneByOne takes the next
 * platform, builds its ADOnlineConfig, gets a model from ADSplashFactory and posts loadSplashModel
 * to the UI thread. loadSplashModel wires the model's callbacks to BI logging and the caller's
 * listener, and onAdFailed loops back into loadOneByOne. The per-scene maps are keyed by sceneId,
 * but index, currentSortStr, adMap and mSplashListener are shared by all scenes.
 */
package com.synono.sdk.core.ad.wrapper;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.synono.sdk.core.ad.ADTool;
import com.synono.sdk.core.ad.config.ADConfig;
import com.synono.sdk.core.ad.config.ADOnlineConfig;
import com.synono.sdk.core.ad.factory.ADSplashFactory;
import com.synono.sdk.core.ad.listener.ADSplashListener;
import com.synono.sdk.core.ad.model.ADSplashModel;
import com.synono.sdk.openapi.base.open.handler.Action;
import com.synono.sdk.openapi.base.open.handler.Run;
import com.synono.sdk.openapi.base.open.helper.BISysHelper;
import com.synono.sdk.openapi.base.open.listener.SplashListener;
import com.synono.sdk.openapi.base.open.utils.LogUtils;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 开屏广告具体实现类(包装类，用于实现各平台开屏代码+接口一致的统一管控)
 * 开屏广告对外API：
 * loadSplash
 */
public class ADSplashWrapper {
    /**
     * Per-scene references are weak, as in the native wrapper. mViewGroupRefMap holds the
     * container of the latest load, mSplashContainerRefMap only the containers this wrapper made.
     */
    public Map<String, WeakReference<Activity>> mActivityRefMap = new ConcurrentHashMap<>();
    public Map<String, WeakReference<ViewGroup>> mViewGroupRefMap = new ConcurrentHashMap<>();
    /**
     * Compared against mViewGroupRefMap in removeSplashContainer, so only a container made here is
     * ever removed from the view tree.
     */
    public Map<String, WeakReference<ViewGroup>> mSplashContainerRefMap = new ConcurrentHashMap<>();
    /**
     * Keyed by platform string, not by scene, so one model per platform is shared by every scene.
     */
    public Map<String, ADSplashModel> adMap = new ConcurrentHashMap<>();
    /**
     * Returns an empty map when adMap is null, so reads need no null check.
     */
    private Map<String, ADSplashModel> getModels() {
        return adMap == null ? new ConcurrentHashMap<>() : adMap;
    }

    /**
     * Platform of the most recent load attempt.
     */
    public String currentSortStr;

    /**
     * Position in the sort list for loading, reset at the start of each load. Splash has no
     * preload.
     */
    public int index = 0;
    /**
     * May be null; every call site checks it before calling it.
     */
    public SplashListener mSplashListener;

    /**
     * Builds a fresh config on every call from the current online settings for style 1000.
     */
    private ADConfig getConfig() {
        Map<String, String> appIdMap = ADTool.getADTool().getManager().getConfigWrapper().getAppIdMap();
        Map<String, String> adIdMap = ADTool.getADTool().getManager().getConfigWrapper().getAdIdMap(1000);
        boolean hasAD = ADTool.getADTool().getManager().getConfigWrapper().hasAd();
        // The order of this list is the order in which loadOneByOne tries platforms, starting from
        // entry 0.
        List<String> adSort = ADTool.getADTool().getManager().getConfigWrapper().getADSort(1000);
        return new ADConfig().setHasAD(hasAD).setPlatformList(adSort).setAppId(appIdMap).setAdId(adIdMap);
    }

    /**
     * 获取开屏广告容器(铺满当前界面)
     * @param sceneId 场景id
     * @return 开屏容器
     */
    private ViewGroup getSplashContainer(final String sceneId) {
        // The Activity must already be registered for this scene, or no container is made.
        final Activity activity = getValidActivity(sceneId);
        if (activity == null) {
            return null;
        }
        // A container made earlier and still referenced is reused. onAdClose drops it.
        ViewGroup viewGroup = null;
        WeakReference<ViewGroup> containerRef = mSplashContainerRefMap.get(sceneId);
        if (containerRef != null) {
            viewGroup = containerRef.get();
        }
        if (viewGroup == null) {
            //在顶部界面添加开屏展示容器
            viewGroup = new FrameLayout(activity);
            final FrameLayout.LayoutParams splashParam = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            // The container is appended last to the content view with MATCH_PARENT, so it covers
            // the layout set by setContentView.
            final ViewGroup decorView = activity.findViewById(android.R.id.content);
            decorView.addView(viewGroup, splashParam);
            // Recorded so that removeSplashContainer can tell its own container from one passed in
            // by the caller.
            mSplashContainerRefMap.put(sceneId, new WeakReference<>(viewGroup));
        }
        return viewGroup;
    }

    /**
     * 加载开屏广告(容器铺满当前界面)
     * @param activity 当前activity
     * @param sceneId 场景id
     * @param splashListener 开屏监听
     */
    public void loadSplash(final Activity activity, final String sceneId, final SplashListener splashListener) {
        // Order matters: the Activity is stored before getSplashContainer, which looks it up by
        // scene and returns null without it.
        mActivityRefMap.put(sceneId, new WeakReference<>(activity));
        // The container is null when the Activity is null or finishing. The load still runs: -400
        // or -300 if config rejects it, otherwise loadOneByOne fails the same Activity check and
        // reports -100.
        loadSplash(activity, getSplashContainer(sceneId), sceneId, splashListener);
    }

    /**
     * 加载开屏广告(使用调用方的容器)
     * @param activity 当前activity
     * @param container 开屏容器
     * @param sceneId 场景id
     * @param splashListener 开屏监听
     */
    public void loadSplash(final Activity activity, final ViewGroup container, final String sceneId, final SplashListener splashListener) {
        LogUtils.d("加载开屏广告");
        // One listener serves the whole wrapper. A new load replaces it.
        mSplashListener = splashListener;
        mActivityRefMap.put(sceneId, new WeakReference<>(activity));
        // A null container is stored as a weak reference to null. getValidViewGroup then returns
        // null, loadSplashModel skips each platform, and the load ends with -100 once the list is
        // used up.
        mViewGroupRefMap.put(sceneId, new WeakReference<>(container));
        final ADConfig config = getConfig();
        // The sceneId is copied from here into every platform's ADOnlineConfig in loadOneByOne.
        config.setSceneId(sceneId);
        // Error codes: -400 when ads are switched off and -300 when the scene has no platforms.
        // loadOneByOne uses -100 when the Activity is gone or every platform has been tried.
        if (!config.hasAD()) {
            LogUtils.e("开屏广告已被禁用,请检查在线配置");
            if (mSplashListener != null) {
                mSplashListener.onError(-400, "广告已被禁用，请检查在线配置");
            }
            return;
        } else {
            if (config.size() == 0) {
                LogUtils.d("开屏广告配置为空");
                if (mSplashListener != null) {
                    mSplashListener.onError(-300, "当前无广告");
                }
                return;
            }
        }
        index = 0;
        // Example: if size() is 3 and the sort list is [A, "", B], A is tried. If A reports
        // onAdFailed, the empty entry is skipped and B is tried. A second onAdFailed makes index
        // 3, which is not below 3, so the caller gets -100.
        loadOneByOne(sceneId, config);
    }

    /**
     * 获取开屏可使用的Context
     * @param sceneId 场景编号
     * @return Activity
     */
    private Activity getValidActivity(String sceneId) {
        Activity activity = null;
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
     * 获取可使用的ViewGroup
     * @param sceneId 场景编号
     * @return ViewGroup
     */
    private ViewGroup getValidViewGroup(String sceneId) {
        // Returns the caller's container or the one this wrapper made, whichever the latest load
        // for the scene stored. It is null if none was stored or it has been collected.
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
     * 移除包装类自己添加的开屏容器，调用方传入的容器不处理
     * @param sceneId 场景编号
     */
    private void removeSplashContainer(String sceneId) {
        WeakReference<ViewGroup> containerRef = mSplashContainerRefMap.get(sceneId);
        final ViewGroup container = containerRef != null ? containerRef.get() : null;
        // The second test removes the wrapper's container only while it is still the scene's
        // current one. After a later load with a caller container, the old wrapper container stays
        // attached.
        if (container == null || container != getValidViewGroup(sceneId)) {
            return;
        }
        // Dropped at once so a load started from onClose makes a new container. The removal
        // itself runs on the UI thread.
        mSplashContainerRefMap.remove(sceneId);
        Run.onUiAsync(new Action() {
            @Override
            public void call() {
                // The parent is read when the action runs, so a container that is already detached
                // is left alone.
                ViewParent parent = container.getParent();
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(container);
                }
            }
        });
    }

    /**
     * 开屏广告加载
     * @param sceneId 场景id
     * @param sortStr 平台
     * @param adOnlineConfig 平台配置
     * @param adConfig 场景对应配置
     */
    private void loadSplashModel(final String sceneId, String sortStr, final ADOnlineConfig adOnlineConfig, final ADConfig adConfig) {
        // With no Activity the attempt ends without any callback.
        Activity activity = getValidActivity(sceneId);
        ViewGroup viewGroup = getValidViewGroup(sceneId);
        if (activity == null) {
            return;
        }
        // A missing model or container does not end the load; the next platform in the list is
        // tried.
        ADSplashModel model = getModels().get(sortStr);
        if (model == null) {
            LogUtils.w("Splash AD MayBe Released");
            loadOneByOne(sceneId, adConfig);
            return;
        }
        if (viewGroup == null) {
            LogUtils.e("Splash Container MayBe Released");
            loadOneByOne(sceneId, adConfig);
            return;
        }
        // initConfig comes before loadSplashAD so that the model holds this platform's app id, ad
        // id, scene and size when it loads.
        model.initConfig(adOnlineConfig);
        // Every callback sends a BI event with its own code: 1 will load, 3 load failed, 10 shown,
        // 200 clicked, 300 closed, 1000 failed.
        model.loadSplashAD(activity, viewGroup, new ADSplashListener() {
            @Override
            public void onAdWillLoad(ADOnlineConfig adOnlineConfig) {
                // The callback's own adOnlineConfig parameter shadows the outer one, so the logged
                // ids are those the model passes back.
                BISysHelper.getInstance().sendADLog(adOnlineConfig.sceneId, adOnlineConfig.appId, adOnlineConfig.adId, adOnlineConfig.adStyle, adOnlineConfig.platform, 1);
            }

            @Override
            public void onAdFailed(ADOnlineConfig adOnlineConfig, int code, String errorMsg) {
                // Only onAdFailed falls through to the next platform. A load failure below goes
                // straight to the caller with no further attempt.
                BISysHelper.getInstance().sendADLog(adOnlineConfig.sceneId, adOnlineConfig.appId, adOnlineConfig.adId, adOnlineConfig.adStyle, adOnlineConfig.platform, 1000);
                loadOneByOne(sceneId, adConfig);
            }

            @Override
            public void onAdLoadFailed(ADOnlineConfig adOnlineConfig, int code, String errorMsg) {
                BISysHelper.getInstance().sendADLog(adOnlineConfig.sceneId, adOnlineConfig.appId, adOnlineConfig.adId, adOnlineConfig.adStyle, adOnlineConfig.platform, 3);
                if (mSplashListener != null) {
                    // An empty SDK message is replaced with a default text.
                    mSplashListener.onError(code, !TextUtils.isEmpty(errorMsg) ? errorMsg : "广告加载失败");
                }
            }

            @Override
            public void onAdShowSuccess(ADOnlineConfig adOnlineConfig) {
                BISysHelper.getInstance().sendADLog(adOnlineConfig.sceneId, adOnlineConfig.appId, adOnlineConfig.adId, adOnlineConfig.adStyle, adOnlineConfig.platform, 10);
                // The caller's onLoadSuccess fires only when the ad is shown. A platform that
                // loads but never shows gives no success callback.
                if (mSplashListener != null) {
                    mSplashListener.onLoadSuccess();
                }
            }

            @Override
            public void onAdClicked(ADOnlineConfig adOnlineConfig) {
                BISysHelper.getInstance().sendADLog(adOnlineConfig.sceneId, adOnlineConfig.appId, adOnlineConfig.adId, adOnlineConfig.adStyle, adOnlineConfig.platform, 200);
                if (mSplashListener != null) {
                    mSplashListener.onClick();
                }
            }

            @Override
            public void onAdClose(ADOnlineConfig adOnlineConfig) {
                BISysHelper.getInstance().sendADLog(adOnlineConfig.sceneId, adOnlineConfig.appId, adOnlineConfig.adId, adOnlineConfig.adStyle, adOnlineConfig.platform, 300);
                //关闭后移除自己添加的容器
                removeSplashContainer(sceneId);
                if (mSplashListener != null) {
                    mSplashListener.onClose();
                }
            }
        });
    }

    /**
     * 逐个尝试加载开屏广告
     * @param sceneId 场景id
     * @param adConfig 场景对应配置
     */
    private void loadOneByOne(final String sceneId, final ADConfig adConfig) {
        // Checked on every step, since the Activity can be released between asynchronous attempts.
        Activity activity = getValidActivity(sceneId);
        if (activity == null) {
            LogUtils.e("Activity为空");
            if (mSplashListener != null) {
                mSplashListener.onError(-100, "Activity被释放");
            }
            return;
        }
        //全部尝试加载完毕
        if (index >= adConfig.size()) {
            //失败回调
            LogUtils.e("开屏广告配置全部尝试加载完毕");
            if (mSplashListener != null) {
                mSplashListener.onError(-100, "广告为空");
            }
            return;
        }
        currentSortStr = adConfig.getSortList().get(index);
        // index moves on before the attempt is made. Any re-entry, from onAdFailed, a null model
        // or an empty entry, therefore picks the next entry.
        index++;
        if (!TextUtils.isEmpty(currentSortStr)) {
            LogUtils.i("尝试加载开屏广告：" + currentSortStr);
            ADOnlineConfig adOnlineConfig = new ADOnlineConfig();
            adOnlineConfig.appId = adConfig.getAppId(currentSortStr);
            adOnlineConfig.adId = adConfig.getAdId(currentSortStr);
            adOnlineConfig.sceneId = adConfig.getSceneId();
            adOnlineConfig.adSize = adConfig.getAdSize();
            adOnlineConfig.platform = currentSortStr;
            // Style 1000 is the same style that getConfig uses to read ad ids and sort order.
            adOnlineConfig.adStyle = 1000;
            // A null model means this platform cannot be used now. The next one is tried on a
            // later UI pass instead of by direct recursion.
            final ADSplashModel adSplashModel = ADSplashFactory.getInstance().createAdModel(currentSortStr);
            if (adSplashModel == null) {
                LogUtils.d("未完成Splash Model初始化: " + currentSortStr);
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
                    getModels().put(currentSortStr, adSplashModel);
                    loadSplashModel(sceneId, currentSortStr, adOnlineConfig, adConfig);
                }
            });
        } else {
            // An empty sort entry is skipped at once, on the same thread.
            loadOneByOne(sceneId, adConfig);
        }
    }
}
