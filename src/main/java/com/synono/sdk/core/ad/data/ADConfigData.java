/*
 * Bean pairing a scene id with its cached config text. Both fields start null and change only
 * through their setters.
 */
package com.synono.sdk.core.ad.data;

/**
 * 缓存的单个场景广告配置，data 为该场景的 ad_hub_platforms 文本
 */
public class ADConfigData {
    private String sceneId;
    private String data;

    public String getSceneId() {
        return sceneId;
    }

    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
