/*
 * Builds BI log records and posts each one to the configured host through BaseApiManager. Each
 * public send method fills a type-specific map and passes it to send, which lays it over the
 * common parameters prepared by init and then adds the record type. init should run first, because
 * until then commonParams is empty and records go out without pid or uuid. Outcomes are only
 * logged on failure, and nothing is returned to callers.
 */
package com.synono.sdk.openapi.base.open.helper;

import android.content.Context;
import android.text.TextUtils;

import com.synono.sdk.openapi.base.open.bean.JYGameInfo;
import com.synono.sdk.openapi.base.open.http.api.BaseApiManager;
import com.synono.sdk.openapi.base.open.http.network.HttpResult;
import com.synono.sdk.openapi.base.open.http.network.HttpResultObserver;
import com.synono.sdk.openapi.base.open.utils.LogUtils;
import com.synono.sdk.openapi.base.open.utils.UUIDUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * BI日志上报：登录、支付、广告、事件、加载与游戏登录日志，统一POST到后台 /bi/log
 */
public class BISysHelper {
    private static final BISysHelper instance = new BISysHelper();
    /**
     * Filled by init and read by every send; it is copied for each record, so per-record values
     * never leak into later records.
     */
    private final Map<String, String> commonParams = new HashMap<>();

    public static BISysHelper getInstance() {
        return instance;
    }

    /**
     * 准备每条日志都携带的公共参数
     */
    public void init(Context context) {
        // getSDKConfigValue returns an empty string for a missing key, so pid is always present,
        // though it may be empty.
        commonParams.put("pid", SDKConfigHelper.getInstance().getSDKConfigValue("pid"));
        // Without a Context, uuid is left out of every record rather than sent as an empty value.
        if (null != context) {
            commonParams.put("uuid", UUIDUtils.getUUID(context));
        }
    }

    public void sendLoginLog(int status, int code, String msg) {
        Map<String, String> params = new HashMap<>();
        params.put("status", String.valueOf(status));
        params.put("code", String.valueOf(code));
        params.put("msg", msg);
        send("login", params);
    }

    public void sendPayLog(String payType, String orderId, String productName, int price, int count, int status, String msg) {
        Map<String, String> params = new HashMap<>();
        params.put("pay_type", payType);
        params.put("order_id", orderId);
        params.put("product_name", productName);
        params.put("price", String.valueOf(price));
        params.put("count", String.valueOf(count));
        params.put("status", String.valueOf(status));
        params.put("msg", msg);
        send("pay", params);
    }

    public void sendADLog(String sceneId, String appId, String adId, int adStyle, String platform, int action) {
        Map<String, String> params = new HashMap<>();
        params.put("scene_id", sceneId);
        params.put("app_id", appId);
        params.put("ad_id", adId);
        params.put("ad_style", String.valueOf(adStyle));
        params.put("platform", platform);
        params.put("action", String.valueOf(action));
        send("ad", params);
    }

    /**
     * Caller values are copied first, so the later event_id put always wins over a caller value
     * under the same key.
     */
    public void sendEventLog(String eventId, Map<String, String> values) {
        Map<String, String> params = new HashMap<>();
        if (null != values) {
            params.putAll(values);
        }
        params.put("event_id", eventId);
        send("event", params);
    }

    public void sendLoadingLog(String stage) {
        Map<String, String> params = new HashMap<>();
        params.put("stage", stage);
        send("loading", params);
    }

    public void sendGameLoginLog(JYGameInfo gameInfo) {
        // Null game info sends nothing at all, not even an empty record.
        if (null == gameInfo) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("user_id", gameInfo.getUser_id());
        params.put("user_name", gameInfo.getUser_name());
        params.put("user_level", String.valueOf(gameInfo.getUser_level()));
        params.put("user_create_time", String.valueOf(gameInfo.getUser_create_time()));
        params.put("server_id", gameInfo.getServer_id());
        params.put("server_name", gameInfo.getServer_name());
        params.put("role_id", gameInfo.getRole_id());
        params.put("role_name", gameInfo.getRole_name());
        params.put("role_level", String.valueOf(gameInfo.getRole_level()));
        params.put("role_create_time", String.valueOf(gameInfo.getRole_create_time()));
        params.put("vip_level", String.valueOf(gameInfo.getVip_level()));
        send("game_login", params);
    }

    private void send(final String type, Map<String, String> params) {
        // Because the body starts as a copy of the common map, a per-record key with the same
        // name, such as pid, replaces the common value.
        Map<String, String> body = new HashMap<>(commonParams);
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Null values become empty strings, so every key the caller set is still sent; for
            // example, sendLoginLog(1, 0, null) sends msg as "".
            body.put(entry.getKey(), null != entry.getValue() ? entry.getValue() : "");
        }
        // type is written last, so it overrides any "type" key that an event's values carried.
        body.put("type", type);
        // The host is read again on every send, and a record is dropped, not queued, when the host
        // is empty.
        String host = SDKConfigHelper.getInstance().getSDKConfigValue("host");
        if (TextUtils.isEmpty(host)) {
            LogUtils.e("BI日志未上报：未配置后台地址");
            return;
        }
        new BaseApiManager().createHttpPostObservable(host + "/bi/log", body, null, new HttpResultObserver() {
            @Override
            public void onResult(HttpResult<Object> result) {
                // Success means code 0; if the request stream errors, HttpResultObserver reports
                // the default code -1 here together with the exception message.
                if (!result.isSuccess()) {
                    LogUtils.e("BI日志上报失败：" + type + " | " + result.getCode() + " | " + result.getMsg());
                }
            }
        });
    }
}
