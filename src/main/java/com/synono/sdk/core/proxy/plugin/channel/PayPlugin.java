/*
 * Starts a payment by calling the base pay method to record the order and build payInfo, then asks
 * PlatformPayHelper on the UI thread to create a platform order. Only failure is reported back,
 * through payListener.onPayFailure with the error code and text. The success callback is empty, so
 * the PayListener gets nothing on success from this class.
 */
package com.synono.sdk.core.proxy.plugin.channel;

import android.app.Activity;
import android.app.Application;

import com.synono.sdk.channel.library.helper.PlatformPayHelper;
import com.synono.sdk.channel.library.listener.PlatformCreatePayOrderListener;
import com.synono.sdk.core.proxy.plugin.base.PayBasePlugin;
import com.synono.sdk.openapi.base.open.bean.PayOrderData;
import com.synono.sdk.openapi.base.open.listener.PayListener;

import java.util.Map;

public class PayPlugin extends PayBasePlugin {

    @Override
    public void initPay(Application application) {

    }

    @Override
    public void pay(Activity activity, PayOrderData payOrderData, PayListener payListener) {
        // super runs first so that payInfo is built before the failure callback reads it.
        super.pay(activity, payOrderData, payListener);
        if (null != activity) {
            activity.runOnUiThread(() -> {
                // A null order skips order creation, and payListener is never called.
                if (null != payOrderData) {
                    PlatformPayHelper.createPlatformPayOrder(payOrderData, null, new PlatformCreatePayOrderListener() {

                        @Override
                        public void onCreatePayOrderSuccess(String orderId, Map<String, String> platformPayOrderData) {

                        }

                        @Override
                        public void onCreatePayOrderFailure(int errorCode, String errorContent) {
                            // 创建平台订单失败
                            if (null != payListener) {
                                // payInfo is read when the callback fires, so it reflects the most
                                // recent pay call with a non-null order.
                                payListener.onPayFailure(payInfo, errorCode, errorContent);
                            }
                        }
                    });
                }
            });
        }
    }
}
