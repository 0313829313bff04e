/*
 * Routes each ad show, preload and hide request to the matching wrapper of ADTool's manager. It
 * uses per-scene platform configs cached from the server when they are present, and a one-off
 * server fetch when they are not. initAD reads the pid, starts a background download of the whole
 * config list into adConfigDatas, and initialises each proxy plugin listed by ADPluginsConfig. The
 * cache is a two-level map, ad type string then scene id, filled by the download callback while
 * the public methods read it from the caller's thread. On a cache hit the scene's data is written
 * to ADTool's local config before the wrapper is called; on a miss the full list is re-requested
 * and the one scene is fetched, with the wrapper called from that fetch's callback.
 */
package com.synono.sdk.core.proxy.plugin.base;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.synono.sdk.core.ad.ADTool;
import com.synono.sdk.core.ad.data.ADConfigData;
import com.synono.sdk.core.proxy.plugin.config.ADPluginsConfig;
import com.synono.sdk.openapi.base.open.bean.ADSize;
import com.synono.sdk.openapi.base.open.factory.PluginFactory;
import com.synono.sdk.openapi.base.open.handler.Action;
import com.synono.sdk.openapi.base.open.handler.Run;
import com.synono.sdk.openapi.base.open.helper.SDKConfigHelper;
import com.synono.sdk.openapi.base.open.http.BaseHttp;
import com.synono.sdk.openapi.base.open.listener.BannerListener;
import com.synono.sdk.openapi.base.open.listener.FullScreenVideoListener;
import com.synono.sdk.openapi.base.open.listener.InteractionExpressListener;
import com.synono.sdk.openapi.base.open.listener.NativeExpressListener;
import com.synono.sdk.openapi.base.open.listener.PreLoadADListener;
import com.synono.sdk.openapi.base.open.listener.RewardVideoListener;
import com.synono.sdk.openapi.base.open.listener.SplashListener;
import com.synono.sdk.openapi.base.open.listener.base.BaseListener;
import com.synono.sdk.openapi.base.open.proxy.ADBaseProxy;
import com.synono.sdk.openapi.base.open.utils.JsonUtils;
import com.synono.sdk.openapi.base.open.utils.LogUtils;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * pid is assigned in this class only by initAD, from the SDK config, and is sent with every server
 * request. adConfigDatas is a ConcurrentHashMap of ConcurrentHashMaps because the download
 * callback writes into it while the show and preload calls read from it.
 */
public abstract class ADBasePlugin implements ADBaseProxy
{
    // 接入广告的 pid
    public String pid;
    // 广告配置列表数据 按照广告类型存储
    public final Map<String, Map<String, ADConfigData>> adConfigDatas = new ConcurrentHashMap<>();

