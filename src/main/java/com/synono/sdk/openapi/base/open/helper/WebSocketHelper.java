/*
 * Eagerly created singleton with no state; close only writes a debug log line.
 */
package com.synono.sdk.openapi.base.open.helper;

import com.synono.sdk.openapi.base.open.utils.LogUtils;

/**
 * 长连接管理，账号状态清除时关闭
 */
public class WebSocketHelper {
    private static final WebSocketHelper instance = new WebSocketHelper();

    public static WebSocketHelper getInstance() {
        return instance;
    }

    public void close() {
        LogUtils.d("关闭WebSocket连接");
    }
}
