/*
 * Acts as the common base of the SDK facade: it keeps the session state (user info, device and
 * game info, weak references to the application, context and current activity), turns each init,
 * login, logout and pay callback into a numeric notice, and routes all notices through onResult.
 * onResult updates the login state, closes the WebSocket when the session ends, sends login and
 * pay logs through BISysHelper and then forwards the notice, data and error to the client's global
 * listener. The lifecycle callbacks registered in applicationOnCreate clear the session when the
 * launcher activity is recreated or the tracked activity is destroyed. The floating access view is
 * swapped on the UI thread whenever onActivityChanged reports a new activity.
 */
package com.synono.sdk.openapi.union;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.synono.sdk.openapi.base.inner.view.floatview.AccessFloatView;
import com.synono.sdk.openapi.base.open.bean.DeviceInfo;
import com.synono.sdk.openapi.base.open.bean.JYGameInfo;
import com.synono.sdk.openapi.base.open.bean.PayInfo;
import com.synono.sdk.openapi.base.open.bean.UpgradeInfo;
import com.synono.sdk.openapi.base.open.bean.UserData;
import com.synono.sdk.openapi.base.open.handler.Run;
import com.synono.sdk.openapi.base.open.helper.BISysHelper;
import com.synono.sdk.openapi.base.open.helper.SDKConfigHelper;
import com.synono.sdk.openapi.base.open.helper.WebSocketHelper;
import com.synono.sdk.openapi.base.open.listener.InitListener;
import com.synono.sdk.openapi.base.open.listener.LoginListener;
import com.synono.sdk.openapi.base.open.listener.LogoutListener;
import com.synono.sdk.openapi.base.open.listener.MsgSecCheckListener;
import com.synono.sdk.openapi.base.open.listener.PayListener;
import com.synono.sdk.openapi.base.open.listener.SDKGlobalListener;
import com.synono.sdk.openapi.base.open.model.UserInfo;
import com.synono.sdk.openapi.base.open.proxy.ADBaseProxy;
import com.synono.sdk.openapi.base.open.proxy.APIBaseProxy;
import com.synono.sdk.openapi.base.open.proxy.AuthBaseProxy;
import com.synono.sdk.openapi.base.open.proxy.OAIDBaseProxy;
import com.synono.sdk.openapi.base.open.proxy.PayBaseProxy;
import com.synono.sdk.openapi.base.open.proxy.TrackerBaseProxy;
import com.synono.sdk.openapi.base.open.proxy.UserBaseProxy;
import com.synono.sdk.openapi.base.open.utils.AppUtils;
import com.synono.sdk.openapi.base.open.utils.LogUtils;
import com.synono.sdk.openapi.base.open.utils.UUIDUtils;

import java.lang.ref.WeakReference;

public abstract class SdkBaseProxy implements APIBaseProxy, ADBaseProxy, AuthBaseProxy, UserBaseProxy, PayBaseProxy, TrackerBaseProxy, OAIDBaseProxy, SDKGlobalListener, InitListener, LoginListener, LogoutListener, PayListener {

    public SdkCore apiProxy;
    public ADBaseProxy adProxy;
    public AuthBaseProxy authProxy;
    public UserBaseProxy userProxy;
    public PayBaseProxy payProxy;
    public TrackerBaseProxy trackerProxy;
    public OAIDBaseProxy oaidProxy;

    public SDKGlobalListener globalListener;

    public DeviceInfo deviceInfo;
    public JYGameInfo gameInfo;
    /**
     * Login session state; both are set from onLoginSuccess or from user data passed to onResult,
     * and both are set to null on login failure (2001), logout success (3000) and in the two
     * lifecycle cases handled in applicationOnCreate.
     */
    public UserInfo userInfo;
    public UserData userData;

    /**
     * Held weakly so the SDK does not keep these objects alive; each getter returns null before
     * its setter has run or once the referent is collected. Volatile so a reference set on one
     * thread is seen by readers on another.
     */
    public volatile WeakReference<Application> applicationRef = null;
    public volatile WeakReference<Context> contextRef = null;
    public volatile WeakReference<Activity> activityRef = null;