    /**
     * Downloads the full config list for pid and merges it into adConfigDatas. Nothing is returned
     * and failures are only logged, so callers see the result only through later cache lookups.
     */
    private void requestADConfigData(final String pid)
    {
        // Run.onBackground keeps the request off the caller's thread, so the callback may write
        // adConfigDatas at any time after initAD or a cache miss has returned.
        Run.onBackground(new Action()
        {
            @Override
            public void call()
            {
                ADTool.getADTool().getADConfigListFromServer(pid, new BaseHttp.DataCallBack()
                {
                    @Override
                    public void requestFailure(int code, String message)
                    {
                        // A failed download leaves the cache as it was; the next cache miss in any
                        // show or preload method starts another attempt.
                        LogUtils.e("初始化广告数据=》加载广告数据出错：code：" + code + " | msg：" + message);
                    }

                    @Override
                    public void requestNoConnect(String host, String param, String message)
                    {
                        LogUtils.e("初始化广告数据=》加载广告数据出现网络异常");
                    }

                    @Override
                    public void requestSuccess(String response)
                    {
                        // The response is read as a flat key map in which code and data are both
                        // strings; data is parsed again below.
                        Map<String, String> map = JsonUtils.getKeyMap(response);
                        LogUtils.d("初始化广告数据=》数据端响应：" + map.toString());
                        // A missing or non-numeric code makes parseInt throw NumberFormatException
                        // inside this callback, and nothing is merged.
                        int code = Integer.parseInt(map.get("code"));
                        if (code == 0)
                        {
                            LogUtils.d("初始化广告数据=》data: " + map.get("data"));
                            if (adConfigDatas != null)
                            {
                                // data is itself JSON whose ad_config field is a list of per-scene
                                // objects, each carrying key, ad_type and ad_hub_platforms.
                                Map<String, String> dataMap = JsonUtils.getKeyMap(map.get("data"));
                                String ad_config = dataMap.get("ad_config");
                                // 当前所有的广告列表
                                List<String> adConfigList = JsonUtils.getList(ad_config);
                                for (String config : adConfigList)
                                {
                                    // 单个广告数据
                                    Map<String, String> configMap = JsonUtils.getKeyMap(config);
                                    String key = configMap.get("key");
                                    String ad_type = configMap.get("ad_type");
                                    String ad_hub_platforms = configMap.get("ad_hub_platforms");

                                    // Entries are grouped by ad_type and then by scene key,
                                    // reusing the existing inner map when there is one. For
                                    // example, configs {key s1, ad_type 1001} and {key s2, ad_type
                                    // 1001} end up as adConfigDatas["1001"] = {s1, s2}, which is
                                    // the bucket ad_showBanner reads.
                                    Map<String, ADConfigData> tempMap = adConfigDatas.get(ad_type);
                                    if (tempMap == null)
                                    {
                                        // 单个广告缓存
                                        tempMap = new ConcurrentHashMap<>();
                                    }
                                    ADConfigData configData = new ADConfigData();
                                    configData.setSceneId(key);
                                    configData.setData(ad_hub_platforms);

                                    // A repeated key within the same ad_type replaces the earlier
                                    // entry, and nothing is ever removed, so a refresh only adds
                                    // or overwrites scenes. ConcurrentHashMap rejects null keys,
                                    // so each config needs a non-null key and ad_type.
                                    tempMap.put(key, configData);

                                    // Putting the map back matters only when tempMap was newly
                                    // created; for an existing bucket it re-stores the same
                                    // instance.
                                    adConfigDatas.put(ad_type, tempMap);
                                }
                            }
                        }
                        else
                        {
                            // A non-zero code is only logged, and the cache is left unchanged.
                            LogUtils.e("初始化广告数据=》加载广告数据出错：" + map.toString());
                        }
                    }
                });
            }
        });
    }

    // 展示banner广告
    public void ad_showBanner(Activity activity, ADSize adSize, String sceneId, BannerListener listener)
    {
        // The lookup has three steps: a non-empty cache, then the bucket for type 1001, then an
        // entry for sceneId with non-null data. Failing any one of them leads to the same
        // fallback.
        if (adConfigDatas != null && !adConfigDatas.isEmpty())
        {
            // The bucket key is the type code as a string, matching the ad_type strings stored by
            // requestADConfigData.
            Map<String, ADConfigData> map = adConfigDatas.get(String.valueOf(1001));
            if (map != null)
            {
                ADConfigData adConfigData = map.get(sceneId);
                if (adConfigData != null && adConfigData.getData() != null)
                {
                    // setLocalConfig runs before loadBanner, so ADTool holds this scene's platform
                    // data when the wrapper starts. The server path keeps the same order by
                    // setting the fetched data first.
                    ADTool.getADTool().setLocalConfig(adConfigData.getData());
                    ADTool.getADTool().getManager().getBannerWrapper().loadBanner(activity, adSize, sceneId, listener);
                }
                else
                {
                    // On a miss the whole config list is re-downloaded in the background for later
                    // calls, while this call fetches just this scene. adPreType 0 means a plain
                    // load, and adSize is passed with a null container so the server path picks
                    // the size overload.
                    initADConfigs();
                    requestADFromServer(activity, pid, sceneId, 1001, 0, adSize, null, listener);
                }
            }
            else
            {
                initADConfigs();
                requestADFromServer(activity, pid, sceneId, 1001, 0, adSize, null, listener);
            }
        }
        else
        {
            initADConfigs();
            requestADFromServer(activity, pid, sceneId, 1001, 0, adSize, null, listener);
        }
    }

