/*
 * Implements APIBaseProxy by creating a channel plugin from a class name in attachBaseContext and
 * forwarding lifecycle and feature calls to it. Every forward is skipped when no plugin was
 * created. Initialization has two steps: init fetches app info from /app/info and stores it in
 * AppInfoHelper, then asks the plugin to init. Only the plugin's success marks this core
 * initialized. submitEvent talks to the backend directly, and splash callbacks go to both the
 * per-call listener and a standing one.
 */
package com.synono.sdk.openapi.union;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.synono.sdk.openapi.base.open.factory.PluginFactory;
import com.synono.sdk.openapi.base.open.helper.AppInfoHelper;
import com.synono.sdk.openapi.base.open.helper.SDKConfigHelper;
import com.synono.sdk.openapi.base.open.http.api.BaseApiManager;
import com.synono.sdk.openapi.base.open.http.network.HttpResult;
import com.synono.sdk.openapi.base.open.http.network.HttpResultObserver;
import com.synono.sdk.openapi.base.open.listener.AppSplashListener;
import com.synono.sdk.openapi.base.open.listener.BackPressedListener;
import com.synono.sdk.openapi.base.open.listener.InitListener;
import com.synono.sdk.openapi.base.open.listener.SubmitEventListener;
import com.synono.sdk.openapi.base.open.model.AppInfo;
import com.synono.sdk.openapi.base.open.proxy.APIBaseProxy;
import com.synono.sdk.openapi.base.open.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * SDK核心：创建渠道的APIPlugin并把每个APIBaseProxy调用交给它。初始化先从后台获取应用信息，
 * 再初始化渠道，结果通过 onInitSuccess / onInitFailure 回调。
 */
public class SdkCore implements APIBaseProxy {
    /**
     * Fully qualified class name handed to PluginFactory. The created object must implement
     * APIBaseProxy for the cast in attachBaseContext to succeed.
     */
    private static final String CHANNEL_API_PLUGIN = "com.synono.sdk.core.proxy.plugin.channel.APIPlugin";

    /**
     * Null until attachBaseContext creates the plugin. Every forwarding method checks it, so calls
     * made without a plugin are dropped.
     */
    private APIBaseProxy channelProxy;
    /**
     * Volatile because the channel's init callback writes it and readers on other threads must see
     * the change. The shown code never resets it to false.
     */
    private volatile boolean initialized = false;
    private AppSplashListener appSplashListener;

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * SDK配置中的渠道
     */
    public String readChannel(Context context) {
        // The context argument is unused and the value comes from the SDK config, whereas
        // getChannel asks the plugin.
        return SDKConfigHelper.getInstance().getSDKConfigValue("channel");
    }

    public AppInfo getAppInfo() {
        return AppInfoHelper.getInstance().getAppInfo();
    }

    @Override
    public void init(final Activity activity, final InitListener listener) {
        Map<String, String> params = new HashMap<>();
        // The app is identified to the backend by the configured pid.
        params.put("pid", SDKConfigHelper.getInstance().getSDKConfigValue("pid"));
        new BaseApiManager().createHttpGetObservable(getHost() + "/app/info", params, null, new HttpResultObserver() {
            @Override
            public void onResult(HttpResult<Object> result) {
                // On a failed response the channel is never initialized, and the caller gets the
                // backend's code and message.
                if (!result.isSuccess()) {
                    LogUtils.e("SDK初始化失败，获取应用信息出错：code：" + result.getCode() + " | msg：" + result.getMsg());
                    if (null != listener) {
                        listener.onInitFailure(result.getCode(), result.getMsg());
                    }
                    return;
                }
                Map<?, ?> data = (Map<?, ?>) result.getData();
                // A game_status of "1" becomes true in AppInfo. Any other value, or a missing one,
                // becomes false.
                AppInfoHelper.getInstance().setAppInfo(new AppInfo("1".equals(data.get("game_status"))));
                // Reached only after the app info is stored, so getAppInfo already returns it when
                // the channel starts.
                initChannel(activity, listener);
            }
        });
    }

    private void initChannel(Activity activity, final InitListener listener) {
        // A missing plugin, caused by a failed or absent attachBaseContext, is reported as code -1
        // with the same message that is logged.
        if (null == channelProxy) {
            String msg = "SDK初始化失败，渠道未完成初始化";
            LogUtils.e(msg);
            if (null != listener) {
                listener.onInitFailure(-1, msg);
            }
            return;
        }
        // Wraps the caller's listener so that success is recorded here before the caller hears of
        // it.
        channelProxy.init(activity, new InitListener() {
            @Override
            public void onInitSuccess() {
                initialized = true;
                if (null != listener) {
                    listener.onInitSuccess();
                }
            }

            @Override
            public void onInitFailure(int errorCode, String errorMsg) {
                // A failure leaves initialized false, and nothing here stops init from being
                // called again.
                if (null != listener) {
                    listener.onInitFailure(errorCode, errorMsg);
                }
            }
        });
    }

    /**
     * 事件上报到后台，结果通过 onEventResult 回调
     */
    @Override
    public void submitEvent(final String event, Object data, final SubmitEventListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("pid", SDKConfigHelper.getInstance().getSDKConfigValue("pid"));
        params.put("event", event);
        // String.valueOf turns a null payload into "null"; any other object is sent through its
        // toString.
        params.put("data", String.valueOf(data));
        new BaseApiManager().createHttpPostObservable(getHost() + "/event/submit", params, null, new HttpResultObserver() {
            @Override
            public void onResult(HttpResult<Object> result) {
                if (null != listener) {
                    // On success the error message is null; on failure it is the backend's
                    // message.
                    listener.onEventResult(event, result.isSuccess(), result.isSuccess() ? null : result.getMsg());
                }
            }
        });
    }

