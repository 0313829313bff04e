/*
 * Sends form POST and query-string GET requests through one shared OkHttp client and reports each
 * outcome to a DataCallBack on the main thread. get and post build the request; enqueue adds the
 * headers and the url tag and registers the OkHttp callback. Every failure that yields no HTTP
 * status goes through noConnect. Non-2xx responses go to requestFailure, and 2xx responses go to
 * requestSuccess with the full body text.
 */
package com.synono.sdk.openapi.base.open.http;

import com.synono.sdk.openapi.base.open.handler.Run;
import com.synono.sdk.openapi.base.open.http.interceptor.ConnectionInterceptor;
import com.synono.sdk.openapi.base.open.http.interceptor.RetryOnConnectionFailureIntercepter;
import com.synono.sdk.openapi.base.open.utils.LogUtils;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 网络请求：异步发送，回调切回主线程。请求以url为tag，cancel(url)取消该url上的请求
 */
public class BaseHttp {

    /**
     * Each request ends in one of three calls: requestSuccess for 2xx, requestFailure for other
     * statuses, and requestNoConnect when no usable response arrived.
     */
    public interface DataCallBack {
        void requestFailure(int code, String message);

        void requestNoConnect(String host, String param, String message);

        void requestSuccess(String response);
    }

    /**
     * Shared by all requests so connections are reused, and cancel relies on this one dispatcher
     * seeing every call; the interceptors run in the order they are added.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .addInterceptor(new ConnectionInterceptor())
            .addInterceptor(new RetryOnConnectionFailureIntercepter())
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .build();

    public static OkHttpClient getClient() {
        return client;
    }

    public static void get(String url, Map<String, String> params, Map<String, String> headers, DataCallBack callBack) {
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (null == httpUrl) {
            // An unparsable url never reaches the network; it is reported through
            // requestNoConnect, delivered later on the main thread.
            noConnect(url, params, "请求地址无效", callBack);
            return;
        }
        HttpUrl.Builder urlBuilder = httpUrl.newBuilder();
        if (null != params) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Unlike post, null values are not replaced with empty strings here.
                urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        // The tag is the url exactly as passed in, without the added query parameters, so cancel
        // must be called with that same base string.
        enqueue(new Request.Builder().url(urlBuilder.build()), url, params, headers, callBack);
    }

    public static void post(String url, Map<String, String> params, Map<String, String> headers, DataCallBack callBack) {
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (null == httpUrl) {
            noConnect(url, params, "请求地址无效", callBack);
            return;
        }
        FormBody.Builder body = new FormBody.Builder();
        if (null != params) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // A null value is sent as an empty field, so a missing value still appears in the
                // form.
                body.add(entry.getKey(), null != entry.getValue() ? entry.getValue() : "");
            }
        }
        enqueue(new Request.Builder().url(httpUrl).post(body.build()), url, params, headers, callBack);
    }

    /**
     * Walks both waiting and executing calls. A cancelled call ends in onFailure, so its callback
     * receives requestNoConnect rather than nothing. url must not be null.
     */
    public static void cancel(String url) {
        for (Call call : client.dispatcher().queuedCalls()) {
            if (url.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : client.dispatcher().runningCalls()) {
            if (url.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    private static void enqueue(Request.Builder builder, final String url, final Map<String, String> params, Map<String, String> headers, final DataCallBack callBack) {
        if (null != headers) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                // header, not addHeader, so a name already set on the builder is overwritten
                // rather than duplicated.
                builder.header(entry.getKey(), entry.getValue());
            }
        }
        client.newCall(builder.tag(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Runs on an OkHttp worker thread; noConnect itself moves the callback to the main
                // thread.
                noConnect(url, params, e.getMessage(), callBack);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    final int code = response.code();
                    final String message = response.message();
                    // The body is read in full here, on the worker thread, because the finally
                    // block closes the response before the posted lambda runs.
                    final String body = null != response.body() ? response.body().string() : "";
                    Run.onUiAsync(() -> {
                        if (null == callBack) {
                            return;
                        }
                        // isSuccessful is true for codes 200 to 299; a 404 that carries a body
                        // still goes to requestFailure, and that body is discarded.
                        if (response.isSuccessful()) {
                            callBack.requestSuccess(body);
                        } else {
                            callBack.requestFailure(code, message);
                        }
                    });
                } catch (IOException e) {
                    // A failed body read is reported like a network failure, not as an HTTP error.
                    noConnect(url, params, e.getMessage(), callBack);
                } finally {
                    // Closing in finally frees the connection on both paths; the posted lambda
                    // reads only the response status, which stays readable after close.
                    response.close();
                }
            }
        });
    }

    private static void noConnect(final String url, final Map<String, String> params, final String message, final DataCallBack callBack) {
        // Logs at once on the calling thread, then delivers the callback on the main thread;
        // params are flattened with toString, for example to {a=1}, or to "" when null.
        LogUtils.e("网络请求失败：" + url + " | " + message);
        Run.onUiAsync(() -> {
            if (null != callBack) {
                callBack.requestNoConnect(url, null != params ? params.toString() : "", message);
            }
        });
    }
}
