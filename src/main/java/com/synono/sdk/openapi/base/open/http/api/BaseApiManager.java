/*
 * Sends GET and POST requests through BaseHttp and turns every outcome into a single HttpResult
 * that an RxJava observer receives. createHttpGetObservable and createHttpPostObservable wrap a
 * request in an Observable subscribed on the IO scheduler. The emit methods forward to
 * httpGetRequest or httpPostRequest, which register a BaseHttp.DataCallBack. Each callback path
 * (failure, no connection or success) builds an HttpResult, emits it with onNext and then
 * completes. Errors therefore reach the observer as result codes rather than through onError. On
 * success the JSON body is split into a key map whose code, data and msg entries fill the result.
 */
package com.synono.sdk.openapi.base.open.http.api;

import android.text.TextUtils;

import com.synono.sdk.openapi.base.open.http.BaseHttp;
import com.synono.sdk.openapi.base.open.http.network.HttpResult;
import com.synono.sdk.openapi.base.open.http.network.HttpResultObserver;
import com.synono.sdk.openapi.base.open.utils.JsonUtils;
import com.synono.sdk.openapi.base.open.utils.LogUtils;
import java.util.Map;

import io.reactivex.rxjava3.core.Emitter;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * 通讯管理中心
 */
public class BaseApiManager {

    /**
     * 取消请求
     */
    public void cancelHttpRequest(String url) {
        BaseHttp.cancel(url);
    }

    /**
     * 通过观察者模型get方式发送数据请求
     *
     * @param params      请求数据
     */
    public void createHttpGetObservable(final String url, final Map<String, String> params, final Map<String, String> headers, HttpResultObserver httpCallBack) {
        // Nothing is sent until subscribe runs the lambda on an IO thread. No observeOn is
        // applied, so httpCallBack receives results on whichever thread calls the emitter.
        Observable.create((ObservableOnSubscribe<Object>) emitter -> {
            emitGetRequest(url, params, headers, emitter);
        }).subscribeOn(Schedulers.io()).subscribe(httpCallBack);
    }

    /**
     * 通过观察者模型post方式发送数据请求
     *
     * @param params      请求数据
     */
    public void createHttpPostObservable(final String url, final Map<String, String> params, final Map<String, String> headers, HttpResultObserver httpCallBack) {
        // Same flow as the GET path, ending in BaseHttp.post.
        Observable.create((ObservableOnSubscribe<Object>) emitter -> {
            emitPostRequest(url, params, headers, emitter);
        }).subscribeOn(Schedulers.io()).subscribe(httpCallBack);
    }

    /**
     * 通过观察者模型GET方式发送数据请求
     *
     * @param emitter 观察者接口
     */
    private void emitGetRequest(String url, Map<String, String> params, Map<String, String> headers, ObservableEmitter<Object> emitter) throws Throwable {
        httpGetRequest(url, params, headers, emitter);
    }

    /**
     * 通过观察者模型POST方式发送数据请求
     *
     * @param emitter 观察者接口
     */
    private void emitPostRequest(String url, Map<String, String> params, Map<String, String> headers, ObservableEmitter<Object> emitter) throws Throwable {
        httpPostRequest(url, params, headers, emitter);
    }

