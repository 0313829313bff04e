/*
 * Posts text to the backend's /msg/check path with the configured pid and hands the verdict to a
 * MsgSecCheckListener as a MsgSec. The MsgSec holds the original text, the pass flag and any
 * returned words. Empty text fails at once with code -1 and no request. A failed response is
 * logged and passed on with the backend's code and message. The listener may be null, in which
 * case results are only logged.
 */
package com.synono.sdk.openapi.union;

import android.text.TextUtils;

import com.synono.sdk.openapi.base.open.bean.MsgSec;
import com.synono.sdk.openapi.base.open.helper.SDKConfigHelper;
import com.synono.sdk.openapi.base.open.http.api.BaseApiManager;
import com.synono.sdk.openapi.base.open.http.network.HttpResult;
import com.synono.sdk.openapi.base.open.http.network.HttpResultObserver;
import com.synono.sdk.openapi.base.open.listener.MsgSecCheckListener;
import com.synono.sdk.openapi.base.open.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 文字检测：内容POST到后台 /msg/check，结果回调在主线程
 */
public class MsgSecChecker {

    /**
     * 内容为空时立即回调 onFailure(-1, ...)，不发请求
     */
    public static void check(final String content, final MsgSecCheckListener listener) {
        if (TextUtils.isEmpty(content)) {
            LogUtils.e("文字检测失败：检测内容为空");
            if (null != listener) {
                listener.onFailure(-1, "检测内容为空");
            }
            return;
        }
        Map<String, String> params = new HashMap<>();
        // pid and host are both read from the SDK config on every call.
        params.put("pid", SDKConfigHelper.getInstance().getSDKConfigValue("pid"));
        params.put("content", content);
        String host = SDKConfigHelper.getInstance().getSDKConfigValue("host");
        // The path is appended directly to host with no separator handling.
        new BaseApiManager().createHttpPostObservable(host + "/msg/check", params, null, new HttpResultObserver() {
            @Override
            public void onResult(HttpResult<Object> result) {
                if (!result.isSuccess()) {
                    LogUtils.e("文字检测失败：code：" + result.getCode() + " | msg：" + result.getMsg());
                    if (null != listener) {
                        listener.onFailure(result.getCode(), result.getMsg());
                    }
                    return;
                }
                Map<?, ?> data = (Map<?, ?>) result.getData();
                // The text passes only when the value is the string "true". A missing key or any
                // other value counts as not passing.
                boolean pass = "true".equals(data.get("pass"));
                // words is taken as a String and may be null when the backend returns none.
                String words = (String) data.get("words");
                LogUtils.d("文字检测完成：pass：" + pass + " | words：" + words);
                if (null != listener) {
                    listener.onSuccess(new MsgSec(content, pass, words));
                }
            }
        });
    }
}
