/*
 * Payment outcomes; every callback receives the PayInfo, so the caller can match it to its order,
 * and closing the pay view has its own callback.
 */
package com.synono.sdk.openapi.base.open.listener;

import com.synono.sdk.openapi.base.open.bean.PayInfo;

/**
 * 支付监听
 */
public interface PayListener {

    void onPaySuccess(PayInfo payInfo);

    void onPayFailure(PayInfo payInfo, int errorCode, String errorMsg);

    void onPayCancel(PayInfo payInfo);

    void onPayViewDismiss(PayInfo payInfo);
}
