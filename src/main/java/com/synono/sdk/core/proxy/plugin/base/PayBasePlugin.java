/*
 * Base pay handling that records the latest activity and order and builds a PayInfo from the
 * order's fields, which subclasses use when reporting results.
 */
package com.synono.sdk.core.proxy.plugin.base;

import android.app.Activity;

import com.synono.sdk.openapi.base.open.bean.PayInfo;
import com.synono.sdk.openapi.base.open.bean.PayOrderData;
import com.synono.sdk.openapi.base.open.listener.PayListener;
import com.synono.sdk.openapi.base.open.proxy.PayBaseProxy;

public abstract class PayBasePlugin implements PayBaseProxy {
    protected Activity activity;
    public PayInfo payInfo;
    protected PayOrderData payOrderData;

    @Override
    public void pay(Activity activity, PayOrderData payOrderData, PayListener payListener) {
        // A null argument leaves the earlier value in place, so these fields hold the last
        // non-null activity and order passed to any pay call.
        if (null != activity) {
            this.activity = activity;
        }
        if (null != payOrderData) {
            this.payOrderData = payOrderData;
            // payInfo is public and rebuilt on each call with a non-null order; it copies order
            // id, price, product id and name, extra and notify URL.
            payInfo = PayInfo.Builder.create().setOrderId(payOrderData.getOrderId())
                    .setPrice(payOrderData.getPrice())
                    .setProductId(payOrderData.getProductId())
                    .setProductName(payOrderData.getProductName())
                    .setExtra(payOrderData.getExtra())
                    .setNotify_url(payOrderData.getNotify_url()).build();
        }
    }
}
