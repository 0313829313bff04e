/*
 * Reads the stored config text afresh on every call, so a new value from setLocalConfig shows on
 * the next read and nothing is cached. hasAd and isStyle read top-level keys. getAppIdMap,
 * getAdIdMap and getADSort each walk the platforms array in order, parsing every entry into its
 * own key map.
 */
package com.synono.sdk.core.ad.wrapper;

import com.synono.sdk.openapi.base.open.utils.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 广告配置包装类：读取通过 ADTool.setLocalConfig 设置的当前场景配置
 * 格式：{"ad_type":1000,"status":1,"platforms":[{"platform":"xiaok","app_id":"...","ad_id":"..."}]}
 */
public class ADConfigWrapper {
    // 当前场景的 ad_hub_platforms 文本
    private String mLocalConfig;

    public void setLocalConfig(String adHubPlatforms) {
        mLocalConfig = adHubPlatforms;
    }

    /**
     * 广告开关，status 为 1 时开启
     */
    public boolean hasAd() {
        // The comparison is on strings, so only a value whose text is exactly "1" turns ads on,
        // and calling equals on the literal gives false rather than throwing when the key is
        // absent.
        return "1".equals(JsonUtils.getKeyMap(mLocalConfig).get("status"));
    }

    /**
     * 平台 -> app_id
     */
    public Map<String, String> getAppIdMap() {
        Map<String, String> appIdMap = new HashMap<>();
        for (String platform : getPlatforms()) {
            Map<String, String> map = JsonUtils.getKeyMap(platform);
            // HashMap keeps one value per key, so when a platform is listed twice the later
            // entry's app_id wins.
            appIdMap.put(map.get("platform"), map.get("app_id"));
        }
        return appIdMap;
    }

    /**
     * 平台 -> ad_id，广告类型不一致时为空
     * @param style 广告类型
     */
    public Map<String, String> getAdIdMap(int style) {
        Map<String, String> adIdMap = new HashMap<>();
        // The style is matched as text against ad_type. For example, 1004 matches only when
        // ad_type reads "1004". On a mismatch an empty map is returned, never null.
        if (isStyle(style)) {
            for (String platform : getPlatforms()) {
                Map<String, String> map = JsonUtils.getKeyMap(platform);
                adIdMap.put(map.get("platform"), map.get("ad_id"));
            }
        }
        return adIdMap;
    }

    /**
     * 按配置顺序的平台列表，广告类型不一致时为空
     * @param style 广告类型
     */
    public List<String> getADSort(int style) {
        List<String> sort = new ArrayList<>();
        if (isStyle(style)) {
            for (String platform : getPlatforms()) {
                // Duplicates stay in this list, unlike in the maps, so it can hold more entries
                // than getAppIdMap has keys.
                sort.add(JsonUtils.getKeyMap(platform).get("platform"));
            }
        }
        return sort;
    }

    private boolean isStyle(int style) {
        return String.valueOf(style).equals(JsonUtils.getKeyMap(mLocalConfig).get("ad_type"));
    }

    private List<String> getPlatforms() {
        // Each array element comes back as its own text, which the callers then parse again with
        // getKeyMap.
        return JsonUtils.getList(JsonUtils.getKeyMap(mLocalConfig).get("platforms"));
    }
}
