package com.ec.union.ad.sdk.platform;

/**
 * 桩代码（stand-in）：替代小K广告SDK的广告错误对象（错误码 + 错误信息）。
 */
public class ECAdError {
    private final int code;
    private final String msg;

    public ECAdError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getErrorCode() {
        return code;
    }

    public String getErrorMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return "ECAdError{code=" + code + ", msg=" + msg + "}";
    }
}
