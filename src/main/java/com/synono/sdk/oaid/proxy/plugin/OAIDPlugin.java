/*
 * Wraps the device OAID service: initOAID starts one request, and its callback fills the three
 * fields that the getters return.
 */
package com.synono.sdk.oaid.proxy.plugin;

import android.content.Context;

import com.device.oaid.OaidService;
import com.synono.sdk.openapi.base.open.proxy.OAIDBaseProxy;
import com.synono.sdk.openapi.base.open.utils.LogUtils;

/**
 * OAID插件：向设备的OAID服务请求一次，保存其结果。结果到达之前，isSupportOaid 为 false、
 * getOAID 为 ""、getErrorCode 为 0。由 PluginFactory 反射创建。
 */
public class OAIDPlugin implements OAIDBaseProxy {
    /**
     * These fields are volatile so that a getter on any thread sees the values the callback wrote.
     */
    private volatile boolean isSupportOaid = false;
    private volatile String oaid = "";
    private volatile int errorCode = 0;

    @Override
    public void initOAID(Context context) {
        if (null == context) {
            LogUtils.e("初始化OAID失败，上下文为空");
            return;
        }
        OaidService.request(context, (supported, id, code) -> {
            isSupportOaid = supported;
            // A null id is stored as an empty string, so getOAID never returns null. If initOAID
            // is called again, the later answer overwrites all three values.
            oaid = null != id ? id : "";
            errorCode = code;
            LogUtils.d(String.format("获取OAID结果：supported：%s | oaid：%s | code：%s", supported, oaid, code));
        });
    }

    @Override
    public boolean isSupportOaid() {
        return isSupportOaid;
    }

    @Override
    public String getOAID() {
        return oaid;
    }

    @Override
    public int getErrorCode() {
        return errorCode;
    }
}
