/*
 * Runs the game: onCreate makes the window fullscreen and immersive, builds the game engine plugin
 * around a runtime proxy, puts its view into the layout, then starts the JYSDK, registers a global
 * result listener and requests a splash ad. Most lifecycle callbacks are forwarded to the JYSDK
 * singleton. Pause and resume also reach the engine once isLoad is set, and they notify the script
 * side through ExportJavaFunction. A separate network-and-update path runs when the settings
 * screen returns with AR_CHECK_UPDATE: it reloads config, checks connectivity, and then reopens
 * the settings dialog, starts the engine, or finishes the activity.
 */
package demo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.synono.sdk.openapi.JYSDK;
import com.synono.sdk.openapi.base.open.bean.PayInfo;
import com.synono.sdk.openapi.base.open.listener.SDKGlobalListener;
import com.ks.zwtfzjs.R;

import java.io.InputStream;

import layaair.autoupdateversion.AutoUpdateAPK;
import layaair.game.IMarket.IPlugin;
import layaair.game.IMarket.IPluginRuntimeProxy;
import layaair.game.Market.GameEngine;
import layaair.game.browser.ExportJavaFunction;
import layaair.game.config.config;

public class MainActivity extends Activity {

    /**
     * Request code passed when opening the network settings screen; onActivityResult matches on it
     * to rerun the update check on return.
     */
    public static final int AR_CHECK_UPDATE = 1;
    /**
     * mPlugin and mProxy are assigned only in initEngine, so mPlugin stays null until then, which
     * is why the lifecycle methods test isLoad before using it.
     */
    private IPlugin mPlugin = null;
    private IPluginRuntimeProxy mProxy = null;

    /**
     * Static views looked up from layout_main in initEngine; they are null until it runs and are
     * replaced each time it runs again.
     */
    public static FrameLayout game_container;
    public static FrameLayout banner_container;
    public static ImageView game_bg;

    /**
     * Set true at the end of initEngine; onPause, onResume and onDestroy touch mPlugin only once
     * it is true.
     */
    boolean isLoad = false;
    boolean isExit = false;

    private static final int PHOTO_PERMISS = 100;

    private static String TAG = "JYSDKProxy";

    /**
     * Wall-clock milliseconds taken in onPause and sent to the script side by onResume; it is 0 on
     * the first resume, which comes before any pause.
     */
    private long outTime;

    /**
     * Replaced on each call to setSystemUiVisibility; the visibility listener posts through
     * whichever handler was set last.
     */
    private static Handler sHandler;