    // 展示banner广告
    public void ad_showBanner(Activity activity, ViewGroup container, String sceneId, BannerListener listener)
    {
        // This uses the same lookup as the size overload, but passes the container and a null
        // adSize. requestADFromServer uses a non-null container to choose the container overload
        // of loadBanner.
        if (adConfigDatas != null && !adConfigDatas.isEmpty())
        {
            Map<String, ADConfigData> map = adConfigDatas.get(String.valueOf(1001));
            if (map != null)
            {
                ADConfigData adConfigData = map.get(sceneId);
                if (adConfigData != null && adConfigData.getData() != null)
                {
                    ADTool.getADTool().setLocalConfig(adConfigData.getData());
                    ADTool.getADTool().getManager().getBannerWrapper().loadBanner(activity, container, sceneId, listener);
                }
                else
                {
                    initADConfigs();
                    requestADFromServer(activity, pid, sceneId, 1001, 0, null, container, listener);
                }
            }
            else
            {
                initADConfigs();
                requestADFromServer(activity, pid, sceneId, 1001, 0, null, container, listener);
            }
        }
        else
        {
            initADConfigs();
            requestADFromServer(activity, pid, sceneId, 1001, 0, null, container, listener);
        }
    }

    // 隐藏banner广告
    public void ad_hideBanner(String sceneId)
    {
        // Hiding skips the cache and goes straight to the banner wrapper by scene id.
        ADTool.getADTool().getManager().getBannerWrapper().hideBanner(sceneId);
    }

    // 预加载banner广告
    public void ad_preLoadBanner(Activity activity, String sceneId, ADSize adSize, PreLoadADListener listener)
    {
        // Preload uses the same lookup against the 1001 bucket, but on a miss it passes adPreType
        // 2001, which requestADFromServer routes to preLoadBannerAD instead of loadBanner.
        if (adConfigDatas != null && !adConfigDatas.isEmpty())
        {
            Map<String, ADConfigData> map = adConfigDatas.get(String.valueOf(1001));
            if (map != null)
            {
                ADConfigData adConfigData = map.get(sceneId);
                if (adConfigData != null && adConfigData.getData() != null)
                {
                    ADTool.getADTool().setLocalConfig(adConfigData.getData());
                    ADTool.getADTool().getManager().getBannerWrapper().preLoadBannerAD(sceneId, adSize, activity, listener);
                }
                else
                {
                    initADConfigs();
                    // For example, a preload of scene s1 with no cached entry calls
                    // requestADFromServer with adType 1001, adPreType 2001, adSize set and
                    // container null. On code 0 the callback runs case 2001 and, since container
                    // is null, calls preLoadBannerAD(s1, adSize, ...).
                    requestADFromServer(activity, pid, sceneId, 1001, 2001, adSize, null, listener);
                }
            }
            else
            {
                initADConfigs();
                requestADFromServer(activity, pid, sceneId, 1001, 2001, adSize, null, listener);
            }
        }
        else
        {
            initADConfigs();
            requestADFromServer(activity, pid, sceneId, 1001, 2001, adSize, null, listener);
        }
    }

    // 预加载banner广告
    public void ad_preLoadBanner(Activity activity, String sceneId, ViewGroup container, PreLoadADListener listener)
    {
        // In this container variant the fallback passes the container and a null adSize, so case
        // 2001 takes the container branch.
        if (adConfigDatas != null && !adConfigDatas.isEmpty())
        {
            Map<String, ADConfigData> map = adConfigDatas.get(String.valueOf(1001));
            if (map != null)
            {
                ADConfigData adConfigData = map.get(sceneId);
                if (adConfigData != null && adConfigData.getData() != null)
                {
                    ADTool.getADTool().setLocalConfig(adConfigData.getData());
                    ADTool.getADTool().getManager().getBannerWrapper().preLoadBannerAD(sceneId, container, activity, listener);
                }
                else
                {
                    initADConfigs();
                    requestADFromServer(activity, pid, sceneId, 1001, 2001, null, container, listener);
                }
            }
            else
            {
                initADConfigs();
                requestADFromServer(activity, pid, sceneId, 1001, 2001, null, container, listener);
            }
        }
        else
        {
            initADConfigs();
            requestADFromServer(activity, pid, sceneId, 1001, 2001, null, container, listener);
        }
    }

