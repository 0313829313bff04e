/*
 * Adds a "Connection: close" header to every request, replacing any existing value, so the peer
 * closes the connection after responding.
 */
package com.synono.sdk.openapi.base.open.http.interceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public class ConnectionInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request().newBuilder().header("Connection", "close").build());
    }
}
