/*
 * Loads a JSON object from the assets config file into a string map and answers key lookups from
 * it. Every getter goes through the synchronized getConfig, which parses the file on first use.
 * The Context comes from AppUtils, so AppUtils.setContext must have run before the first lookup.
 */
package com.synono.sdk.openapi.base.open.helper;

import android.content.Context;

import com.synono.sdk.openapi.base.open.utils.AppUtils;
import com.synono.sdk.openapi.base.open.utils.JsonUtils;
import com.synono.sdk.openapi.base.open.utils.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

/**
 * 读取 assets 中的SDK配置文件：pid、channel、后台地址 host、广告插件列表 ad_plugins
 */
public class SDKConfigHelper {
    public static final String CONFIG_FILE = "jy_sdk_config.json";

    /**
     * Volatile, so the double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    private static volatile SDKConfigHelper instance;
    private Map<String, String> config;

    public static SDKConfigHelper getInstance() {
        if (null == instance) {
            synchronized (SDKConfigHelper.class) {
                if (null == instance) {
                    instance = new SDKConfigHelper();
                }
            }
        }
        return instance;
    }

    /**
     * 配置项不存在时返回""
     */
    public String getSDKConfigValue(String key) {
        String value = getConfig().get(key);
        return null != value ? value : "";
    }

    public List<String> getSDKConfigList(String key) {
        // A missing key passes null to getList, which yields an empty list.
        return JsonUtils.getList(getConfig().get(key));
    }

    /**
     * 首次使用时读取，读取失败时下次再试
     */
    private synchronized Map<String, String> getConfig() {
        // An empty map counts as not loaded, so a missing Context or an unreadable file is retried
        // on the next lookup; a file whose JSON object really is empty is also re-read each time.
        if (null == config || config.isEmpty()) {
            config = JsonUtils.getKeyMap(readAsset(AppUtils.getContext()));
        }
        return config;
    }

    private String readAsset(Context context) {
        if (null == context) {
            LogUtils.e("读取SDK配置失败：Context为空");
            return "";
        }
        try (InputStream in = context.getAssets().open(CONFIG_FILE)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // All bytes are collected before decoding, so a multibyte UTF-8 character split across
            // two 1024-byte reads stays intact.
            return out.toString("UTF-8");
        } catch (Exception e) {
            LogUtils.e("读取SDK配置失败：" + e.getMessage());
        }
        return "";
    }
}
