/*
 * Holds one scene's ad settings: an ordered list of platform names, per-platform app ids and ad
 * ids, a size, a scene id and an enabled flag. Each setter returns the same instance, so calls can
 * be chained while building one config.
 */
package com.synono.sdk.core.ad.config;

import android.text.TextUtils;

import com.synono.sdk.openapi.base.open.bean.ADSize;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 *  广告参数设置
 */

public class ADConfig {

    /**
     * The platform order; setPlatformList replaces this list as a whole rather than editing it.
     */
    public List<String> sortList = new CopyOnWriteArrayList<>();
    public ADSize adSize;
    public boolean has;
    public String sceneId;

    public Hashtable<String, String> appIdMap = new Hashtable<>();

    public String getAppId(String adName) {
        return appIdMap.get(adName);
    }

    /**
     * Copies only entries whose key and value are both non-empty. A null map is ignored, and
     * existing entries with other keys are kept.
     */
    public ADConfig setAppId(Map<String, String> appId) {
        if (appId != null) {
            for (String key : appId.keySet()) {
                String appIdVal = appId.get(key);
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(appIdVal)) {
                    appIdMap.put(key, appId.get(key));
                }
            }
        }
        return this;
    }

    public Hashtable<String, String> adIdMap = new Hashtable<>();

    public String getAdId(String adName) {
        return adIdMap.get(adName);
    }

    /**
     * Filters entries the same way as setAppId, but a null map throws NullPointerException because
     * it is not checked.
     */
    public ADConfig setAdId(Map<String, String> adId) {
        for (String key : adId.keySet()) {
            String adIdVal = adId.get(key);
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(adIdVal)) {
                adIdMap.put(key, adId.get(key));
            }
        }
        return this;
    }

    public ADSize getAdSize() {
        return adSize;
    }

    public ADConfig setADSize(ADSize adSize) {
        this.adSize = adSize;
        return this;
    }

    public List<String> getSortList() {
        return sortList;
    }

    public int size() {
        return sortList.size();
    }

    public boolean hasAD() {
        return has;
    }

    public ADConfig setHasAD(boolean has) {
        this.has = has;
        return this;
    }

    public String getSceneId() {
        return this.sceneId;
    }

    public ADConfig setSceneId(String sceneId) {
        this.sceneId = sceneId;
        return this;
    }

    public ADConfig setPlatformList(List<String> platforms) {
        // A new list is created, so a list returned earlier by getSortList keeps the old
        // platforms. Null input leaves the list empty.
        sortList = new CopyOnWriteArrayList<>();
        if (null != platforms) {
            sortList.addAll(platforms);
        }
        return this;
    }
}
