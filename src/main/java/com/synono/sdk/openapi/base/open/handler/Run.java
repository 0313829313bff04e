/*
 * Moves Action callbacks to the main thread or to a shared background pool; a null action is
 * dropped silently on both paths.
 */
package com.synono.sdk.openapi.base.open.handler;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线程切换：onUiAsync 投递到主线程消息队列，onBackground 交给后台线程执行
 */
public class Run {

    /**
     * A cached pool reuses idle threads but has no upper bound, so concurrent background actions
     * each get their own thread.
     */
    private static final ExecutorService BACKGROUND = Executors.newCachedThreadPool();

    public static void onUiAsync(final Action action) {
        if (null != action) {
            new Handler(Looper.getMainLooper()).post(action::call);
        }
    }

    public static void onBackground(final Action action) {
        if (null != action) {
            BACKGROUND.execute(action::call);
        }
    }
}