    /**
     * 本次调用的监听与 onAppSplashListener 设置的监听都会收到闪屏开始与结束
     */
    @Override
    public void showAppSplash(Activity activity, int splashType, final AppSplashListener splashListener) {
        // Without a plugin nothing is shown and neither listener is called.
        if (null != channelProxy) {
            channelProxy.showAppSplash(activity, splashType, new AppSplashListener() {
                @Override
                public void onSplashStart() {
                    // The caller's listener hears each event before the standing listener set
                    // through onAppSplashListener.
                    if (null != splashListener) {
                        splashListener.onSplashStart();
                    }
                    if (null != appSplashListener) {
                        appSplashListener.onSplashStart();
                    }
                }

                @Override
                public void onSplashEnd() {
                    if (null != splashListener) {
                        splashListener.onSplashEnd();
                    }
                    if (null != appSplashListener) {
                        appSplashListener.onSplashEnd();
                    }
                }
            });
        }
    }

    @Override
    public void onAppSplashListener(AppSplashListener listener) {
        // Stored even when no plugin exists, so later showAppSplash calls still reach it. The
        // plugin also receives the listener directly.
        appSplashListener = listener;
        if (null != channelProxy) {
            channelProxy.onAppSplashListener(listener);
        }
    }

    @Override
    public String getChannel(Context context) {
        // Returns an empty string when no plugin was created.
        if (null != channelProxy) {
            return channelProxy.getChannel(context);
        }
        return "";
    }

    /**
     * 渠道插件在这里创建，之后的调用都交给它
     */
    @Override
    public void attachBaseContext(Context base) {
        // This is the only place the plugin is created, so Application.attachBaseContext must
        // reach this method before any later forward can reach a plugin.
        channelProxy = (APIBaseProxy) PluginFactory.newPluginContext(CHANNEL_API_PLUGIN, base);
        if (null == channelProxy) {
            LogUtils.e("fail to new Plugin: " + CHANNEL_API_PLUGIN);
            return;
        }
        // The plugin receives the same base context it was created with.
        channelProxy.attachBaseContext(base);
    }

    /**
     * This and the Application and Activity callbacks below pass their arguments through
     * unchanged, and do nothing when no plugin exists.
     */
    @Override
    public void applicationOnCreate(Application app) {
        if (null != channelProxy) {
            channelProxy.applicationOnCreate(app);
        }
    }

    @Override
    public void applicationOnLowMemory() {
        if (null != channelProxy) {
            channelProxy.applicationOnLowMemory();
        }
    }

    @Override
    public void applicationOnTrimMemory(int level) {
        if (null != channelProxy) {
            channelProxy.applicationOnTrimMemory(level);
        }
    }

    @Override
    public void applicationOnConfigurationChanged(Configuration newConfig) {
        if (null != channelProxy) {
            channelProxy.applicationOnConfigurationChanged(newConfig);
        }
    }

    @Override
    public void applicationOnTerminate() {
        if (null != channelProxy) {
            channelProxy.applicationOnTerminate();
        }
    }

    @Override
    public void onStart(Activity activity) {
        if (null != channelProxy) {
            channelProxy.onStart(activity);
        }
    }

    @Override
    public void onRestart(Activity activity) {
        if (null != channelProxy) {
            channelProxy.onRestart(activity);
        }
    }

    @Override
    public void onResume(Activity activity) {
        if (null != channelProxy) {
            channelProxy.onResume(activity);
        }
    }

    @Override
    public void onPause(Activity activity) {
        if (null != channelProxy) {
            channelProxy.onPause(activity);
        }
    }

    @Override
    public void onStop(Activity activity) {
        if (null != channelProxy) {
            channelProxy.onStop(activity);
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        if (null != channelProxy) {
            channelProxy.onDestroy(activity);
        }
    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle outState) {
        if (null != channelProxy) {
            channelProxy.onSaveInstanceState(activity, outState);
        }
    }

    @Override
    public void onRestoreInstanceState(Activity activity, Bundle savedInstanceState) {
        if (null != channelProxy) {
            channelProxy.onRestoreInstanceState(activity, savedInstanceState);
        }
    }

    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        if (null != channelProxy) {
            channelProxy.onWindowFocusChanged(activity, hasFocus);
        }
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        if (null != channelProxy) {
            channelProxy.onConfigurationChanged(activity, newConfig);
        }
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        if (null != channelProxy) {
            channelProxy.onNewIntent(activity, intent);
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (null != channelProxy) {
            channelProxy.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (null != channelProxy) {
            channelProxy.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        if (null != channelProxy) {
            channelProxy.onCreate(activity, savedInstanceState);
        }
    }

    @Override
    public void onBackPressed(Activity activity, BackPressedListener listener) {
        if (null != channelProxy) {
            channelProxy.onBackPressed(activity, listener);
        } else if (null != listener) {
            listener.handleBackPressed(false);
        }
    }

    private String getHost() {
        // Read from config on every request, not cached.
        return SDKConfigHelper.getInstance().getSDKConfigValue("host");
    }
}
