package com.synono.sdk.openapi.base.open.listener;

/**
 * 事件提交
 *
 */
public interface SubmitEventListener {

    /**
     * 事件result
     * @param event 事件
     * @param result true : 成功 , false : 失败
     * @param errMsg 错误信息
     */
    void onEventResult(String event, boolean result, Object errMsg);
}
