/*
 * A static, process-wide slot for the main Activity; it is null until assigned.
 */
package demo;

import android.app.Activity;

/**
 * 游戏JS与Java的桥：JYSDKProxy 的调用都使用这里保存的主Activity
 */
public class JSBridge {
    public static Activity mMainActivity;
}