    // 展示原生广告
    public void ad_showNativeExpress(Activity activity, ADSize adSize, String sceneId, NativeExpressListener listener)
    {
        // Native express uses the 1005 bucket; its server path always calls the adSize overload
        // because case 1005 has no container branch.
        if (adConfigDatas != null && !adConfigDatas.isEmpty())
        {
            Map<String, ADConfigData> map = adConfigDatas.get(String.valueOf(1005));
            if (map != null)
            {
                ADConfigData adConfigData = map.get(sceneId);
                if (adConfigData != null && adConfigData.getData() != null)
                {
                    ADTool.getADTool().setLocalConfig(adConfigData.getData());
                    ADTool.getADTool().getManager().getNativeExpressWrapper()
                            .loadNativeExpress(activity, adSize, sceneId, listener);
                }
                else
                {
                    initADConfigs();
                    requestADFromServer(activity, pid, sceneId, 1005, 0, adSize, null, listener);
                }
            }
            else
            {
                initADConfigs();
                requestADFromServer(activity, pid, sceneId, 1005, 0, adSize, null, listener);
            }
        }
        else
        {
            initADConfigs();
            requestADFromServer(activity, pid, sceneId, 1005, 0, adSize, null, listener);
        }
    }

    // 隐藏原生广告
    public void ad_hideNativeExpress(String sceneId)
    {
        // Hides by scene id without touching the cache.
        ADTool.getADTool().getManager().getNativeExpressWrapper().hideNativeExpress(sceneId);
    }

    // 预加载原生广告
    public void ad_preLoadNativeExpress(Activity activity, String sceneId, ADSize adSize, PreLoadADListener listener)
    {
        // A miss passes adPreType 2005, which is routed to preLoadNativeExpress with the same
        // adSize.
        if (adConfigDatas != null && !adConfigDatas.isEmpty())
        {
            Map<String, ADConfigData> map = adConfigDatas.get(String.valueOf(1005));
            if (map != null)
            {
                ADConfigData adConfigData = map.get(sceneId);
                if (adConfigData != null && adConfigData.getData() != null)
                {
                    ADTool.getADTool().setLocalConfig(adConfigData.getData());
                    ADTool.getADTool().getManager().getNativeExpressWrapper()
                            .preLoadNativeExpress(activity, adSize, sceneId, listener);
                }
                else
                {
                    initADConfigs();
                    requestADFromServer(activity, pid, sceneId, 1005, 2005, adSize, null, listener);
                }
            }
            else
            {
                initADConfigs();
                requestADFromServer(activity, pid, sceneId, 1005, 2005, adSize, null, listener);
            }
        }
        else
        {
            initADConfigs();
            requestADFromServer(activity, pid, sceneId, 1005, 2005, adSize, null, listener);
        }
    }

    // 展示插屏广告
    public void ad_showInteractionExpress(Activity activity, String sceneId, InteractionExpressListener listener)
    {
        // Interaction express reads the 1002 bucket and needs neither a size nor a container, so
        // both are null on the fallback.
        if (adConfigDatas != null && !adConfigDatas.isEmpty())
        {
            Map<String, ADConfigData> map = adConfigDatas.get(String.valueOf(1002));
            if (map != null)
            {
                ADConfigData adConfigData = map.get(sceneId);
                if (adConfigData != null && adConfigData.getData() != null)
                {
                    ADTool.getADTool().setLocalConfig(adConfigData.getData());
                    ADTool.getADTool().getManager().getInteractionExpressWrapper()
                            .loadInteractionExpress(activity, sceneId, listener);
                }
                else
                {
                    initADConfigs();
                    requestADFromServer(activity, pid, sceneId, 1002, 0, null, null, listener);
                }
            }
            else
            {
                initADConfigs();
                requestADFromServer(activity, pid, sceneId, 1002, 0, null, null, listener);
            }
        }
        else
        {
            initADConfigs();
            requestADFromServer(activity, pid, sceneId, 1002, 0, null, null, listener);
        }
    }