    /**
     * Reapplies the immersive flags; from KitKat IMMERSIVE_STICKY is included so the bars hide
     * again after a swipe, while older releases only hide the navigation bar.
     */
    Runnable mHideRunnable = new Runnable() {
        public void run() {
            int flags;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            } else {
                flags = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            }

            getWindow().getDecorView().setSystemUiVisibility(flags);
        }
    };

    /**
     * Hides the system bars now and again after every visibility change, for example when the user
     * swipes them in; posting to the main looper keeps the decor change on the UI thread.
     */
    public void setSystemUiVisibility() {
        sHandler = new Handler(getMainLooper());
        sHandler.post(mHideRunnable);

        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                // Any change, including the bars being shown, posts the hide again, so the game
                // returns to fullscreen.
                sHandler.post(mHideRunnable);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before any content is set or the decor is installed,
        // and getDecorView installs it, so this has to come first.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        // Applies the immersive flags at once; setSystemUiVisibility below reapplies them through
        // mHideRunnable and keeps doing so on later changes.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        // From Android P the window may draw into the display cutout on short edges instead of
        // leaving that area blank.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setSystemUiVisibility();
        // The activity is handed to JSBridge before the engine is created.
        JSBridge.mMainActivity = this;

        // 开始游戏
        initEngine();

        // JYSDK：在Activity#onCreate中调用。
        JYSDK.getInstance().onCreate(this, savedInstanceState);
        // JYSDK：设置SDK的全局回调监听器。
        JYSDK.getInstance().setGlobalListener(sdkGlobalListener);
        // JYSDK：初始化。
        JYSDK.getInstance().initWithListener(this);
        // JYSDK：显示开屏广告。
        JYSDKProxy.showSplash("kaiping");//传入ID方式
        //JYSDK：是否开启log打印。true为开启，false为关闭。
        JYSDK.getInstance().setTestMode(false);
    }

    @Override
    protected void onStart() {
        super.onStart();
        JYSDK.getInstance().onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        JYSDK.getInstance().onRestart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        JYSDK.getInstance().onStop(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        JYSDK.getInstance().onNewIntent(this, intent);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        JYSDK.getInstance().onSaveInstanceState(this, outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        JYSDK.getInstance().onRestoreInstanceState(this, savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        JYSDK.getInstance().onConfigurationChanged(this, newConfig);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        JYSDK.getInstance().onWindowFocusChanged(this, hasFocus);
    }

    @Override
    public void onBackPressed() {
        // JYSDK：返回键交由SDK处理。
        JYSDK.getInstance().handleBackPress(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        JYSDK.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * Builds the engine and mounts its view: the proxy and options are set before
     * game_plugin_init, and the view is fetched after it. setContentView replaces any earlier
     * layout, so a second call, as the update path makes on success, builds a new engine and
     * re-reads the container fields from a fresh layout_main.
     */
    public void initEngine() {
        mProxy = new RuntimeProxy(this);
        mPlugin = new GameEngine(this);
        mPlugin.game_plugin_set_runtime_proxy(mProxy);
        mPlugin.game_plugin_set_option("localize", "true");
        String strUrl = "http://stand.alone.version/";
        strUrl += "index.js";
        mPlugin.game_plugin_set_option("gameUrl", strUrl);
        mPlugin.game_plugin_init(3);
        View gameView = mPlugin.game_plugin_get_view();
        setContentView(R.layout.layout_main);
        game_bg = findViewById(R.id.game_bg);
        game_container = findViewById(R.id.game_container);
        banner_container = findViewById(R.id.banner_container);
        // If layout_main has no game_container the engine view is not attached, yet isLoad is
        // still set to true.
        if (game_container != null) {
            game_container.addView(gameView);
        }
        isLoad = true;
    }

    /**
     * 判断网络是否开启
     */
    public boolean isOpenNetwork(Context context) {
        // Returns true without checking when the config turns network checking off.
        if (!config.GetInstance().m_bCheckNetwork) return true;
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Needs an active network that is both available and connected; no active network counts
        // as offline.
        if (connManager.getActiveNetworkInfo() != null && connManager.getActiveNetworkInfo().isAvailable() && connManager.getActiveNetworkInfo().isConnected()) {
            return true;
        }
        return false;
    }

    /**
     * 弹出提示对话框
     */
    public void settingNetwork(final Context context, final int requestCode) {
        // Builds a modal dialog that ignores touches outside it: "Yes" opens wireless settings for
        // a result carrying requestCode, and "No" cancels the dialog and finishes the activity.
        // context must be an Activity, since both buttons cast it.
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("连接失败，请检查网络或与开发商联系").setMessage("是否对网络进行设置?");
        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    Intent intent;
                    // Above API 10 the public ACTION_WIRELESS_SETTINGS action is used; older
                    // releases target the settings app's WirelessSettings component directly.
                    if (Integer.valueOf(android.os.Build.VERSION.SDK) > Build.VERSION_CODES.GINGERBREAD_MR1) {
                        intent = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
                    } else {
                        intent = new Intent();
                        ComponentName comp = new ComponentName("com.android.settings", "com.android.settings.WirelessSettings");
                        intent.setComponent(comp);
                        intent.setAction("android.intent.action.VIEW");
                    }
                    ((Activity) context).startActivityForResult(intent, requestCode);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                ((Activity) context).finish();
            }
        });
        AlertDialog alert = builder.create();
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }

    /**
     * Offline, it only shows the settings dialog and the callback is not called on this pass;
     * returning from settings reruns the check through onActivityResult. When IsHandleUpdateAPK
     * (default "0" if missing) is not "0", the AutoUpdateAPK result is passed on; otherwise the
     * callback gets 1 straight away.
     */
    public void checkApkUpdate(final Context context, final ValueCallback<Integer> callback) {
        if (!isOpenNetwork(context)) {
            settingNetwork(context, AR_CHECK_UPDATE);
        } else {
            String strIsAutoUpdate = config.GetInstance().getProperty("IsHandleUpdateAPK", "0");
            if (!"0".equals(strIsAutoUpdate)) {
                Log.e("0", "==============Java流程 checkApkUpdate");
                AutoUpdateAPK autoUpdateAPK = new AutoUpdateAPK(context, new ValueCallback<Integer>() {
                    @Override
                    public void onReceiveValue(Integer value) {
                        Log.e("", ">>>>>>>>>>>>>>>>>>");
                        callback.onReceiveValue(value);
                    }
                });
            } else {
                Log.e("0", "==============Java流程 checkApkUpdate 不许要自己管理update");
                callback.onReceiveValue(1);
            }
        }
    }

    public void checkApkUpdate(final Context context) {
        // Loads assets/config.ini from the classpath into the config singleton so that
        // isOpenNetwork and the IsHandleUpdateAPK lookup read its values.
        InputStream inputStream = getClass().getResourceAsStream("/assets/config.ini");
        config.GetInstance().init(inputStream);
        checkApkUpdate(context, new ValueCallback<Integer>() {
            @Override
            public void onReceiveValue(Integer value) {
                // A value of 1 starts the engine; any other value finishes the activity.
                if (value == 1) {
                    initEngine();
                } else {
                    MainActivity.this.finish();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the SDK first; only AR_CHECK_UPDATE then starts the update check.
        JYSDK.getInstance().onActivityResult(this, requestCode, resultCode, data);
        switch (requestCode) {
            case AR_CHECK_UPDATE:
                checkApkUpdate(this);
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (isLoad) mPlugin.game_plugin_onPause();
        JYSDK.getInstance().onPause(this);
        Log.d(TAG, "JYSDKProxy========退出游戏");
        outTime = System.currentTimeMillis();
        // Tells the script side the game is hidden, with "true" as the argument.
        ExportJavaFunction.CallBackToJS(JYSDKProxy.class, "onCallHide", "true");
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isLoad) mPlugin.game_plugin_onResume();
        JYSDK.getInstance().onResume(this);
        Log.d(TAG, "JYSDKProxy========回来游戏");
        // onCallShow gets the last pause time as a decimal string, so a pause at 12345 ms arrives
        // as "12345".
        ExportJavaFunction.CallBackToJS(JYSDKProxy.class, "onCallShow", outTime + "");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // onDestroy runs on the UI thread, so runOnUiThread runs this at once and the engine is
        // destroyed before JYSDK.onDestroy is called.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isLoad) mPlugin.game_plugin_onDestory();
            }
        });
        JYSDK.getInstance().onDestroy(this);
    }


    // JYSDK：SDK的全局接口回调监听器。
    private SDKGlobalListener sdkGlobalListener = new SDKGlobalListener() {

        // Dispatches SDK results by code. Only init success reaches the script side, as ("init",
        // "true"); init failure schedules a retry, and login, logout and payment results are only
        // logged. error is read only for failure codes, and bean is cast to PayInfo only for
        // payment codes.
        @Override
        public void onResult(int code, Object bean, SDKGlobalListener.Error error) {
            switch (code) {
                case 1000:
                    // JYSDK：初始化结果：成功
                    Log.d(TAG, "JYSDKProxy========初始化成功");
                    ExportJavaFunction.CallBackToJS(JYSDKProxy.class, "init", "true");
                    break;
                case 1001:
                    // JYSDK：初始化结果：失败，3秒后重新初始化
                    getWindow().getDecorView().postDelayed(()->{
                        runOnUiThread(()->{
                            JYSDK.getInstance().initWithListener(MainActivity.this);
                        });
                    },3000);
                    break;

                case 2000:
                    // JYSDK：登录结果：成功
                    Log.d(TAG, "JYSDKProxy========登录成功");
                    break;
                case 2001:
                    // JYSDK：登录结果：失败
                    Log.e(TAG, String.format("登录失败：code：%s | msg：%s", error.getErrorCode(), error.getErrorMsg()));
                    break;
                case 2002:
                    // JYSDK：登录结果：取消
                    Log.i(TAG, "登录取消");
                    break;
                case 3000:
                    // JYSDK：注销结果：成功
                    Log.d(TAG, "注销成功");
                    break;
                case 3001:
                    // JYSDK：注销结果：失败
                    Log.e(TAG, String.format("注销失败：code：%s | msg：%s", error.getErrorCode(), error.getErrorMsg()));
                    break;

                case 4000:
                    // JYSDK：支付结果：成功，数据为PayInfo
                    Log.d(TAG, String.format("支付成功，支付信息：%s", ((PayInfo) bean).toString()));
                    break;
                case 4001:
                    // JYSDK：支付结果：失败，数据为PayInfo
                    Log.e(TAG, String.format("支付失败：code：%s | msg：%s | 支付信息：%s", error.getErrorCode(), error.getErrorMsg(), ((PayInfo) bean).toString()));
                    break;
                case 4002:
                    // JYSDK：支付结果：取消支付
                    Log.i(TAG, "支付取消");
                    break;
                case 4003:
                    // JYSDK：支付结果：支付弹窗消失
                    Log.i(TAG, "支付弹窗消失");
                    break;
                default:
                    break;
            }
        }
    };
}
