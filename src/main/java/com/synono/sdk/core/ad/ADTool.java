/*
 * Single entry point for the ad module. It owns one ADManager, passes the current scene's
 * ad_hub_platforms text to that manager's config wrapper, and issues GET requests for ad
 * configuration to the configured host. Wrappers such as ADBannerWrapper read that config wrapper
 * whenever they build a load, so setLocalConfig has to run before the loads that depend on it.
 */
package com.synono.sdk.core.ad;

import com.synono.sdk.core.ad.manager.ADManager;
import com.synono.sdk.openapi.base.open.helper.SDKConfigHelper;
import com.synono.sdk.openapi.base.open.http.BaseHttp;

import java.util.HashMap;
import java.util.Map;

/**
 * 广告工具：广告管理入口、当前场景的本地广告配置、后台广告配置请求
 */
public class ADTool {
    /**
     * Created eagerly when the class loads. Every caller shares this instance and therefore the
     * same ADManager with all its wrappers.
     */
    private static final ADTool adTool = new ADTool();
    private final ADManager mManager = new ADManager();

    public static ADTool getADTool() {
        return adTool;
    }

    public ADManager getManager() {
        return mManager;
    }

    /**
     * 设置当前场景的广告配置（ad_hub_platforms 文本），之后的加载都读取它，直到下次设置
     * @param adHubPlatforms 场景广告配置
     */
    public void setLocalConfig(String adHubPlatforms) {
        mManager.getConfigWrapper().setLocalConfig(adHubPlatforms);
    }

    /**
     * 获取全部广告配置列表，回调在主线程
     * @param pid 接入广告的 pid
     * @param callBack 请求回调
     */
    public void getADConfigListFromServer(String pid, BaseHttp.DataCallBack callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("pid", pid);
        // The result goes straight to callBack. No parsing or caching happens here.
        BaseHttp.get(getHost() + "/ad/config/list", params, null, callBack);
    }

    /**
     * 获取单个场景的广告配置，回调在主线程
     * @param pid 接入广告的 pid
     * @param sceneId 场景id
     * @param adType 广告类型
     * @param callBack 请求回调
     */
    public void getADFromServer(String pid, String sceneId, int adType, BaseHttp.DataCallBack callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("pid", pid);
        params.put("scene_id", sceneId);
        // The type is sent as decimal text. For example, the banner style 1001 used by
        // ADBannerWrapper becomes "1001".
        params.put("ad_type", String.valueOf(adType));
        BaseHttp.get(getHost() + "/ad/config", params, null, callBack);
    }

    /**
     * Read on every request, so a host changed in the SDK config takes effect on the next call.
     */
    private String getHost() {
        return SDKConfigHelper.getInstance().getSDKConfigValue("host");
    }
}
