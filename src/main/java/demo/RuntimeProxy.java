/*
 * An engine runtime proxy that only keeps the Activity it was created with and adds no behaviour
 * of its own.
 */
package demo;

import android.app.Activity;

import layaair.game.IMarket.IPluginRuntimeProxy;

/**
 * 游戏引擎的运行时代理，保存宿主Activity
 */
public class RuntimeProxy implements IPluginRuntimeProxy {
    private final Activity mActivity;

    public RuntimeProxy(Activity activity) {
        mActivity = activity;
    }
}