    // 预加载插屏广告
    public void ad_preLoadInteractionExpress(Activity activity, String sceneId, PreLoadADListener listener)
    {
        // On a miss, adPreType 2002 sends the server path to preLoadInteractionExpressAD.
        if (adConfigDatas != null && !adConfigDatas.isEmpty())
        {
            Map<String, ADConfigData> map = adConfigDatas.get(String.valueOf(1002));
            if (map != null)
            {
                ADConfigData adConfigData = map.get(sceneId);
                if (adConfigData != null && adConfigData.getData() != null)
                {
                    ADTool.getADTool().setLocalConfig(adConfigData.getData());
                    ADTool.getADTool().getManager().getInteractionExpressWrapper()
                            .preLoadInteractionExpressAD(activity, sceneId, listener);
                }
                else
                {
                    initADConfigs();
                    requestADFromServer(activity, pid, sceneId, 1002, 2002, null, null, listener);
                }
            }
            else
            {
                initADConfigs();
                requestADFromServer(activity, pid, sceneId, 1002, 2002, null, null, listener);
            }
        }
        else
        {
            initADConfigs();
            requestADFromServer(activity, pid, sceneId, 1002, 2002, null, null, listener);
        }
    }

    // 展示开屏广告
    public void ad_showSplash(Activity activity, String sceneId, SplashListener listener)
    {
        // Splash reads the 1000 bucket; with no container the fallback passes null, so case 1000
        // uses the loadSplash overload without a container.
        if (adConfigDatas != null && !adConfigDatas.isEmpty())
        {
            Map<String, ADConfigData> map = adConfigDatas.get(String.valueOf(1000));
            if (map != null)
            {
                ADConfigData adConfigData = map.get(sceneId);
                if (adConfigData != null && adConfigData.getData() != null)
                {
                    ADTool.getADTool().setLocalConfig(adConfigData.getData());
                    ADTool.getADTool().getManager().getSplashWrapper().loadSplash(activity, sceneId, listener);
                }
                else
                {
                    initADConfigs();
                    requestADFromServer(activity, pid, sceneId, 1000, 0, null, null, listener);
                }
            }
            else
            {
                initADConfigs();
                requestADFromServer(activity, pid, sceneId, 1000, 0, null, null, listener);
            }
        }
        else
        {
            initADConfigs();
            requestADFromServer(activity, pid, sceneId, 1000, 0, null, null, listener);
        }
    }

    // 展示开屏广告
    public void ad_showSplash(Activity activity, ViewGroup container, String sceneId, SplashListener listener)
    {
        // The container given here is also passed through the fallback, so case 1000 calls the
        // container overload of loadSplash.
        if (adConfigDatas != null && !adConfigDatas.isEmpty())
        {
            Map<String, ADConfigData> map = adConfigDatas.get(String.valueOf(1000));
            if (map != null)
            {
                ADConfigData adConfigData = map.get(sceneId);
                if (adConfigData != null && adConfigData.getData() != null)
                {
                    ADTool.getADTool().setLocalConfig(adConfigData.getData());
                    ADTool.getADTool().getManager().getSplashWrapper().loadSplash(activity, container, sceneId, listener);
                }
                else
                {
                    initADConfigs();
                    requestADFromServer(activity, pid, sceneId, 1000, 0, null, container, listener);
                }
            }
            else
            {
                initADConfigs();
                requestADFromServer(activity, pid, sceneId, 1000, 0, null, container, listener);
            }
        }
        else
        {
            initADConfigs();
            requestADFromServer(activity, pid, sceneId, 1000, 0, null, container, listener);
        }
    }

