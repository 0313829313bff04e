/*
 * Callback with no arguments and no result, which Run executes on the thread it chooses.
 */
package com.synono.sdk.openapi.base.open.handler;

/**
 * 可投递到主线程或后台线程执行的动作
 */
public interface Action {

    void call();
}
