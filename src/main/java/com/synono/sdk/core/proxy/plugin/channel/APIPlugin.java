/*
 * Connects the host's application and activity callbacks to ECUnionSDK, mostly by running each
 * matching ECUnionSDK call on the activity's UI thread. A flag makes sure
 * ECUnionSDK.onMainActivityCreate runs only once, whether init or onCreate comes first. init
 * always reports success. The app splash is reported as started and ended at once, without
 * anything being shown. On back press the plugin asks ECUnionSDK to quit and tells the host that
 * it handled the key. Several callbacks are left empty.
 */
package com.synono.sdk.core.proxy.plugin.channel;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.ec.union.ecu.pub.ECUnionSDK;
import com.ec.union.ecu.spg.intface.IECQuitResultListener;
import com.synono.sdk.channel.library.helper.PlatformLogHelper;
import com.synono.sdk.core.proxy.plugin.base.APIBasePlugin;
import com.synono.sdk.openapi.base.open.helper.SDKConfigHelper;
import com.synono.sdk.openapi.base.open.listener.AppSplashListener;
import com.synono.sdk.openapi.base.open.listener.BackPressedListener;
import com.synono.sdk.openapi.base.open.listener.InitListener;
import com.synono.sdk.openapi.base.open.listener.SubmitEventListener;

public class APIPlugin extends APIBasePlugin {
    /**
     * Read and written only inside runOnUiThread lambdas, so it is touched on the UI thread; it is
     * per plugin instance.
     */
    private boolean isOnCreate = false;

    @Override
    public void showAppSplash(Activity activity, int type, AppSplashListener appSplashListener) {
        // No splash is shown; start and end are signalled back to back, so the caller continues at
        // once.
        if (null != appSplashListener) {
            appSplashListener.onSplashStart();
            appSplashListener.onSplashEnd();
        }
    }

    @Override
    public void onAppSplashListener(AppSplashListener appSplashListener) {

    }

    @Override
    public void init(Activity activity, InitListener initListener) {
        if (null != activity) {
            // runOnUiThread runs immediately on the UI thread and otherwise posts the lambda.
            // Because of that, onInitSuccess below can fire before onMainActivityCreate has run.
            activity.runOnUiThread(() -> {
                if (!isOnCreate) {
                    isOnCreate = true;
                    ECUnionSDK.onMainActivityCreate(activity);
                }
            });
        }
        // Success is reported even with a null activity, in which case
        // ECUnionSDK.onMainActivityCreate is not called here.
        if (null != initListener) {
            initListener.onInitSuccess();
        }
    }

    @Override
    public String getChannel(Context context) {
        String channelId = ECUnionSDK.getChannelId();
        // With channel key "abc" and channel id "123", the result is "abc_123"; a null or empty
        // channel id returns null.
        if (!TextUtils.isEmpty(channelId)) {
            String channelKey = SDKConfigHelper.getInstance().getSDKConfigValue("channel");
            return String.format("%s_%s", channelKey, channelId);
        }
        return null;
    }

    @Override
    public void submitEvent(String event, Object data, SubmitEventListener submitEventListener) {

    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // The log tag is set at attach time so that later PlatformLogHelper output carries it.
        PlatformLogHelper.setLogTag("XiaoK SDK");
    }

    @Override
    public void applicationOnCreate(Application application) {
        // super stores mApplication first, so that terminate, configuration and low-memory calls
        // later have the application to pass on; ECUnionSDK then gets attachBaseContext before
        // onApplicationCreate.
        super.applicationOnCreate(application);
        ECUnionSDK.attachBaseContext(application);
        ECUnionSDK.onApplicationCreate(application);
    }

    @Override
    public void applicationOnTerminate() {
        // Uses the application stored by applicationOnCreate.
        ECUnionSDK.onApplicationTerminate(mApplication);
    }

    @Override
    public void applicationOnTrimMemory(int level) {

    }

    @Override
    public void applicationOnConfigurationChanged(Configuration newConfig) {
        ECUnionSDK.onApplicationConfigurationChanged(mApplication, newConfig);
    }

    @Override
    public void applicationOnLowMemory() {
        ECUnionSDK.onApplicationLowMemory(mApplication);
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        if (null != activity) {
            activity.runOnUiThread(() -> {
                if (!isOnCreate) {
                    isOnCreate = true;
                    ECUnionSDK.onMainActivityCreate(activity);
                }
            });
        }
    }

    @Override
    public void onStart(Activity activity) {
        if (null != activity) {
            // Each activity lifecycle call is handed to the UI thread, so its ECUnionSDK
            // counterpart may run after this method returns.
            activity.runOnUiThread(() -> ECUnionSDK.onStart(activity));
        }
    }

    @Override
    public void onRestart(Activity activity) {
        if (null != activity) {
            activity.runOnUiThread(() -> ECUnionSDK.onRestart(activity));
        }
    }

    @Override
    public void onResume(Activity activity) {
        if (null != activity) {
            activity.runOnUiThread(() -> ECUnionSDK.onResume(activity));
        }
    }

    @Override
    public void onPause(Activity activity) {
        if (null != activity) {
            activity.runOnUiThread(() -> ECUnionSDK.onPause(activity));
        }
    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onRestoreInstanceState(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onStop(Activity activity) {
        if (null != activity) {
            activity.runOnUiThread(() -> ECUnionSDK.onStop(activity));
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        if (null != activity) {
            activity.runOnUiThread(() -> ECUnionSDK.onDestroy(activity));
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (null != activity) {
            activity.runOnUiThread(() -> ECUnionSDK.onActivityResult(activity, requestCode, resultCode, data));
        }
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        if (null != activity) {
            activity.runOnUiThread(() -> ECUnionSDK.onNewIntent(activity, intent));
        }
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        if (null != activity) {
            activity.runOnUiThread(() -> ECUnionSDK.onConfigurationChanged(activity, newConfig));
        }
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (null != activity) {
            activity.runOnUiThread(() -> ECUnionSDK.onRequestPermissionsResult(activity, requestCode, permissions, grantResults));
        }
    }

    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {

    }

    @Override
    public void onBackPressed(final Activity activity, BackPressedListener listener) {
        if (null != activity) {
            activity.runOnUiThread(() -> {
                // 退出游戏
                ECUnionSDK.quit(activity, new IECQuitResultListener() {
                    @Override
                    public void onQuit() {
                        // On confirmed quit the activity is finished and the process is ended, so
                        // nothing after this point in the app runs.
                        PlatformLogHelper.d("平台退出游戏");
                        activity.finish();
                        android.os.Process.killProcess(android.os.Process.myPid());
                        System.exit(0);
                    }

                    @Override
                    public void onCancel() {
                        // Cancel only logs and the game carries on; the host was already told that
                        // back was handled, so no default back action follows.
                        PlatformLogHelper.i("平台取消退出游戏");
                    }
                });

                // 通知主工程返回键已拦截
                if (null != listener) {
                    // Passing true tells the host not to run its own back handling.
                    listener.handleBackPressed(true);
                }
            });
        }
    }
}