    // 展示激励视频广告
    public void ad_showRewardVideo(Activity activity, String sceneId, RewardVideoListener listener)
    {
        // Reward video reads the 1003 bucket; a miss fetches with adPreType 0 and lands in case
        // 1003 of the inner switch.
        if (adConfigDatas != null && !adConfigDatas.isEmpty())
        {
            Map<String, ADConfigData> map = adConfigDatas.get(String.valueOf(1003));
            if (map != null)
            {
                ADConfigData adConfigData = map.get(sceneId);
                if (adConfigData != null && adConfigData.getData() != null)
                {
                    ADTool.getADTool().setLocalConfig(adConfigData.getData());
                    ADTool.getADTool().getManager().getRewardVideoWrapper().loadRewardVideo(activity, sceneId, listener);
                }
                else
                {
                    initADConfigs();
                    requestADFromServer(activity, pid, sceneId, 1003, 0, null, null, listener);
                }
            }
            else
            {
                initADConfigs();
                requestADFromServer(activity, pid, sceneId, 1003, 0, null, null, listener);
            }
        }
        else
        {
            initADConfigs();
            requestADFromServer(activity, pid, sceneId, 1003, 0, null, null, listener);
        }
    }

    // 预加载激励视频广告
    public void ad_preLoadRewardVideo(Activity activity, String sceneId, PreLoadADListener listener)
    {
        // A miss passes adPreType 2003, which the server path sends to preLoadRewardVideo.
        if (adConfigDatas != null && !adConfigDatas.isEmpty())
        {
            Map<String, ADConfigData> map = adConfigDatas.get(String.valueOf(1003));
            if (map != null)
            {
                ADConfigData adConfigData = map.get(sceneId);
                if (adConfigData != null && adConfigData.getData() != null)
                {
                    ADTool.getADTool().setLocalConfig(adConfigData.getData());
                    ADTool.getADTool().getManager().getRewardVideoWrapper().preLoadRewardVideo(activity, sceneId, listener);
                }
                else
                {
                    initADConfigs();
                    requestADFromServer(activity, pid, sceneId, 1003, 2003, null, null, listener);
                }
            }
            else
            {
                initADConfigs();
                requestADFromServer(activity, pid, sceneId, 1003, 2003, null, null, listener);
            }
        }
        else
        {
            initADConfigs();
            requestADFromServer(activity, pid, sceneId, 1003, 2003, null, null, listener);
        }
    }

    // 展示全屏视频广告
    public void ad_showFullScreenVideo(Activity activity, String sceneId, FullScreenVideoListener listener)
    {
        // Full-screen video reads the 1004 bucket; a miss lands in case 1004 of the inner switch.
        if (adConfigDatas != null && !adConfigDatas.isEmpty())
        {
            Map<String, ADConfigData> map = adConfigDatas.get(String.valueOf(1004));
            if (map != null)
            {
                ADConfigData adConfigData = map.get(sceneId);
                if (adConfigData != null && adConfigData.getData() != null)
                {
                    ADTool.getADTool().setLocalConfig(adConfigData.getData());
                    ADTool.getADTool().getManager().getFullScreenVideoWrapper()
                            .loadFullScreenVideo(activity, sceneId, listener);
                }
                else
                {
                    initADConfigs();
                    requestADFromServer(activity, pid, sceneId, 1004, 0, null, null, listener);
                }
            }
            else
            {
                initADConfigs();
                requestADFromServer(activity, pid, sceneId, 1004, 0, null, null, listener);
            }
        }
        else
        {
            initADConfigs();
            requestADFromServer(activity, pid, sceneId, 1004, 0, null, null, listener);
        }
    }

    // 预加载全屏视频广告
    public void ad_preLoadFullScreenVideo(Activity activity, String sceneId, PreLoadADListener listener)
    {
        // A miss passes adPreType 2004, which is routed to preLoadFullScreenVideo.
        if (adConfigDatas != null && !adConfigDatas.isEmpty())
        {
            Map<String, ADConfigData> map = adConfigDatas.get(String.valueOf(1004));
            if (map != null)
            {
                ADConfigData adConfigData = map.get(sceneId);
                if (adConfigData != null && adConfigData.getData() != null)
                {
                    ADTool.getADTool().setLocalConfig(adConfigData.getData());
                    ADTool.getADTool().getManager().getFullScreenVideoWrapper()
                            .preLoadFullScreenVideo(activity, sceneId, listener);
                }
                else
                {
                    initADConfigs();
                    requestADFromServer(activity, pid, sceneId, 1004, 2004, null, null, listener);
                }
            }
            else
            {
                initADConfigs();
                requestADFromServer(activity, pid, sceneId, 1004, 2004, null, null, listener);
            }
        }
        else
        {
            initADConfigs();
            requestADFromServer(activity, pid, sceneId, 1004, 2004, null, null, listener);
        }
    }

