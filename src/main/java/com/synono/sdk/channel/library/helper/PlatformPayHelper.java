/*
 * Builds the request for a platform order by putting the configured pid and the game order's
 * fields into a form map, then posts it to the configured host's /pay/order path. The reply goes
 * to the listener: on success it receives the returned order_id plus the whole data map, and on
 * failure it receives the server code and message. If the listener is null, the request is still
 * sent and only the log records the outcome.
 */
package com.synono.sdk.channel.library.helper;

import com.synono.sdk.channel.library.listener.PlatformCreatePayOrderListener;
import com.synono.sdk.openapi.base.open.bean.PayOrderData;
import com.synono.sdk.openapi.base.open.helper.SDKConfigHelper;
import com.synono.sdk.openapi.base.open.http.api.BaseApiManager;
import com.synono.sdk.openapi.base.open.http.network.HttpResult;
import com.synono.sdk.openapi.base.open.http.network.HttpResultObserver;
import com.synono.sdk.openapi.base.open.utils.LogUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 平台下单：把游戏订单POST到后台 /pay/order，换取平台订单号，回调在主线程
 */
public class PlatformPayHelper {

    /**
     * @param order    游戏下单数据
     * @param extra    附加的请求参数，可为null
     * @param listener 下单结果监听
     */
    public static void createPlatformPayOrder(PayOrderData order, Map<String, String> extra, final PlatformCreatePayOrderListener listener) {
        // LinkedHashMap keeps insertion order, so the logged map lists the fields in the order
        // they are put here.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("pid", SDKConfigHelper.getInstance().getSDKConfigValue("pid"));
        params.put("order_id", order.getOrderId());
        params.put("price", String.valueOf(order.getPrice()));
        params.put("product_id", order.getProductId());
        params.put("product_name", order.getProductName());
        params.put("extra", order.getExtra());
        params.put("notify_url", order.getNotify_url());
        // Caller entries are added last, so a key equal to a standard field such as price or
        // order_id replaces the value set above.
        if (null != extra) {
            params.putAll(extra);
        }
        // The host value is used as is and the path is appended directly after it.
        String host = SDKConfigHelper.getInstance().getSDKConfigValue("host");
        LogUtils.d("创建平台订单：" + params);
        new BaseApiManager().createHttpPostObservable(host + "/pay/order", params, null, new HttpResultObserver() {
            @SuppressWarnings("unchecked")
            @Override
            public void onResult(HttpResult<Object> result) {
                if (result.isSuccess()) {
                    // The success payload is cast to a String map without checking. If order_id is
                    // absent, Map.get gives null and the listener receives a null order number
                    // alongside the map.
                    Map<String, String> data = (Map<String, String>) result.getData();
                    LogUtils.d("创建平台订单成功：" + data);
                    if (null != listener) {
                        listener.onCreatePayOrderSuccess(data.get("order_id"), data);
                    }
                } else {
                    LogUtils.e("创建平台订单失败：code：" + result.getCode() + " | msg：" + result.getMsg());
                    // A null listener is allowed on both branches; the result is then only logged.
                    if (null != listener) {
                        listener.onCreatePayOrderFailure(result.getCode(), result.getMsg());
                    }
                }
            }
        });
    }
}
