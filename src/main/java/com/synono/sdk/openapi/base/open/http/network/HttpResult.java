/*
 * Generic envelope holding code, msg and data, filled through setters; isSuccess reduces the
 * outcome to a single comparison.
 */
package com.synono.sdk.openapi.base.open.http.network;

/**
 * 后台响应：code 为 0 表示成功，没有 code 的响应视为失败
 */
public class HttpResult<T> {
    /**
     * -1 is the default, so a result whose code was never set, such as one built in
     * HttpResultObserver.onError, counts as a failure.
     */
    private int code = -1;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public boolean isSuccess() {
        return code == 0;
    }
}