    // 从服务端获取广告数据后加载或预加载广告
    private void requestADFromServer(Activity activity, final String pid, final String sceneId, final int adType, final int adPreType, final ADSize adSize, final ViewGroup container, final BaseListener baseListener)
    {
        // Fetches the config for one scene and ad type, stores it as ADTool's local config, then
        // dispatches on adPreType and then adType to the wrapper call. Nothing is added to
        // adConfigDatas, so a cache hit on a later call depends on the full-list download having
        // merged this scene.
        LogUtils.d("从服务端获取广告数据");
        ADTool.getADTool().getADFromServer(pid, sceneId, adType, new BaseHttp.DataCallBack()
        {
            @Override
            public void requestSuccess(String response)
            {
                Map<String, String> map = JsonUtils.getKeyMap(response);
                LogUtils.d("数据端响应：" + map.toString());
                // As in the full download, a missing or non-numeric code makes parseInt throw
                // here, and the listener is not called.
                int code = Integer.parseInt(map.get("code"));
                if (code == 0)
                {
                    // The fetched data becomes ADTool's local config before any of the wrapper
                    // calls below.
                    ADTool.getADTool().setLocalConfig(map.get("data"));

                    // adPreType 0 from a show method falls to default and is then handled by
                    // adType, while the values 2001 to 2005 select a preload call. Each listener
                    // cast holds only because every public method here pairs its listener type
                    // with these codes; a mismatched pairing would throw ClassCastException.
                    switch (adPreType)
                    {
                        // 非预加载：按广告类型直接加载
                        default:
                        {
                            // An adType other than the six listed matches no case, so nothing
                            // loads and the listener is never called.
                            switch (adType)
                            {
                                case 1000:
                                {
                                    // container is null from the size-based show methods and
                                    // non-null from the container ones, so it decides which
                                    // overload is used.
                                    if (container != null)
                                    {
                                        ADTool.getADTool().getManager().getSplashWrapper().loadSplash(activity, container, sceneId, (SplashListener) baseListener);
                                    }
                                    else
                                    {
                                        ADTool.getADTool().getManager().getSplashWrapper().loadSplash(activity, sceneId, (SplashListener) baseListener);
                                    }
                                }
                                break;
                                case 1001:
                                {
                                    if (container != null)
                                    {
                                        ADTool.getADTool().getManager().getBannerWrapper().loadBanner(activity, container, sceneId, (BannerListener) baseListener);
                                    }
                                    else
                                    {
                                        ADTool.getADTool().getManager().getBannerWrapper().loadBanner(activity, adSize, sceneId, (BannerListener) baseListener);
                                    }
                                }
                                break;
                                case 1005:
                                {
                                    // Native express always passes adSize here, which is null only
                                    // if the caller passed a null size.
                                    ADTool.getADTool().getManager().getNativeExpressWrapper()
                                            .loadNativeExpress(activity, adSize, sceneId, (NativeExpressListener) baseListener);
                                }
                                break;
                                case 1002:
                                {
                                    ADTool.getADTool().getManager().getInteractionExpressWrapper()
                                            .loadInteractionExpress(activity, sceneId, (InteractionExpressListener) baseListener);
                                }
                                break;
                                case 1003:
                                {
                                    ADTool.getADTool().getManager().getRewardVideoWrapper().loadRewardVideo(activity, sceneId, (RewardVideoListener) baseListener);
                                }
                                break;
                                case 1004:
                                {
                                    ADTool.getADTool().getManager().getFullScreenVideoWrapper()
                                            .loadFullScreenVideo(activity, sceneId, (FullScreenVideoListener) baseListener);
                                }
                                break;
                            }
                        }
                        break;
                        case 2001:
                        {
                            // This uses the same container test as the banner load, so the
                            // container preload overload is used only when a container was given.
                            if (container != null)
                            {
                                ADTool.getADTool().getManager().getBannerWrapper()
                                        .preLoadBannerAD(sceneId, container, activity, (PreLoadADListener) baseListener);
                            }
                            else
                            {
                                ADTool.getADTool().getManager().getBannerWrapper()
                                        .preLoadBannerAD(sceneId, adSize, activity, (PreLoadADListener) baseListener);
                            }
                        }
                        break;
                        case 2003:
                        {
                            ADTool.getADTool().getManager().getRewardVideoWrapper()
                                    .preLoadRewardVideo(activity, sceneId, (PreLoadADListener) baseListener);
                        }
                        break;
                        case 2005:
                        {
                            ADTool.getADTool().getManager().getNativeExpressWrapper()
                                    .preLoadNativeExpress(activity, adSize, sceneId, (PreLoadADListener) baseListener);
                        }
                        break;
                        case 2004:
                        {
                            ADTool.getADTool().getManager().getFullScreenVideoWrapper()
                                    .preLoadFullScreenVideo(activity, sceneId, (PreLoadADListener) baseListener);
                        }
                        break;
                        case 2002:
                        {
                            ADTool.getADTool().getManager().getInteractionExpressWrapper()
                                    .preLoadInteractionExpressAD(activity, sceneId, (PreLoadADListener) baseListener);
                        }
                        break;
                    }
                }
                else
                {
                    // A non-zero code is reported to the listener as error -10 with a fixed
                    // message. The listener may be null, so each error path checks it first.
                    LogUtils.e("从服务端获取广告数据=>加载广告数据出错：" + map.toString());
                    if (baseListener != null)
                    {
                        baseListener.onError(-10, "加载广告数据出错");
                    }
                }
            }

            @Override
            public void requestFailure(int code, String message)
            {
                // HTTP failures map to the same -10 code, so a listener cannot tell them apart
                // from a non-zero server code.
                LogUtils.e("从服务端获取广告数据=>加载广告数据出错：code：" + code + " | msg：" + message);
                if (baseListener != null)
                {
                    baseListener.onError(-10, "加载广告数据出错");
                }
            }

            @Override
            public void requestNoConnect(String host, String param, String message)
            {
                // Network loss also reports -10, but with a different message text.
                LogUtils.e("从服务端获取广告数据=>加载广告数据出现网络异常");
                if (baseListener != null)
                {
                    baseListener.onError(-10, "加载广告数据出现网络异常");
                }
            }
        });
    }