    /**
     * GET方式发送请求
     *
     * @param emitter 观察者接口
     */
    public void httpGetRequest(String url, Map<String, String> params, Map<String, String> headers, final Emitter<Object> emitter) {
        // params may be null; only the log text changes, and the null map is still passed to
        // BaseHttp.
        if (params != null) {
            LogUtils.d("发送GET请求：" + params.toString());
        } else {
            LogUtils.d("发送GET请求：无请求参数");
        }
        // Each of the three callbacks below emits one result and then completes the emitter.
        BaseHttp.get(url, params, headers, new BaseHttp.DataCallBack() {
            @Override
            public void requestFailure(int errCode, String failMsg) {
                LogUtils.e("GET请求失败：" + errCode + " | " + failMsg);
                HttpResult<Object> result = new HttpResult<>();
                result.setCode(errCode);
                result.setMsg(failMsg);
                emitter.onNext(result);
                emitter.onComplete();
            }

            @Override
            public void requestNoConnect(String host, String param, String message) {
                LogUtils.e("GET请求网络错误");
                HttpResult<Object> result = new HttpResult<>();
                // A failed connection is reported as code 1001 with a fixed message; the host,
                // param and message that BaseHttp supplies are not used.
                result.setCode(1001);
                result.setMsg("网络连接失败");
                emitter.onNext(result);
                emitter.onComplete();
            }

            @Override
            public void requestSuccess(String data) {
                LogUtils.d("GET请求成功：" + data);
                HttpResult<Object> result = new HttpResult<>();
                // For a null or empty body, parsing is skipped and the emitted result holds only
                // the defaults of a new HttpResult.
                if (!TextUtils.isEmpty(data)) {
                    Map<String, String> dataMap = JsonUtils.getKeyMap(data);
                    // A missing or empty code leaves the result's default code in place. The key
                    // is removed from the map only when it parses as an int.
                    String codeStr = dataMap.get("code");
                    if (!TextUtils.isEmpty(codeStr)) {
                        try {
                            result.setCode(Integer.parseInt(codeStr));
                            dataMap.remove("code");
                        } catch (Exception e) {
                            LogUtils.e("GET请求解析code失败：" + e.getMessage());
                            // 1002 marks a body that could not be read. The message set here is
                            // replaced below only by a "msg" that the body carries.
                            result.setCode(1002);
                            result.setMsg("解析数据失败");
                        }
                    }
                    // Example: for the body {"code":"0","msg":"ok"}, which has no data key, the
                    // code parses to 0. If isSuccess accepts that code, it is replaced by 1002,
                    // while msg still becomes "ok".
                    if (!dataMap.containsKey("data") && result.isSuccess()) {
                        result.setCode(1002);
                    }
                    // The "data" value is parsed again as a nested JSON object into a key map.
                    // "msg" is copied from the body, when it has one, whatever the code is.
                    result.setData(JsonUtils.getKeyMap(dataMap.get("data")));
                    if (dataMap.containsKey("msg")) {
                        result.setMsg(dataMap.get("msg"));
                    }
                }
                emitter.onNext(result);
                emitter.onComplete();
            }
        });
    }

    /**
     * POST方式发送请求
     *
     * @param emitter 观察者接口
     */
    public void httpPostRequest(String url, Map<String, String> params, Map<String, String> headers, final Emitter<Object> emitter) {
        // Mirrors httpGetRequest step for step, using BaseHttp.post and POST in the log text.
        if (params != null) {
            LogUtils.d("发送POST请求：" + params.toString());
        } else {
            LogUtils.d("发送POST请求：无请求参数");
        }
        BaseHttp.post(url, params, headers, new BaseHttp.DataCallBack() {
            @Override
            public void requestFailure(int errCode, String failMsg) {
                LogUtils.e("POST请求失败：" + errCode + " | " + failMsg);
                HttpResult<Object> result = new HttpResult<>();
                result.setCode(errCode);
                result.setMsg(failMsg);
                emitter.onNext(result);
                emitter.onComplete();
            }

            @Override
            public void requestNoConnect(String host, String param, String message) {
                LogUtils.e("POST请求网络错误");
                HttpResult<Object> result = new HttpResult<>();
                result.setCode(1001);
                result.setMsg("网络连接失败");
                emitter.onNext(result);
                emitter.onComplete();
            }

            @Override
            public void requestSuccess(String data) {
                LogUtils.d("POST请求成功：" + data);
                HttpResult<Object> result = new HttpResult<>();
                if (!TextUtils.isEmpty(data)) {
                    Map<String, String> dataMap = JsonUtils.getKeyMap(data);
                    String codeStr = dataMap.get("code");
                    if (!TextUtils.isEmpty(codeStr)) {
                        try {
                            result.setCode(Integer.parseInt(codeStr));
                            dataMap.remove("code");
                        } catch (Exception e) {
                            LogUtils.e("POST请求解析code失败：" + e.getMessage());
                            // As on the GET path, an unparsable code becomes 1002 and the raw code
                            // entry stays in the map.
                            result.setCode(1002);
                            result.setMsg("解析数据失败");
                        }
                    }
                    if (!dataMap.containsKey("data") && result.isSuccess()) {
                        result.setCode(1002);
                    }
                    // When the body has no data key, null is passed to getKeyMap.
                    result.setData(JsonUtils.getKeyMap(dataMap.get("data")));
                    if (dataMap.containsKey("msg")) {
                        result.setMsg(dataMap.get("msg"));
                    }
                }
                emitter.onNext(result);
                emitter.onComplete();
            }
        });
    }
}
