/*
 * Resends a request while the server answers 408, making up to maxRetryTime extra attempts (10 by
 * default), and returns the last response. Other status codes, and any IOException from proceed,
 * pass through unchanged.
 */
package com.synono.sdk.openapi.base.open.http.interceptor;

import java.io.IOException;
import java.net.HttpURLConnection;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class RetryOnConnectionFailureIntercepter implements Interceptor {

    public final int maxRetryTime;

    public RetryOnConnectionFailureIntercepter() {
        maxRetryTime = 10;
    }

    public RetryOnConnectionFailureIntercepter(int maxRetryTime) {
        if (maxRetryTime < 0) {
            throw new IllegalArgumentException("retry time too small.");
        }
        // Integer.MAX_VALUE is rejected. Zero is allowed and turns retrying off.
        if (maxRetryTime >= Integer.MAX_VALUE) {
            throw new IllegalArgumentException("retry time too large.");
        }
        this.maxRetryTime = maxRetryTime;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request=chain.request();
        Response response=chain.proceed(request);
        int retryTime=0;
        // 408 请求超时时重试
        while (response.code()==HttpURLConnection.HTTP_CLIENT_TIMEOUT){
            if (retryTime>=maxRetryTime){
                break;
            }else {
                retryTime++;
                // The previous response is closed before proceeding again, which releases its
                // body.
                response.close();
                response=chain.proceed(request);
            }
        }
        return response;
    }
}
