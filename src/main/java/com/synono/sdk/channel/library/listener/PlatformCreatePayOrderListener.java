/*
 * Callback pair for platform order creation. PlatformPayHelper calls the success method when the
 * server reports success and the failure method otherwise.
 */
package com.synono.sdk.channel.library.listener;

import java.util.Map;

/**
 * 创建平台订单监听
 */
public interface PlatformCreatePayOrderListener {

    /**
     * @param orderId              平台订单号
     * @param platformPayOrderData 后台返回的订单数据
     */
    void onCreatePayOrderSuccess(String orderId, Map<String, String> platformPayOrderData);

    /**
     * Receives the code and message of the server result unchanged.
     */
    void onCreatePayOrderFailure(int errorCode, String errorContent);
}
