/*
 * Adapts an RxJava Observer to a single onResult callback, so subclasses implement only onResult;
 * subscription and completion are ignored.
 */
package com.synono.sdk.openapi.base.open.http.network;

import io.reactivex.rxjava3.annotations.NonNull;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

/**
 * 把请求结果HttpResult交给onResult，流中的异常也作为失败结果交出
 */
public abstract class HttpResultObserver implements Observer<Object> {

    public abstract void onResult(HttpResult<Object> result);

    @Override
    public void onSubscribe(@NonNull Disposable d) {
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onNext(@NonNull Object o) {
        // Items that are not HttpResult are dropped without a callback, so onResult may never run
        // for such a stream.
        if (o instanceof HttpResult) {
            onResult((HttpResult<Object>) o);
        }
    }

    @Override
    public void onError(@NonNull Throwable e) {
        // The new result keeps code -1 and null data, so isSuccess is false, and msg holds the
        // exception message, which can be null.
        HttpResult<Object> result = new HttpResult<>();
        result.setMsg(e.getMessage());
        onResult(result);
    }

    @Override
    public void onComplete() {
    }
}
