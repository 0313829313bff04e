/*
 * Declares what an SDK integration implements: initialization, the app's own splash, event
 * reporting and channel lookup. It also has hooks that forward each Application and Activity
 * lifecycle callback. Every method except getChannel returns void, so outcomes come back through
 * the listener arguments. The Activity hooks take the Activity explicitly, so one implementation
 * can serve any screen.
 */
package com.synono.sdk.openapi.base.open.proxy;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.synono.sdk.openapi.base.open.listener.AppSplashListener;
import com.synono.sdk.openapi.base.open.listener.BackPressedListener;
import com.synono.sdk.openapi.base.open.listener.InitListener;
import com.synono.sdk.openapi.base.open.listener.SubmitEventListener;

/**
 * 供实现类实现的接口
 */
public interface APIBaseProxy {

    /**
     * 初始化SDK
     *
     * @param activity 当前的 Activity
     * @param listener 初始化的回调监听
     */
    void init(Activity activity, InitListener listener);

    /**
     * 显示SDK使用方的启动页
     *
     * @param activity       当前的 Activity
     * @param splashType     启动页类型
     * @param splashListener 监听启动页是否完毕
     */
    void showAppSplash(Activity activity, int splashType, AppSplashListener splashListener);

    /**
     * SDK内部前端上报事件，则会通过此方法传递上报回来
     *
     * @param event    上报点击事件类型
     * @param data     上报的数据，在不同的点击事件下数据格式不一样，所以此处统一传递此字段做定制化处理
     * @param listener 上报后回调监听，通知 SDK 已经上报成功/失败，可根据回调做一些逻辑处理
     */
    void submitEvent(String event, Object data, SubmitEventListener listener);

    /**
     * 获取渠道标识符
     */
    String getChannel(Context context);

    /**
     * Named after the framework callback that runs before Application.onCreate, so it precedes
     * applicationOnCreate.
     */
    void attachBaseContext(Context base);

    void applicationOnCreate(Application app);

    void applicationOnLowMemory();

    /**
     * The level takes the values defined for ComponentCallbacks2.onTrimMemory.
     */
    void applicationOnTrimMemory(int level);

    void applicationOnConfigurationChanged(Configuration newConfig);

    void applicationOnTerminate();

    void onStart(Activity activity);

    void onRestart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onSaveInstanceState(Activity activity, Bundle outState);

    void onRestoreInstanceState(Activity activity, Bundle savedInstanceState);

    void onWindowFocusChanged(Activity activity, boolean hasFocus);

    void onConfigurationChanged(Activity activity, Configuration newConfig);

    void onNewIntent(Activity activity, Intent intent);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    /**
     * Declared last, but it mirrors the first Activity callback, before onStart.
     */
    void onCreate(Activity activity, Bundle savedInstanceState);

    /**
     * Hands over an AppSplashListener without an Activity or splash type, unlike showAppSplash.
     */
    void onAppSplashListener(AppSplashListener listener);

    /**
     * What should follow a back press is reported through BackPressedListener rather than a return
     * value.
     */
    void onBackPressed(Activity activity, BackPressedListener listener);

}
