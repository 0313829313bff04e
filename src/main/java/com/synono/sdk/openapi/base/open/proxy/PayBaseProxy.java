/*
 * Payment contract: initPay takes the Application, and pay takes an Activity, the game's order
 * data and a listener for the outcome.
 */
package com.synono.sdk.openapi.base.open.proxy;

import android.app.Activity;
import android.app.Application;

import com.synono.sdk.openapi.base.open.bean.PayOrderData;
import com.synono.sdk.openapi.base.open.listener.PayListener;

/**
 * 支付相关的接口
 */
public interface PayBaseProxy {

    void initPay(Application application);

    void pay(Activity activity, PayOrderData orderData, PayListener listener);
}
