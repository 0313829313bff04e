package com.ec.union.ecu.pub;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;

import com.ec.union.ecu.spg.intface.IECQuitResultListener;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

/**
 * 桩代码（stand-in）：替代小K渠道SDK的入口 ECUnionSDK，仅按调用方（APIPlugin、UserBasePlugin）的用法编写。
 * <p>
 * 生命周期方法只记录日志；getChannelId 读取 attachBaseContext 所给 Context 的 assets/ecunion.properties
 * 中的 channel_id；quit 弹出确认退出对话框。每次调用都用 android.util.Log 记录，TAG 为 "ECUnionSDK"。
 */
public class ECUnionSDK {
    private static final String TAG = "ECUnionSDK";
    private static final String CONFIG_FILE = "ecunion.properties";

    private static Context sContext;

    public static void attachBaseContext(Context context) {
        Log.d(TAG, "attachBaseContext()");
        sContext = context;
    }

    public static void onApplicationCreate(Application application) {
        Log.d(TAG, "onApplicationCreate()");
    }

    public static void onApplicationTerminate(Application application) {
        Log.d(TAG, "onApplicationTerminate()");
    }

    public static void onApplicationConfigurationChanged(Application application, Configuration newConfig) {
        Log.d(TAG, "onApplicationConfigurationChanged(" + newConfig + ")");
    }

    public static void onApplicationLowMemory(Application application) {
        Log.d(TAG, "onApplicationLowMemory()");
    }

    public static void onMainActivityCreate(Activity activity) {
        Log.d(TAG, "onMainActivityCreate(" + nameOf(activity) + ")");
    }

    public static void onStart(Activity activity) {
        Log.d(TAG, "onStart(" + nameOf(activity) + ")");
    }

    public static void onRestart(Activity activity) {
        Log.d(TAG, "onRestart(" + nameOf(activity) + ")");
    }

    public static void onResume(Activity activity) {
        Log.d(TAG, "onResume(" + nameOf(activity) + ")");
    }

    public static void onPause(Activity activity) {
        Log.d(TAG, "onPause(" + nameOf(activity) + ")");
    }

    public static void onStop(Activity activity) {
        Log.d(TAG, "onStop(" + nameOf(activity) + ")");
    }

    public static void onDestroy(Activity activity) {
        Log.d(TAG, "onDestroy(" + nameOf(activity) + ")");
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult(" + nameOf(activity) + ", " + requestCode + ", " + resultCode + ")");
    }

    public static void onNewIntent(Activity activity, Intent intent) {
        Log.d(TAG, "onNewIntent(" + nameOf(activity) + ", " + intent + ")");
    }

    public static void onConfigurationChanged(Activity activity, Configuration newConfig) {
        Log.d(TAG, "onConfigurationChanged(" + nameOf(activity) + ")");
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        Log.d(TAG, "onRequestPermissionsResult(" + nameOf(activity) + ", " + requestCode + ", "
                + Arrays.toString(permissions) + ", " + Arrays.toString(grantResults) + ")");
    }

    /**
     * 渠道号：attachBaseContext 所给 Context 的 assets/ecunion.properties 中的 channel_id；
     * 未 attach、文件或键不存在时为 null。
     */
    public static String getChannelId() {
        String channelId = null;
        if (null != sContext) {
            try (InputStream in = sContext.getAssets().open(CONFIG_FILE)) {
                Properties properties = new Properties();
                properties.load(new InputStreamReader(in, StandardCharsets.UTF_8));
                channelId = properties.getProperty("channel_id");
            } catch (Exception e) {
                Log.w(TAG, "读取 " + CONFIG_FILE + " 失败：" + e);
            }
        }
        Log.d(TAG, "getChannelId() -> " + channelId);
        return channelId;
    }

    /**
     * 弹出确认退出对话框：“退出”回调 onQuit，“取消”回调 onCancel。对话框不可被返回键或点外部取消。
     */
    public static void quit(Activity activity, IECQuitResultListener listener) {
        Log.d(TAG, "quit(" + nameOf(activity) + ")");
        new AlertDialog.Builder(activity)
                .setMessage("确定退出游戏？")
                .setCancelable(false)
                .setPositiveButton("退出", (dialog, which) -> {
                    Log.d(TAG, "-> onQuit");
                    if (null != listener) {
                        listener.onQuit();
                    }
                })
                .setNegativeButton("取消", (dialog, which) -> {
                    Log.d(TAG, "-> onCancel");
                    if (null != listener) {
                        listener.onCancel();
                    }
                })
                .show();
    }

    /**
     * 记录上报的角色数据，按键排序输出，例如 reportUserGameInfoData({areaId=1, ...})。
     */
    public static void reportUserGameInfoData(Activity activity, Map<String, Object> data) {
        Log.d(TAG, "reportUserGameInfoData(" + (null != data ? new TreeMap<>(data) : null) + ")");
    }

    private static String nameOf(Activity activity) {
        return null != activity ? activity.getClass().getSimpleName() : "null";
    }
}