    /**
     * pid is set first because initADConfigs reads this.pid when it starts the download. Plugin
     * setup follows at once and does not wait for that download, which runs in the background.
     */
    @Override
    public void initAD(Application application)
    {
        this.pid = SDKConfigHelper.getInstance().getSDKConfigValue("pid");
        initADConfigs();
        initADPluginList(application);
    }

    /**
     * Every cache miss calls this, so repeated misses start repeated full downloads, each one
     * merging into the same map.
     */
    public void initADConfigs()
    {
        requestADConfigData(this.pid);
    }

    /**
     * Creates each class named by ADPluginsConfig through PluginFactory with the application and
     * calls its initAD. A null or empty list does nothing, and empty names and null results are
     * skipped.
     */
    public void initADPluginList(Application application)
    {
        // 初始化广告代理商
        List<String> adProxyPluginList = ADPluginsConfig.getAdProxyPluginList();
        if (adProxyPluginList != null && adProxyPluginList.size() > 0)
        {
            for (String className : adProxyPluginList)
            {
                if (!TextUtils.isEmpty(className))
                {
                    // The created object is cast to ADProxyBasePlugin, so a listed class of any
                    // other type throws ClassCastException here, and the plugins after it are not
                    // initialised.
                    ADProxyBasePlugin proxy = (ADProxyBasePlugin) PluginFactory.newPluginContext(className, application);
                    if (proxy != null)
                    {
                        proxy.initAD(application);
                    }
                }
            }
        }
    }
}