    public String pidValue = "";
    public String channelValue = "";
    public String extraValue = "";

    /**
     * onResult sets this back to false for each login outcome code (2000, 2001 and 2002), so a
     * login clears it however it ends.
     */
    public volatile boolean loginInProgress = false;

    /**
     * Created lazily on the UI thread by showFloatViewNow and set back to null by removeFloatView.
     */
    public AccessFloatView floatView;

    @Override
    public void applicationOnCreate(Application application) {
        applicationRef = new WeakReference<>(application);
        if (application != null) {
            application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    if (activity == null) {
                        return;
                    }
                    // 启动页被重新创建时清除登录数据
                    String appLauncherName = null;
                    PackageManager packageManager = activity.getPackageManager();
                    if (packageManager != null) {
                        Intent intent = packageManager.getLaunchIntentForPackage(activity.getPackageName());
                        if (intent != null) {
                            ComponentName componentName = intent.getComponent();
                            if (componentName != null) {
                                appLauncherName = componentName.getClassName();
                                String currentActivityName = activity.getClass().getName();
                                // A match means the app's entry screen was created again, so the
                                // previous session's user data and socket are discarded.
                                if (currentActivityName != null && currentActivityName.equals(appLauncherName)) {
                                    userInfo = null;
                                    userData = null;
                                    WebSocketHelper.getInstance().close();
                                }
                            }
                        }
                    }
                }

                @Override
                public void onActivityStarted(Activity activity) {

                }

                @Override
                public void onActivityResumed(Activity activity) {

                }

                @Override
                public void onActivityPaused(Activity activity) {

                }

                @Override
                public void onActivityStopped(Activity activity) {

                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    if (activity == null) {
                        return;
                    }
                    // 当前Activity被销毁时清除登录数据
                    Activity currentActivity = getCurrentActivity();
                    if (currentActivity != null) {
                        String destroyedActivityName = activity.getClass().getName();
                        String currentActivityName = currentActivity.getClass().getName();
                        if (destroyedActivityName.equals(currentActivityName)) {
                            userInfo = null;
                            userData = null;
                            WebSocketHelper.getInstance().close();
                        }
                    }
                }
            });
        }
    }

    @Override
    public void attachBaseContext(Context context) {
        // AppUtils receives the context too; the weak reference kept here backs getContext.
        AppUtils.setContext(context);
        contextRef = new WeakReference<>(context);
    }

    public void setDebugMode(boolean enable) {
        LogUtils.openDebug(enable);
        ReportHelper.refreshDebugMode();
    }

    /**
     * 获取当前Activity
     *
     * @return Activity对象
     */
    public Activity getCurrentActivity() {
        return activityRef != null ? activityRef.get() : null;
    }

    @Override
    public void onInitFailure(int errorCode, String errorMsg) {
        onResult(1001, null, SDKGlobalListener.Error.Builder.create().
                setErrorCode(errorCode).
                setErrorMsg(errorMsg).
                build());
    }

    @Override
    public void onInitSuccess() {
        onResult(1000, null, SDKGlobalListener.Error.Builder.create().
                build());
    }

    @Override
    public void onLoginCancel() {
        onResult(2002, null, SDKGlobalListener.Error.Builder.create().
                build());
    }

    @Override
    public void onLoginFailure(int errorCode, String errorMsg) {
        onResult(2001, null, SDKGlobalListener.Error.Builder.create().
                setErrorCode(errorCode).
                setErrorMsg(errorMsg).
                build());
    }

    @Override
    public void onLoginSuccess(UserInfo userInfo) {
        this.userInfo = userInfo;
        this.userData = UserInfo.createUserData(userInfo);
        boolean loginSuccess = this.userData != null && !TextUtils.isEmpty(this.userData.getUserId());
        if (loginSuccess) {
            onResult(2000, userData, SDKGlobalListener.Error.Builder.create().
                    build());
        } else {
            String errorMsg = "登录失败";
            if (this.userData == null) {
                errorMsg = "用户数据为null";
            } else if (TextUtils.isEmpty(this.userData.getUserId())) {
                errorMsg = "用户userId为null或\"\"";
            }
            onResult(2001, null, SDKGlobalListener.Error.Builder.create().
                    setErrorCode(-1).
                    setErrorMsg(errorMsg).
                    build());
        }
    }

    @Override
    public void onLogoutFailure(int errorCode, String errorMsg) {
        onResult(3001, null, SDKGlobalListener.Error.Builder.create().
                setErrorCode(errorCode).
                setErrorMsg(errorMsg).
                build());
    }

    @Override
    public void onLogoutSuccess() {
        onResult(3000, null, SDKGlobalListener.Error.Builder.create().
                build());
    }

    @Override
    public void onPayCancel(PayInfo payInfo) {
        onResult(4002, payInfo, SDKGlobalListener.Error.Builder.create().
                build());
    }

    @Override
    public void onPayFailure(PayInfo payInfo, int errorCode, String errorMsg) {
        onResult(4001, payInfo, SDKGlobalListener.Error.Builder.create().
                setErrorCode(errorCode).
                setErrorMsg(errorMsg).
                build());
    }

    @Override
    public void onPaySuccess(PayInfo payInfo) {
        onResult(4000, payInfo, SDKGlobalListener.Error.Builder.create().
                build());
    }

    @Override
    public void onPayViewDismiss(PayInfo payInfo) {
        onResult(4003, payInfo, SDKGlobalListener.Error.Builder.create().
                build());
    }

    @Override
    public void onResult(int noticeType, Object data, SDKGlobalListener.Error error) {
        PayInfo payInfo = null;
        if (data instanceof PayInfo) {
            payInfo = (PayInfo) data;
        } else if (data instanceof UserInfo) {
            userInfo = (UserInfo) data;
            userData = UserInfo.createUserData(userInfo);
        } else if (data instanceof UserData) {
            userData = (UserData) data;
        }
        // Login outcomes clear loginInProgress and send a login log with status 1000, 1001 or
        // 1002. 2001 and 3000 end the session. Pay success, failure and cancel send a pay log with
        // status 3001, 3003 or 3002 when a PayInfo was supplied. 1001, 3001 and 4003 have no local
        // effect.
        switch (noticeType) {
            // SDK初始化成功
            case 1000:
                ReportHelper.onInitSuccess();
                break;
            // SDK初始化失败
            case 1001:
                break;
            // SDK登录成功
            case 2000:
                loginInProgress = false;  // 重置登录状态
                BISysHelper.getInstance().sendLoginLog(1000, 0, null);
                break;
            // SDK登录失败
            case 2001:
                loginInProgress = false;  // 重置登录状态
                userInfo = null;
                userData = null;
                // 关闭WebSocket连接
                WebSocketHelper.getInstance().close();
                // Without an Error object, the log falls back to code -1 and a default message.
                BISysHelper.getInstance().sendLoginLog(1001, error != null ? error.getErrorCode() : -1, error != null ? error.getErrorMsg() : "登录失败");
                break;
            // SDK登录取消
            case 2002:
                loginInProgress = false;  // 重置登录状态
                BISysHelper.getInstance().sendLoginLog(1002, 0, null);
                break;
            // SDK登出成功
            case 3000:
                userInfo = null;
                userData = null;
                // 关闭WebSocket连接
                WebSocketHelper.getInstance().close();
                break;
            // SDK登出失败
            case 3001:
                break;
            // SDK支付成功
            case 4000:
                if (payInfo != null) {
                    BISysHelper.getInstance().sendPayLog(payInfo.getPayType(), payInfo.getOrderId(), payInfo.getProductName(), payInfo.getPrice(), 1, 3001, "");
                }
                break;
            // SDK支付失败
            case 4001:
                if (payInfo != null) {
                    BISysHelper.getInstance().sendPayLog(payInfo.getPayType(), payInfo.getOrderId(), payInfo.getProductName(), payInfo.getPrice(), 1, 3003, error != null ? error.getErrorMsg() : "支付失败");
                }
                break;
            // SDK支付取消
            case 4002:
                if (payInfo != null) {
                    BISysHelper.getInstance().sendPayLog(payInfo.getPayType(), payInfo.getOrderId(), payInfo.getProductName(), payInfo.getPrice(), 1, 3002, "支付取消");
                }
                break;
            // SDK支付页关闭
            case 4003:
                break;
            default:
                break;
        }
        // 回调通知客户端
        if (this.globalListener != null && noticeType > 0) {
            globalListener.onResult(noticeType, data, error);
        }
    }

    public void setSdkEnabled(boolean enable) {
        ReportHelper.setEnabled(enable);
    }

    /**
     * 获取UUID
     *
     * @param context 上下文对象
     * @return UUID
     */
    public String getUuid(Context context) {
        return UUIDUtils.getUUID(context);
    }

    /**
     * 设置SDK全局回调监听
     *
     * @param globalListener SDK全局回调监听
     */
    public void setGlobalListener(SDKGlobalListener globalListener) {
        this.globalListener = globalListener;
    }

    /**
     * A view bound to the given activity is built only when none is held, so once removeFloatView
     * has run, the next show creates a view for the new activity instead of reusing the old one.
     */
    private void showFloatViewNow(Activity activity) {
        if (floatView == null) {
            floatView = new AccessFloatView(activity);
        }
        floatView.restoreFloatView();
    }

    /**
     * The hide is queued before the show; a null activity only hides the current view.
     */
    public void onActivityChanged(Activity activity) {
        hideFloatView();
        showFloatView(activity);
    }

    private void showFloatView(Activity activity) {
        if (activity != null) {
            Run.onUiAsync(() -> showFloatViewNow(activity));
        }
    }

    private void hideFloatView() {
        Run.onUiAsync(() -> removeFloatView());
    }

    /**
     * The field is read once into a local, so the check and the hide use the same instance. The
     * field is then dropped so the next show builds a fresh view.
     */
    private void removeFloatView() {
        AccessFloatView floatView = this.floatView;
        if (floatView != null) {
            floatView.hideFloatView();
            this.floatView = null;
        }
    }

    public Context getContext() {
        return contextRef != null ? contextRef.get() : null;
    }

    public String getPid(Context context) {
        // The value comes from the SDK configuration key "pid", not from pidValue; getChannel2
        // below likewise reads the "channel" key.
        return SDKConfigHelper.getInstance().getSDKConfigValue("pid");
    }

    public Application getApplication() {
        return applicationRef != null ? applicationRef.get() : null;
    }

    public String getChannel2(Context context) {
        return SDKConfigHelper.getInstance().getSDKConfigValue("channel");
    }

    public void setActivity(Activity activity) {
        // Replaces the activity that getCurrentActivity returns and that the destroy check in
        // applicationOnCreate compares against. Passing null stores an empty reference, so
        // getCurrentActivity then returns null.
        activityRef = new WeakReference<>(activity);
    }

    public void checkUpgrade(Activity activity, UpgradeInfo upgradeInfo) {
        // The dialog is shown asynchronously on the UI thread, while the event report is sent
        // right away on the calling thread without waiting for it.
        Run.onUiAsync(() -> UpgradeManager.getInstance().show(activity, upgradeInfo));
        // 事件上报
        EventReporter.getInstance().report("app_upgrade");
    }

    public void checkMsgSec(String content, MsgSecCheckListener listener) {
        MsgSecChecker.check(content, listener);
        // 事件上报
        EventReporter.getInstance().report("others_of_msg_sec_check");
    }

    public SDKGlobalListener asGlobalListener() {
        // Returns this same object, which implements SDKGlobalListener, so notices sent through
        // the result reach onResult here.
        return this;
    }
}
