/*
 * Acts as the single entry point of the SDK. getInstance hands out one lazily created object, and
 * all of its proxies (core API, tracker, OAID, ads, auth, user and payment) are built by
 * initPlugins, which is reached only through attachBaseContext. Game, ad, share and plugin-init
 * calls are queued through Run.onUiAsync to private dispatch methods; each forwards to its proxy
 * or, when that proxy is null, logs and fails the listener with code -1. Lifecycle hooks go
 * straight to the core on the caller's thread. Login, logout and pay are gated by isSdkInitialized
 * and share the inherited loginInProgress flag and userData.
 */
package com.synono.sdk.openapi;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.synono.sdk.openapi.base.open.bean.ADSize;
import com.synono.sdk.openapi.base.open.bean.DeviceInfo;
import com.synono.sdk.openapi.base.open.bean.JYGameInfo;
import com.synono.sdk.openapi.base.open.bean.PayInfo;
import com.synono.sdk.openapi.base.open.bean.PayOrderData;
import com.synono.sdk.openapi.base.open.bean.UpgradeInfo;
import com.synono.sdk.openapi.base.open.bean.UserData;
import com.synono.sdk.openapi.base.open.factory.PluginFactory;
import com.synono.sdk.openapi.base.open.handler.Run;
import com.synono.sdk.openapi.base.open.helper.AppInfoHelper;
import com.synono.sdk.openapi.base.open.helper.BISysHelper;
import com.synono.sdk.openapi.base.open.helper.SDKConfigHelper;
import com.synono.sdk.openapi.base.open.http.api.BaseApiManager;
import com.synono.sdk.openapi.base.open.http.network.HttpResult;
import com.synono.sdk.openapi.base.open.http.network.HttpResultObserver;
import com.synono.sdk.openapi.base.open.listener.AppSplashListener;
import com.synono.sdk.openapi.base.open.listener.BackPressedListener;
import com.synono.sdk.openapi.base.open.listener.BannerListener;
import com.synono.sdk.openapi.base.open.listener.FullScreenVideoListener;
import com.synono.sdk.openapi.base.open.listener.FuncStatusListener;
import com.synono.sdk.openapi.base.open.listener.InitListener;
import com.synono.sdk.openapi.base.open.listener.InteractionExpressListener;
import com.synono.sdk.openapi.base.open.listener.LoginListener;
import com.synono.sdk.openapi.base.open.listener.LogoutListener;
import com.synono.sdk.openapi.base.open.listener.MsgSecCheckListener;
import com.synono.sdk.openapi.base.open.listener.NativeExpressListener;
import com.synono.sdk.openapi.base.open.listener.OpenMiniProgramListener;
import com.synono.sdk.openapi.base.open.listener.PayListener;
import com.synono.sdk.openapi.base.open.listener.PreLoadADListener;
import com.synono.sdk.openapi.base.open.listener.RewardVideoListener;
import com.synono.sdk.openapi.base.open.listener.ShareListener;
import com.synono.sdk.openapi.base.open.listener.SplashListener;
import com.synono.sdk.openapi.base.open.listener.SubmitEventListener;
import com.synono.sdk.openapi.base.open.model.AppInfo;
import com.synono.sdk.openapi.base.open.model.UserInfo;
import com.synono.sdk.openapi.base.open.proxy.ADBaseProxy;
import com.synono.sdk.openapi.base.open.proxy.AuthBaseProxy;
import com.synono.sdk.openapi.base.open.proxy.OAIDBaseProxy;
import com.synono.sdk.openapi.base.open.proxy.PayBaseProxy;
import com.synono.sdk.openapi.base.open.proxy.UserBaseProxy;
import com.synono.sdk.openapi.base.open.utils.LogUtils;
import com.synono.sdk.openapi.union.DefaultTracker;
import com.synono.sdk.openapi.union.EventReporter;
import com.synono.sdk.openapi.union.SdkBaseProxy;
import com.synono.sdk.openapi.union.SdkCore;

import java.util.HashMap;
import java.util.Map;

/**
 * The proxies, userData, userInfo, gameInfo, deviceInfo and loginInProgress are inherited from
 * SdkBaseProxy. Passing this as an InitListener, LoginListener, LogoutListener or PayListener
 * compiles only because SdkBaseProxy is each of those types.
 */
public class JYSDK extends SdkBaseProxy {

    /**
     * volatile is required for the double-checked locking in getInstance. Without it, another
     * thread could see the reference before the constructor has built deviceInfo.
     */
    public static volatile JYSDK instance;

    /**
     * These device ids stay null until their setters are called. In this class they are read only
     * by buildDeviceInfo.
     */
    public String uuid;
    public String imei;
    public String androidId;

    public JYSDK() {
        // buildDeviceInfo rebuilds only when deviceInfo is non-null, so this empty initial value
        // is what lets the first rebuild happen.
        deviceInfo = DeviceInfo.Builder.create().build();
    }

    /**
     * Creates every proxy. The core API and the tracker are built directly. The others are created
     * through PluginFactory from a class name, so these strings must match the plugin classes
     * exactly.
     */
    private void initPlugins(Context context) {
        // The core and the tracker are built with new rather than through PluginFactory, so they
        // do not depend on a class being found by name the way the plugins below do.
        apiProxy = new SdkCore();
        trackerProxy = new DefaultTracker();
        // OAID has no fallback. A failure here leaves oaidProxy null, and the OAID getters then
        // return their defaults.
        oaidProxy = (OAIDBaseProxy) PluginFactory.newPluginContext("com.synono.sdk.oaid.proxy.plugin.OAIDPlugin", context);
        // All four channel plugins are attempted before any fallback, and each fallback is
        // independent. For example, a missing ADPlugin falls back to AccessADPlugin while
        // UserPlugin still loads from the channel package.
        adProxy = (ADBaseProxy) PluginFactory.newPluginContext("com.synono.sdk.core.proxy.plugin.channel.ADPlugin", context);
        authProxy = (AuthBaseProxy) PluginFactory.newPluginContext("com.synono.sdk.core.proxy.plugin.channel.AuthPlugin", context);
        userProxy = (UserBaseProxy) PluginFactory.newPluginContext("com.synono.sdk.core.proxy.plugin.channel.UserPlugin", context);
        payProxy = (PayBaseProxy) PluginFactory.newPluginContext("com.synono.sdk.core.proxy.plugin.channel.PayPlugin", context);

        // Each channel plugin falls back to its access-layer counterpart. If that also fails, the
        // proxy stays null. Calls routed to it then report an uninitialized system with code -1
        // instead of throwing.
        if (null == adProxy) {
            // The failed channel class name is logged before the access-layer attempt. A failed
            // fallback gets no log line from this method.
            LogUtils.e("fail to new Plugin: com.synono.sdk.core.proxy.plugin.channel.ADPlugin");
            adProxy = (ADBaseProxy) PluginFactory.newPluginContext("com.synono.sdk.openapi.access.channel.AccessADPlugin", context);
        }

        if (null == authProxy) {
            LogUtils.e("fail to new Plugin: com.synono.sdk.core.proxy.plugin.channel.AuthPlugin");
            authProxy = (AuthBaseProxy) PluginFactory.newPluginContext("com.synono.sdk.openapi.access.channel.AccessAuthPlugin", context);
        }

        if (null == userProxy) {
            LogUtils.e("fail to new Plugin: com.synono.sdk.core.proxy.plugin.channel.UserPlugin");
            userProxy = (UserBaseProxy) PluginFactory.newPluginContext("com.synono.sdk.openapi.access.channel.AccessUserPlugin", context);
        }

        if (null == payProxy) {
            LogUtils.e("fail to new Plugin: com.synono.sdk.core.proxy.plugin.channel.PayPlugin");
            payProxy = (PayBaseProxy) PluginFactory.newPluginContext("com.synono.sdk.openapi.access.channel.AccessPayPlugin", context);
        }
    }

    /**
     * The unsynchronized read keeps the common path lock-free. The second check inside the lock
     * stops two threads that both saw null from creating two instances.
     */
    public static JYSDK getInstance() {
        if (null == instance) {
            synchronized (JYSDK.class) {
                if (null == instance) {
                    instance = new JYSDK();
                }
            }
        }
        return instance;
    }

    /**
     * 获取游戏内玩家数据
     */
    public UserData getUserData() {
        // May be null; isLoggedIn treats a null value, or one with an empty user id, as logged
        // out.
        return userData;
    }

    /**
     * This cached userInfo is what a repeated login hands back through onLoginSuccess.
     */
    public UserInfo getUserInfo() {
        return userInfo;
    }

    /**
     * 获取渠道，核心模块未提供时使用默认渠道
     */
    @Override
    public String getChannel(Context context) {
        // Starts empty so that a missing core and an empty core channel both fall through to
        // getChannel2.
        String channel = "";
        if (null != apiProxy) {
            // A core that returns null also falls through to getChannel2, because
            // TextUtils.isEmpty treats null as empty.
            channel = apiProxy.getChannel(context);
        }
        if (TextUtils.isEmpty(channel)) {
            channel = getChannel2(context);
        }
        return channel;
    }

    /**
     * 应用退出 回调该接口
     *
     * @param activity
     */
    public void handleBackPress(Activity activity) {
        // Passes no listener, so with no core this does nothing.
        onBackPressed(activity, null);
    }

    public Application getApplication2() {
        // getApplication2 and the other methods here with a 2 suffix only forward to the
        // base-class method of the same name without the suffix, and add nothing.
        return getApplication();
    }

    public void updateCurrentActivity(Activity activity) {
        // Stores the activity through the same setActivity call that init makes.
        setActivity(activity);
    }

    /**
     * 游戏内创建角色
     *
     * @param gameInfo
     */
    @Override
    public void createRole(final JYGameInfo gameInfo) {
        // Queued through Run.onUiAsync, so this returns before the user plugin is reached, and the
        // plugin check happens when the queued work runs. The other game event reports below
        // follow the same pattern.
        Run.onUiAsync(() -> dispatchCreateRole(gameInfo));
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public String getChannelOf(Context context){
        // Returns getUuid(context); it shares no code with getChannel or getChannelFromCore.
        return getUuid(context);
    }

    public String getChannelName(Context context){
        // Returns getPid(context), the same pid that getFuncStatus sends as its pid parameter.
        return getPid(context);
    }

    public Context getContext2(){
        return getContext();
    }

    public Activity getCurrentActivity2(){
        return getCurrentActivity();
    }

    public JYGameInfo getGameInfo() {
        return gameInfo;
    }

    public void setGameInfo(JYGameInfo gameInfo) {
        // The value is only stored and returned. createRole, enterGame and the other event methods
        // take their JYGameInfo as an argument and never read this field.
        this.gameInfo = gameInfo;
    }

    public void setTestMode(boolean isDebug) {
        // setTestMode and setDebugMode2 both pass the flag unchanged to setDebugMode, so they
        // behave the same.
        setDebugMode(isDebug);
    }

    public void setDebugMode2(boolean isDebug) {
        setDebugMode(isDebug);
    }

    /**
     * 进入游戏
     *
     * @param gameInfo
     */
    @Override
    public void enterGame(final JYGameInfo gameInfo) {
        // Queued like createRole. With the channel UserPlugin, enterGame, createRole, loginFinish
        // and roleLevel all end in the same uploadRoleData call, so that plugin does not tell
        // these four events apart.
        Run.onUiAsync(() -> dispatchEnterGame(gameInfo));
    }

    @Override
    public void loginFinish(final JYGameInfo gameInfo) {
        Run.onUiAsync(() -> dispatchLoginFinish(gameInfo));
    }

    public void initWithListener(Activity activity) {
        // The facade itself is passed as the listener, so init callbacks come back to this object.
        init(activity, this);
    }

    public void loginWithListener(Activity activity) {
        // The facade itself receives the login callbacks.
        login(activity, this);
    }

    public void checkMsgSec2(String content, MsgSecCheckListener listener) {
        checkMsgSec(content, listener);
    }

    /**
     * 游戏内关卡开始上报接口
     *
     * @param stage
     */
    @Override
    public void stageStart(final int stage) {
        Run.onUiAsync(() -> dispatchStageStart(stage));
    }

    /**
     * 游戏内关卡完成上报接口
     *
     * @param stage
     * @param result
     */
    @Override
    public void stageEnd(final int stage, final boolean result) {
        // Both values are captured when the call is made and passed unchanged when the task runs.
        // With the channel UserPlugin they become the stage and result parameters of a stage_end
        // BI event.
        Run.onUiAsync(() -> dispatchStageEnd(stage, result));
    }

    /**
     * 游戏内角色等级提升回调接口
     *
     * @param gameInfo
     */
    @Override
    public void roleLevel(final JYGameInfo gameInfo) {
        Run.onUiAsync(() -> dispatchRoleLevel(gameInfo));
    }

    /**
     * 游戏内等待窗调用
     */
    @Override
    public void loadingStart() {
        Run.onUiAsync(() -> dispatchLoadingStart());
    }

    /**
     * 游戏内等待窗关闭调用
     */
    @Override
    public void loadingEnd() {
        Run.onUiAsync(() -> dispatchLoadingEnd());
    }

    /**
     * 判断是否已经登录
     */
    public boolean isLoggedIn() {
        // Logged in means userData is present and carries a non-empty user id; a userData with an
        // empty id counts as logged out. Login, logout and payment all gate on this.
        return null != userData && !TextUtils.isEmpty(userData.getUserId());
    }

    public boolean isSdkInitialized() {
        // Returns false whenever the core was never created.
        if (null != apiProxy) {
            return apiProxy.isInitialized();
        }
        return false;
    }

    /**
     * 初始化SDK
     *
     * @param activity
     * @param listener
     */
    @Override
    public void init(Activity activity, InitListener listener) {
        // The activity is stored even when there is no core; in that case the listener is never
        // called.
        setActivity(activity);
        if (null != apiProxy) {
            // The listener goes to the core untouched. isSdkInitialized reads the outcome back
            // from the core, and that outcome is what lets login, logout and pay through.
            apiProxy.init(activity, listener);
        }
    }

    /**
     * 执行登录
     *
     * @param activity
     * @param listener
     */
    @Override
    public void login(final Activity activity, final LoginListener listener) {
        // Without an initialized core the request is dropped with a log line only, and the
        // listener is never called. The login event is reported after the work is queued, whether
        // or not loginInternal later accepts it.
        if (!isSdkInitialized()) {
            LogUtils.e("SDK初始化未完成，请先完成SDK初始化！");
            return;
        }
        // The activity and listener are captured now and used when the queued task runs.
        // loginInternal, not this method, decides between calling the plugin and answering at
        // once.
        Run.onUiAsync(() -> loginInternal(listener, activity));
        EventReporter.getInstance().report("sdk_login");
    }

    /**
     * 登出
     * @param activity
     * @param listener
     */
    @Override
    public void logout(final Activity activity, final LogoutListener listener) {
        // Same gate as login: a call before initialization is logged and dropped without notifying
        // the listener.
        if (!isSdkInitialized()) {
            LogUtils.e("SDK初始化未完成，请先完成SDK初始化！");
            return;
        }
        // The logout event is reported as soon as the task is queued, even if logoutInternal later
        // refuses the request.
        Run.onUiAsync(() -> logoutInternal(listener, activity));
        EventReporter.getInstance().report("sdk_logout");
    }

    public void logoutWithListener(final Activity activity) {
        // The facade itself receives the logout callbacks.
        logout(activity, this);
    }

    /**
     * 支付
     *
     * @param activity
     * @param orderData
     * @param listener
     */
    @Override
    public void pay(final Activity activity, final PayOrderData orderData, final PayListener listener) {
        // A call before initialization is dropped without a callback, as with login. The payment
        // event is reported even if payInternal later rejects the order.
        if (!isSdkInitialized()) {
            LogUtils.e("SDK初始化未完成，请先完成SDK初始化！");
            return;
        }
        Run.onUiAsync(() -> payInternal(orderData, activity, listener));
        EventReporter.getInstance().report("sdk_pay");
    }

    /**
     * 支付
     *
     * @param activity
     * @param orderData
     */
    public void payWithOrder(final Activity activity, final PayOrderData orderData) {
        // The facade itself receives the payment callbacks.
        pay(activity, orderData, this);
    }

    /**
     * 检查更新
     *
     * @param activity
     * @param info
     */
    public void showUpgrade(Activity activity, UpgradeInfo info) {
        // Forwards unchanged to the inherited checkUpgrade, on the calling thread and without
        // queueing.
        checkUpgrade(activity, info);
    }

    /**
     * 初始化AD
     *
     * @param application
     */
    @Override
    public void initAD(final Application application) {
        // Nothing here guards against repeats, so each call queues another initAD on the ad
        // plugin. applicationOnCreate already makes one such call.
        Run.onUiAsync(() -> dispatchInitAd(application));
    }

    /**
     * 初始化授权分享
     *
     * @param application
     */
    @Override
    public void initAuth(final Application application) {
        // If authProxy is null, the queued task skips it without a log line, and later share and
        // mini-program calls then fail their listener with code -1.
        Run.onUiAsync(() -> initAuthPlugin(application));
    }

    /**
     * 初始化OAID
     *
     * @param context
     */
    @Override
    public void initOAID(final Context context) {
        // attachBaseContext calls this with the base context. The OAID getters keep returning
        // their defaults until the plugin's request answers.
        Run.onUiAsync(() -> initOaidPlugin(context));
    }

    /**
     * 初始化支付
     *
     * @param application
     */
    @Override
    public void initPay(final Application application) {
        Run.onUiAsync(() -> initPayPlugin(application));
    }

    /**
     * 初始化Tracker
     *
     * @param application
     */
    @Override
    public void initTracker(final Application application) {
        // trackerProxy is built with new in initPlugins, so unlike the other plugin inits, this
        // one does not depend on a plugin class being found by name.
        Run.onUiAsync(() -> initTrackerPlugin(application));
    }

    /**
     * 初始化User
     *
     * @param application
     */
    @Override
    public void initUser(final Application application) {
        Run.onUiAsync(() -> initUserPlugin(application));
    }

    /**
     * 获取设备是否支持OAID接口
     */
    @Override
    public boolean isSupportOaid() {
        // Returns false when no OAID plugin was created.
        if (null != oaidProxy) {
            return oaidProxy.isSupportOaid();
        }
        return false;
    }

    /**
     * 获取OAID
     */
    @Override
    public String getOAID() {
        // Returns an empty string when no OAID plugin was created. buildDeviceInfo uses this value
        // as well.
        if (null != oaidProxy) {
            return oaidProxy.getOAID();
        }
        return "";
    }

    /**
     * 获取OAID拉起的错误码
     */
    @Override
    public int getErrorCode() {
        // Returns 0 when no OAID plugin was created.
        if (null != oaidProxy) {
            return oaidProxy.getErrorCode();
        }
        return 0;
    }

    /**
     * 预加载激励视频
     *
     * @param activity
     * @param slotId
     * @param listener
     */
    @Override
    public void preLoadRewardVideo(final Activity activity, final String slotId, final PreLoadADListener listener) {
        // The event is reported even when no ad plugin exists and the queued request fails. The
        // same holds for the other ad and share calls below.
        Run.onUiAsync(() -> dispatchPreLoadRewardVideo(activity, slotId, listener));
        EventReporter.getInstance().report("ad_pre_load_rewardvideo");
    }

    /**
     * 显示激励视频
     *
     * @param activity
     * @param slotId
     * @param listener
     */
    @Override
    public void showRewardVideo(final Activity activity, final String slotId, final RewardVideoListener listener) {
        Run.onUiAsync(() -> dispatchShowRewardVideo(activity, slotId, listener));
        EventReporter.getInstance().report("ad_show_rewardvideo");
    }

    /**
     * 预加载全屏视频
     *
     * @param activity
     * @param slotId
     * @param listener
     */
    @Override
    public void preLoadFullScreenVideo(final Activity activity, final String slotId, final PreLoadADListener listener) {
        Run.onUiAsync(() -> dispatchPreLoadFullScreenVideo(activity, slotId, listener));
        EventReporter.getInstance().report("ad_pre_load_fullscreenvideo");
    }

    /**
     * 显示全屏视频
     *
     * @param activity
     * @param slotId
     * @param listener
     */
    @Override
    public void showFullScreenVideo(final Activity activity, final String slotId, final FullScreenVideoListener listener) {
        Run.onUiAsync(() -> dispatchShowFullScreenVideo(activity, slotId, listener));
        EventReporter.getInstance().report("ad_show_fullscreenvideo");
    }

    /**
     * 预加载半屏视频
     *
     * @param activity
     * @param slotId
     * @param listener
     */
    @Override
    public void preLoadInteractionExpress(final Activity activity, final String slotId, final PreLoadADListener listener) {
        Run.onUiAsync(() -> dispatchPreLoadInteractionExpress(activity, slotId, listener));
        EventReporter.getInstance().report("ad_pre_load_interaction_express");
    }

    /**
     * 显示半屏视频
     *
     * @param activity
     * @param slotId
     * @param listener
     */
    @Override
    public void showInteractionExpress(final Activity activity, final String slotId, final InteractionExpressListener listener) {
        Run.onUiAsync(() -> dispatchShowInteractionExpress(activity, slotId, listener));
        EventReporter.getInstance().report("ad_show_interaction_express");
    }

    /**
     * 预加载Banner
     *
     * @param activity
     * @param slotId
     * @param adSize
     * @param listener
     */
    @Override
    public void preLoadBanner(final Activity activity, final String slotId, final ADSize adSize, final PreLoadADListener listener) {
        Run.onUiAsync(() -> dispatchPreLoadBannerBySize(activity, slotId, adSize, listener));
        // The two preLoadBanner overloads report different event names, by_adsize and
        // by_viewgroup, so the two ways of placing a banner are counted apart. showBanner and
        // showSplash follow the same scheme.
        EventReporter.getInstance().report("ad_pre_load_banner_by_adsize");
    }

    /**
     * 预加载Banner
     *
     * @param activity
     * @param slotId
     * @param parent
     * @param listener
     */
    @Override
    public void preLoadBanner(final Activity activity, final String slotId, final ViewGroup parent, final PreLoadADListener listener) {
        Run.onUiAsync(() -> dispatchPreLoadBannerByView(activity, slotId, parent, listener));
        EventReporter.getInstance().report("ad_pre_load_banner_by_viewgroup");
    }

    /**
     * 展示Banner
     *
     * @param activity
     * @param adSize
     * @param slotId
     * @param listener
     */
    @Override
    public void showBanner(final Activity activity, final ADSize adSize, final String slotId, final BannerListener listener) {
        Run.onUiAsync(() -> dispatchShowBanner(activity, adSize, slotId, listener));
        EventReporter.getInstance().report("ad_show_banner_by_adsize");
    }

    /**
     * 展示Banner
     *
     * @param activity
     * @param parent
     * @param slotId
     * @param listener
     */
    @Override
    public void showBanner(final Activity activity, final ViewGroup parent, final String slotId, final BannerListener listener) {
        Run.onUiAsync(() -> dispatchShowBannerView(activity, parent, slotId, listener));
        EventReporter.getInstance().report("ad_show_banner_by_viewgroup");
    }

    /**
     * 隐藏Banner
     *
     * @param slotId
     */
    @Override
    public void hideBanner(final String slotId) {
        Run.onUiAsync(() -> dispatchHideBanner(slotId));
        // Hide calls take no listener, so when the ad plugin is missing the only traces are this
        // reported event and a log line.
        EventReporter.getInstance().report("ad_hide_banner");
    }

    /**
     * 预加载原生模板
     *
     * @param activity
     * @param slotId
     * @param adSize
     * @param listener
     */
    @Override
    public void preLoadNativeExpress(final Activity activity, final String slotId, final ADSize adSize, final PreLoadADListener listener) {
        Run.onUiAsync(() -> dispatchPreLoadNativeExpress(activity, slotId, adSize, listener));
        EventReporter.getInstance().report("ad_pre_load_native_express");
    }

    /**
     * 展示原生模板
     *
     * @param activity
     * @param adSize
     * @param slotId
     * @param listener
     */
    @Override
    public void showNativeExpress(final Activity activity, final ADSize adSize, final String slotId, final NativeExpressListener listener) {
        Run.onUiAsync(() -> dispatchShowNativeExpress(activity, adSize, slotId, listener));
        EventReporter.getInstance().report("ad_show_native_express");
    }

    /**
     * 隐藏原生模板
     *
     * @param slotId
     */
    @Override
    public void hideNativeExpress(final String slotId) {
        Run.onUiAsync(() -> dispatchHideNativeExpress(slotId));
        EventReporter.getInstance().report("ad_hide_native_express");
    }

    /**
     * 展示开屏广告
     *
     * @param activity
     * @param parent
     * @param slotId
     * @param listener
     */
    @Override
    public void showSplash(final Activity activity, final ViewGroup parent, final String slotId, final SplashListener listener) {
        Run.onUiAsync(() -> dispatchShowSplashView(activity, parent, slotId, listener));
        // This goes through the ad plugin and fails through onError. showAppSplash and
        // onAppSplashListener go through the core instead.
        EventReporter.getInstance().report("ad_show_splash_by_viewgroup");
    }

    /**
     * 展示开屏广告
     *
     * @param activity
     * @param slotId
     * @param listener
     */
    @Override
    public void showSplash(final Activity activity, final String slotId, final SplashListener listener) {
        Run.onUiAsync(() -> dispatchShowSplash(activity, slotId, listener));
        EventReporter.getInstance().report("ad_show_splash_by_default");
    }

    /**
     * 提交数据
     *
     * @param event
     * @param data
     * @param listener
     */
    @Override
    public void submitEvent(final String event, final Object data, final SubmitEventListener listener) {
        // Runs on the caller's thread, not through Run.onUiAsync. An empty event name or a missing
        // core drops the call silently, and the listener is not called.
        if (!TextUtils.isEmpty(event) && null != apiProxy) {
            apiProxy.submitEvent(event, data, listener);
        }
    }

    /**
     * 分享到QQ
     */
    @Override
    public void shareQQ(final Activity activity, final String title, final String content, final String imageUrl, final String targetUrl, final String type, final ShareListener listener) {
        Run.onUiAsync(() -> dispatchShareQq(activity, title, content, imageUrl, targetUrl, type, listener));
        // The QQ and QZone shares take the same seven arguments; only the auth method called and
        // the event name differ.
        EventReporter.getInstance().report("third_party_of_share_qq");
    }

    /**
     * 分享到QQ空间
     */
    @Override
    public void shareQQZone(final Activity activity, final String title, final String content, final String imageUrl, final String targetUrl, final String type, final ShareListener listener) {
        Run.onUiAsync(() -> dispatchShareQqZone(activity, title, content, imageUrl, targetUrl, type, listener));
        EventReporter.getInstance().report("third_party_of_share_qq_zone");
    }

    /**
     * 分享到微信
     */
    @Override
    public void shareWX(final Activity activity, final String title, final Bitmap bitmap, final String shareURL, final String description, final ShareListener listener) {
        Run.onUiAsync(() -> dispatchShareWx(activity, title, bitmap, shareURL, description, listener));
        EventReporter.getInstance().report("third_party_of_share_wx");
    }

    /**
     * 分享到微信朋友圈
     */
    @Override
    public void shareWXTimeLine(final Activity activity, final String title, final Bitmap bitmap, final String content, final String targetUrl, final ShareListener listener) {
        Run.onUiAsync(() -> dispatchShareWxTimeLine(activity, title, bitmap, content, targetUrl, listener));
        EventReporter.getInstance().report("third_party_of_share_wx_time_line");
    }

    /**
     * 打开微信小程序
     */
    @Override
    public void openWXMiniProgram(final Activity activity, final String gh_id, final String page, final OpenMiniProgramListener listener) {
        Run.onUiAsync(() -> dispatchOpenWxMiniProgram(activity, gh_id, page, listener));
        // gh_id and page are passed to the auth plugin without any check here.
        EventReporter.getInstance().report("third_party_of_open_wx_mini_program");
    }

    /**
     * Activity results are forwarded only to the core; without it they are ignored.
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (null != apiProxy) {
            apiProxy.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    /**
     * 显示闪屏
     *
     * @param activity
     * @param type     闪屏类型
     * @param listener
     */
    @Override
    public void showAppSplash(Activity activity, int type, AppSplashListener listener) {
        if (null != apiProxy) {
            // Without a core the listener is never called. onAppSplashListener below instead
            // completes the splash at once when there is no core.
            apiProxy.showAppSplash(activity, type, listener);
        }
    }

    /**
     * 核心模块未创建时，直接回调闪屏开始与结束
     */
    @Override
    public void onAppSplashListener(AppSplashListener listener) {
        // Without a core, the listener is told at once that the splash started and ended, so a
        // caller waiting on onSplashEnd can carry on.
        if (null != apiProxy) {
            apiProxy.onAppSplashListener(listener);
        } else if (null != listener) {
            listener.onSplashStart();
            listener.onSplashEnd();
        }
    }

    /**
     * Activity生命周期回调监听
     *
     * @param activity
     */
    @Override
    public void onResume(Activity activity) {
        // Lifecycle hooks go only to the core, directly on the calling thread, and do nothing
        // without it. The ad, auth, user and pay plugins do not receive them from here.
        if (null != apiProxy) {
            apiProxy.onResume(activity);
        }
    }

    @Override
    public void onPause(Activity activity) {
        if (null != apiProxy) {
            apiProxy.onPause(activity);
        }
    }

    @Override
    public void onBackPressed(Activity activity, BackPressedListener listener) {
        // Without a core, the listener, if any, is called with false.
        if (null != apiProxy) {
            apiProxy.onBackPressed(activity, listener);
        } else if (null != listener) {
            listener.handleBackPressed(false);
        }
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        if (null != apiProxy) {
            apiProxy.onNewIntent(activity, intent);
        }
    }

    @Override
    public void onStart(Activity activity) {
        if (null != apiProxy) {
            apiProxy.onStart(activity);
        }
    }

    @Override
    public void onRestart(Activity activity) {
        if (null != apiProxy) {
            apiProxy.onRestart(activity);
        }
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        // In this class only init and updateCurrentActivity call setActivity, so onCreate,
        // onResume and the other hooks leave the stored activity unchanged.
        if (null != apiProxy) {
            apiProxy.onCreate(activity, savedInstanceState);
        }
    }

    @Override
    public void onStop(Activity activity) {
        if (null != apiProxy) {
            apiProxy.onStop(activity);
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        if (null != apiProxy) {
            apiProxy.onDestroy(activity);
        }
    }

    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        if (null != apiProxy) {
            apiProxy.onWindowFocusChanged(activity, hasFocus);
        }
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (null != apiProxy) {
            apiProxy.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onRestoreInstanceState(Activity activity, Bundle savedInstanceState) {
        if (null != apiProxy) {
            apiProxy.onRestoreInstanceState(activity, savedInstanceState);
        }
    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle outState) {
        if (null != apiProxy) {
            apiProxy.onSaveInstanceState(activity, outState);
        }
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        if (null != apiProxy) {
            apiProxy.onConfigurationChanged(activity, newConfig);
        }
    }

    @Override
    public void applicationOnConfigurationChanged(Configuration config) {
        if (null != apiProxy) {
            apiProxy.applicationOnConfigurationChanged(config);
        }
    }

    @Override
    public void applicationOnCreate(Application application) {
        // The base class runs first. Ad, auth and tracker setup are handed to Run.onUiAsync before
        // the core's applicationOnCreate is called directly. User and pay setup are handed over
        // after it. Each queued step checks its proxy only when it runs.
        super.applicationOnCreate(application);
        initAD(application);
        initAuth(application);
        initTracker(application);
        if (null != apiProxy) {
            apiProxy.applicationOnCreate(application);
        }
        initUser(application);
        initPay(application);
    }

    @Override
    public void applicationOnLowMemory() {
        if (null != apiProxy) {
            apiProxy.applicationOnLowMemory();
        }
    }

    @Override
    public void applicationOnTerminate() {
        if (null != apiProxy) {
            apiProxy.applicationOnTerminate();
        }
    }

    @Override
    public void applicationOnTrimMemory(int level) {
        if (null != apiProxy) {
            apiProxy.applicationOnTrimMemory(level);
        }
    }

    @Override
    public void attachBaseContext(Context base) {
        // The base class sees the context first. The core's own attachBaseContext is called last,
        // after the plugins exist and the OAID setup has been handed to Run.onUiAsync.
        super.attachBaseContext(base);
        // initPlugins is the only place in this class that creates the proxies, and it is reached
        // only from here. Until attachBaseContext has run, every call falls into its "not
        // initialized" branch or returns a default.
        initPlugins(base);
        initOAID(base);
        if (null != apiProxy) {
            apiProxy.attachBaseContext(base);
        }
    }

    public DeviceInfo buildDeviceInfo() {
        // Rebuilt from the current fields on every call rather than cached. Values set later
        // through setImei, setUuid or setAndroidId, or an OAID that arrives late, show up on the
        // next call. Fields never set are passed as they are.
        if (null != deviceInfo) {
            // The OAID is read through getOAID at build time. It is therefore an empty string
            // until the plugin's answer arrives, and stays empty when no OAID plugin exists.
            deviceInfo = DeviceInfo.Builder.create()
                    .setIMEI(imei)
                    .setOAID(getOAID())
                    .setUUID(uuid)
                    .setAndroidID(androidId)
                    .build();
        }
        // Each call stores a new object in deviceInfo, so a DeviceInfo returned earlier keeps its
        // old values. For example, a caller holding one built before setImei still sees the
        // earlier imei.
        return deviceInfo;
    }

    public String getChannelFromCore(Context context) {
        if (null != apiProxy) {
            // Returns the core's readChannel value with no fallback. getChannel, by contrast,
            // tries getChannel2 when the core gives an empty string. Without a core this returns
            // an empty string.
            return apiProxy.readChannel(context);
        }
        return "";
    }

    public AppInfo getAppInfo() {
        if (null != apiProxy) {
            // Callers must handle null, because without a core no AppInfo is produced here.
            return apiProxy.getAppInfo();
        }
        return null;
    }

    /**
     * 向后台查询功能开关，查询失败时回调 onFailure
     */
    public void getFuncStatus(final String key, final FuncStatusListener listener) {
        // The request carries two query parameters: pid, from getPid on the stored context, and
        // the key passed in.
        Map<String, String> params = new HashMap<>();
        params.put("pid", getPid(getContext()));
        params.put("key", key);
        // The URL is the configured host value with /func/status appended by plain concatenation;
        // no headers are passed.
        new BaseApiManager().createHttpGetObservable(SDKConfigHelper.getInstance().getSDKConfigValue("host") + "/func/status", params, null, new HttpResultObserver() {
            @Override
            public void onResult(HttpResult<Object> result) {
                // With no listener, the result is dropped.
                if (null == listener) {
                    return;
                }
                if (result.isSuccess()) {
                    // A successful result must carry a Map as its data. Only a status value equal
                    // to the String "true" gives onSuccess(key, true); a missing status or any
                    // other value, including a non-String true, gives false.
                    listener.onSuccess(key, "true".equals(((Map<?, ?>) result.getData()).get("status")));
                } else {
                    listener.onFailure(key, result.getCode(), result.getMsg());
                }
            }
        });
    }

    /**
     * 重新启动应用的启动页，并关闭当前页面
     */
    public void restartApp(Activity activity) {
        if (null == activity) {
            // A null activity returns without a log line, unlike the missing launch intent below.
            return;
        }
        // getLaunchIntentForPackage returns null when the package has no launcher activity. That
        // case is logged, and nothing is started or finished.
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        if (null == intent) {
            LogUtils.e("重启失败，未找到启动页");
            return;
        }
        // NEW_TASK together with CLEAR_TASK clears the app's existing task, so the launch activity
        // starts as the root of a fresh task rather than on top of the old stack. CLEAR_TASK has
        // no effect without NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * 游戏事件打点
     */
    public void sendEvent(String eventId) {
        sendEvent(eventId, null);
    }

    public void sendEvent(String eventId, Map<String, String> params) {
        // Goes straight to BISysHelper on the calling thread, without Run.onUiAsync or the user
        // plugin. With the channel UserPlugin, stageStart and stageEnd reach the same helper only
        // through both of those.
        BISysHelper.getInstance().sendEventLog(eventId, params);
    }

    /**
     * 游戏加载阶段打点
     */
    public void sendLoadingLog(String stage) {
        // Passing loading_start or loading_end here sends the same BI call that the channel
        // UserPlugin makes for loadingStart and loadingEnd, but at once and without needing a user
        // plugin.
        BISysHelper.getInstance().sendLoadingLog(stage);
    }

    /**
     * 游戏登录日志
     */
    public void sendGameLoginLog(JYGameInfo gameInfo) {
        // loginFinish goes through the queue to the user plugin, whereas this sends the game login
        // log directly on the calling thread.
        BISysHelper.getInstance().sendGameLoginLog(gameInfo);
    }

    /**
     * The checks run in a fixed order: a login already in progress, an existing login, a missing
     * user plugin, then the game status. For example, with userProxy null and no user logged in,
     * the listener gets onLoginFailure(-1, ...) and loginInProgress is not raised.
     */
    private void loginInternal(LoginListener listener, Activity activity) {
        // A second login while one is in flight is dropped with only a log line, and its listener
        // is not called.
        if (loginInProgress) {
            LogUtils.i("正在登录中，请勿重复请求登录！");
            return;
        }
        // A repeated login after success never reaches the user plugin. The listener gets
        // onLoginSuccess with the cached userInfo at once.
        if (isLoggedIn()) {
            LogUtils.i("账号已登录，请勿重复请求登录！");
            if (null != listener) {
                listener.onLoginSuccess(userInfo);
            }
            return;
        }
        if (null != userProxy) {
            // Login goes ahead only when the app info reports a true game status; otherwise the
            // listener gets code -1. The in-progress flag is raised just before the hand-off, so a
            // failed status check never sets it.
            boolean isVerifySuccess = AppInfoHelper.getInstance().getAppInfo().isGameStatus();
            if (isVerifySuccess) {
                loginInProgress = true;
                // The caller's listener is handed to the plugin as is. With the channel
                // UserPlugin, onLoginSuccess is called before userProxy.login returns.
                userProxy.login(activity, listener);
            } else {
                String msg = "暂无法处理该请求，当前游戏已下架！";
                LogUtils.e(msg);
                if (null != listener) {
                    listener.onLoginFailure(-1, msg);
                }
            }
        } else {
            String msg = "暂无法处理该请求，账号系统未完成初始化！";
            LogUtils.e(msg);
            if (null != listener) {
                listener.onLoginFailure(-1, msg);
            }
        }
    }

    private void logoutInternal(LogoutListener listener, Activity activity) {
        // Logout is refused with code -1 while a login is in progress and when no user is logged
        // in. In those states it never reaches the user plugin.
        if (loginInProgress) {
            String msg = "正在登录中，暂不能注销账号！";
            LogUtils.i(msg);
            if (null != listener) {
                listener.onLogoutFailure(-1, msg);
            }
            return;
        }
        if (!isLoggedIn()) {
            String msg = "账号未登录，暂不能注销账号！";
            LogUtils.i(msg);
            if (null != listener) {
                listener.onLogoutFailure(-1, msg);
            }
            return;
        }
        // Only a logged-in user with no login in progress reaches this point. The channel
        // UserPlugin's own isLoggedIn check therefore passes on this path, and it calls
        // onLogoutSuccess when a listener is given.
        if (null != userProxy) {
            // This is the same game-status gate as login: a false status fails the listener with
            // code -1 even though the user is logged in.
            boolean isVerifySuccess = AppInfoHelper.getInstance().getAppInfo().isGameStatus();
            if (isVerifySuccess) {
                userProxy.logout(activity, listener);
            } else {
                String msg = "暂无法处理该请求，当前游戏已下架！";
                LogUtils.e(msg);
                if (null != listener) {
                    listener.onLogoutFailure(-1, msg);
                }
            }
        } else {
            String msg = "暂无法处理该请求，账号系统未完成初始化！";
            LogUtils.e(msg);
            if (null != listener) {
                listener.onLogoutFailure(-1, msg);
            }
        }
    }

    /**
     * The game event dispatchers have no listener, so a missing user plugin is only logged.
     */
    private void dispatchCreateRole(JYGameInfo gameInfo) {
        if (null != userProxy) {
            userProxy.createRole(gameInfo);
        } else {
            LogUtils.e("暂无法处理该请求，账号系统未完成初始化！");
        }
    }

    private void dispatchEnterGame(JYGameInfo gameInfo) {
        if (null != userProxy) {
            userProxy.enterGame(gameInfo);
        } else {
            LogUtils.e("暂无法处理该请求，账号系统未完成初始化！");
        }
    }

    private void dispatchLoginFinish(JYGameInfo gameInfo) {
        if (null != userProxy) {
            userProxy.loginFinish(gameInfo);
        } else {
            LogUtils.e("暂无法处理该请求，账号系统未完成初始化！");
        }
    }

    private void dispatchLoadingStart() {
        if (null != userProxy) {
            userProxy.loadingStart();
        } else {
            LogUtils.e("暂无法处理该请求，账号系统未完成初始化！");
        }
    }

    private void dispatchLoadingEnd() {
        if (null != userProxy) {
            userProxy.loadingEnd();
        } else {
            LogUtils.e("暂无法处理该请求，账号系统未完成初始化！");
        }
    }

    private void dispatchStageStart(int stage) {
        // With the channel UserPlugin this becomes a stage_start BI event that carries the stage
        // number as text.
        if (null != userProxy) {
            userProxy.stageStart(stage);
        } else {
            LogUtils.e("暂无法处理该请求，账号系统未完成初始化！");
        }
    }

    private void dispatchStageEnd(int stage, boolean result) {
        if (null != userProxy) {
            userProxy.stageEnd(stage, result);
        } else {
            LogUtils.e("暂无法处理该请求，账号系统未完成初始化！");
        }
    }

    private void dispatchRoleLevel(JYGameInfo gameInfo) {
        if (null != userProxy) {
            userProxy.roleLevel(gameInfo);
        } else {
            LogUtils.e("暂无法处理该请求，账号系统未完成初始化！");
        }
    }

    /**
     * With no ad plugin, ad init is skipped silently. Later ad calls then fail with code -1 at
     * dispatch time.
     */
    private void dispatchInitAd(Application application) {
        if (null != adProxy) {
            adProxy.initAD(application);
        }
    }

    /**
     * Preload failures go to onPerLoadFailure with code -1. The show dispatchers below report the
     * same case through onError.
     */
    private void dispatchPreLoadRewardVideo(Activity activity, String slotId, PreLoadADListener listener) {
        if (null != adProxy) {
            adProxy.preLoadRewardVideo(activity, slotId, listener);
        } else {
            String msg = "暂无法处理该请求，广告系统未完成初始化！";
            LogUtils.e(msg);
            if (null != listener) {
                listener.onPerLoadFailure(-1, msg);
            }
        }
    }

    private void dispatchShowRewardVideo(Activity activity, String slotId, RewardVideoListener listener) {
        if (null != adProxy) {
            adProxy.showRewardVideo(activity, slotId, listener);
        } else {
            String msg = "暂无法处理该请求，广告系统未完成初始化！";
            LogUtils.e(msg);
            if (null != listener) {
                listener.onError(-1, msg);
            }
        }
    }

    private void dispatchPreLoadFullScreenVideo(Activity activity, String slotId, PreLoadADListener listener) {
        if (null != adProxy) {
            adProxy.preLoadFullScreenVideo(activity, slotId, listener);
        } else {
            String msg = "暂无法处理该请求，广告系统未完成初始化！";
            LogUtils.e(msg);
            if (null != listener) {
                listener.onPerLoadFailure(-1, msg);
            }
        }
    }

    private void dispatchShowFullScreenVideo(Activity activity, String slotId, FullScreenVideoListener listener) {
        if (null != adProxy) {
            adProxy.showFullScreenVideo(activity, slotId, listener);
        } else {
            String msg = "暂无法处理该请求，广告系统未完成初始化！";
            LogUtils.e(msg);
            if (null != listener) {
                listener.onError(-1, msg);
            }
        }
    }

    private void dispatchPreLoadInteractionExpress(Activity activity, String slotId, PreLoadADListener listener) {
        if (null != adProxy) {
            adProxy.preLoadInteractionExpress(activity, slotId, listener);
        } else {
            String msg = "暂无法处理该请求，广告系统未完成初始化！";
            LogUtils.e(msg);
            if (null != listener) {
                listener.onPerLoadFailure(-1, msg);
            }
        }
    }

    private void dispatchShowInteractionExpress(Activity activity, String slotId, InteractionExpressListener listener) {
        if (null != adProxy) {
            adProxy.showInteractionExpress(activity, slotId, listener);
        } else {
            String msg = "暂无法处理该请求，广告系统未完成初始化！";
            LogUtils.e(msg);
            if (null != listener) {
                listener.onError(-1, msg);
            }
        }
    }

    private void dispatchPreLoadBannerBySize(Activity activity, String slotId, ADSize adSize, PreLoadADListener listener) {
        if (null != adProxy) {
            // The ADSize goes to the plugin unchecked; a null size is not caught here.
            adProxy.preLoadBanner(activity, slotId, adSize, listener);
        } else {
            String msg = "暂无法处理该请求，广告系统未完成初始化！";
            LogUtils.e(msg);
            if (null != listener) {
                listener.onPerLoadFailure(-1, msg);
            }
        }
    }

    /**
     * The parent ViewGroup selects the ViewGroup overload of preLoadBanner.
     */
    private void dispatchPreLoadBannerByView(Activity activity, String slotId, ViewGroup parent, PreLoadADListener listener) {
        if (null != adProxy) {
            adProxy.preLoadBanner(activity, slotId, parent, listener);
        } else {
            String msg = "暂无法处理该请求，广告系统未完成初始化！";
            LogUtils.e(msg);
            if (null != listener) {
                listener.onPerLoadFailure(-1, msg);
            }
        }
    }

    private void dispatchShowBanner(Activity activity, ADSize adSize, String slotId, BannerListener bannerListener) {
        if (null != adProxy) {
            adProxy.showBanner(activity, adSize, slotId, bannerListener);
        } else {
            String msg = "暂无法处理该请求，广告系统未完成初始化！";
            LogUtils.e(msg);
            if (null != bannerListener) {
                bannerListener.onError(-1, msg);
            }
        }
    }

    /**
     * The parent ViewGroup selects the ViewGroup overload of showBanner.
     */
    private void dispatchShowBannerView(Activity activity, ViewGroup parent, String slotId, BannerListener bannerListener) {
        if (null != adProxy) {
            adProxy.showBanner(activity, parent, slotId, bannerListener);
        } else {
            String msg = "暂无法处理该请求，广告系统未完成初始化！";
            LogUtils.e(msg);
            if (null != bannerListener) {
                bannerListener.onError(-1, msg);
            }
        }
    }

    /**
     * Hiding has no listener, so a missing ad plugin is only logged.
     */
    private void dispatchHideBanner(String slotId) {
        if (null != adProxy) {
            adProxy.hideBanner(slotId);
        } else {
            LogUtils.e("暂无法处理该请求，广告系统未完成初始化！");
        }
    }

    private void dispatchPreLoadNativeExpress(Activity activity, String slotId, ADSize adSize, PreLoadADListener listener) {
        if (null != adProxy) {
            adProxy.preLoadNativeExpress(activity, slotId, adSize, listener);
        } else {
            String msg = "暂无法处理该请求，广告系统未完成初始化！";
            LogUtils.e(msg);
            if (null != listener) {
                listener.onPerLoadFailure(-1, msg);
            }
        }
    }

    private void dispatchShowNativeExpress(Activity activity, ADSize adSize, String slotId, NativeExpressListener listener) {
        if (null != adProxy) {
            adProxy.showNativeExpress(activity, adSize, slotId, listener);
        } else {
            String msg = "暂无法处理该请求，广告系统未完成初始化！";
            LogUtils.e(msg);
            if (null != listener) {
                listener.onError(-1, msg);
            }
        }
    }

    private void dispatchHideNativeExpress(String slotId) {
        if (null != adProxy) {
            adProxy.hideNativeExpress(slotId);
        } else {
            LogUtils.e("暂无法处理该请求，广告系统未完成初始化！");
        }
    }

    /**
     * When the ad plugin is missing, only onError is called on the splash listener.
     * onAppSplashListener, by contrast, calls onSplashStart and onSplashEnd when the core is
     * missing.
     */
    private void dispatchShowSplashView(Activity activity, ViewGroup parent, String slotId, SplashListener splashListener) {
        if (null != adProxy) {
            adProxy.showSplash(activity, parent, slotId, splashListener);
        } else {
            String msg = "暂无法处理该请求，广告系统未完成初始化！";
            LogUtils.e(msg);
            if (null != splashListener) {
                splashListener.onError(-1, msg);
            }
        }
    }

    private void dispatchShowSplash(Activity activity, String slotId, SplashListener splashListener) {
        if (null != adProxy) {
            adProxy.showSplash(activity, slotId, splashListener);
        } else {
            String msg = "暂无法处理该请求，广告系统未完成初始化！";
            LogUtils.e(msg);
            if (null != splashListener) {
                splashListener.onError(-1, msg);
            }
        }
    }

    /**
     * Mini-program and share calls depend on authProxy. Without it, the listener gets code -1
     * through its failure callback.
     */
    private void dispatchOpenWxMiniProgram(Activity activity, String gh_id, String page, OpenMiniProgramListener listener) {
        if (null != authProxy) {
            authProxy.openWXMiniProgram(activity, gh_id, page, listener);
        } else {
            String msg = "暂无法处理该请求，账号系统未完成初始化！";
            LogUtils.e(msg);
            if (null != listener) {
                listener.onFailure(-1, msg);
            }
        }
    }

    private void dispatchShareQq(Activity activity, String title, String content, String imageUrl, String targetUrl, String type, ShareListener listener) {
        // The type string and the URLs go to the auth plugin exactly as given; none of them is
        // checked here.
        if (null != authProxy) {
            authProxy.shareQQ(activity, title, content, imageUrl, targetUrl, type, listener);
        } else {
            String msg = "暂无法处理该请求，账号系统未完成初始化！";
            LogUtils.e(msg);
            if (null != listener) {
                listener.onShareFailure(-1, msg);
            }
        }
    }

    private void dispatchShareQqZone(Activity activity, String title, String content, String imageUrl, String targetUrl, String type, ShareListener listener) {
        if (null != authProxy) {
            authProxy.shareQQZone(activity, title, content, imageUrl, targetUrl, type, listener);
        } else {
            String msg = "暂无法处理该请求，账号系统未完成初始化！";
            LogUtils.e(msg);
            if (null != listener) {
                listener.onShareFailure(-1, msg);
            }
        }
    }

    private void dispatchShareWx(Activity activity, String title, Bitmap bitmap, String shareURL, String description, ShareListener listener) {
        if (null != authProxy) {
            authProxy.shareWX(activity, title, bitmap, shareURL, description, listener);
        } else {
            String msg = "暂无法处理该请求，账号系统未完成初始化！";
            LogUtils.e(msg);
            if (null != listener) {
                listener.onShareFailure(-1, msg);
            }
        }
    }

    /**
     * Despite their names, shareURL carries the caller's content and description carries its
     * targetUrl. The values still reach authProxy.shareWXTimeLine in the order the caller gave
     * them.
     */
    private void dispatchShareWxTimeLine(Activity activity, String title, Bitmap bitmap, String shareURL, String description, ShareListener listener) {
        if (null != authProxy) {
            authProxy.shareWXTimeLine(activity, title, bitmap, shareURL, description, listener);
        } else {
            String msg = "暂无法处理该请求，账号系统未完成初始化！";
            LogUtils.e(msg);
            if (null != listener) {
                listener.onShareFailure(-1, msg);
            }
        }
    }

    /**
     * The plugin init helpers skip silently when their proxy is null; nothing is logged or
     * reported.
     */
    private void initAuthPlugin(Application application) {
        if (null != authProxy) {
            authProxy.initAuth(application);
        }
    }

    private void initOaidPlugin(Context context) {
        // This only starts the OAID request. Until the answer arrives, getOAID, isSupportOaid and
        // getErrorCode return the plugin's initial values of an empty string, false and 0.
        if (null != oaidProxy) {
            oaidProxy.initOAID(context);
        }
    }

    private void initPayPlugin(Application application) {
        // If payProxy is null this is skipped without a log line. Later pay calls that pass the
        // login and order checks then fail with code -1 through onPayFailure.
        if (null != payProxy) {
            payProxy.initPay(application);
        }
    }

    private void initTrackerPlugin(Application application) {
        if (null != trackerProxy) {
            trackerProxy.initTracker(application);
        }
    }

    private void initUserPlugin(Application application) {
        // The channel UserPlugin's initUser only writes a log line, so with that plugin this step
        // has no other effect.
        if (null != userProxy) {
            userProxy.initUser(application);
        }
    }

    /**
     * For example, an order with price 0 and an order id stops at the price check with only a log
     * line, and an order with price 1 and an empty order id stops at the order-id check. Neither
     * case calls the listener, and neither reaches payProxy.
     */
    private void payInternal(PayOrderData orderData, Activity activity, PayListener listener) {
        // These four checks return with a log line only and never call the listener. Only a price
        // of exactly 0 is rejected; any other value passes this check.
        if (!isLoggedIn()) {
            LogUtils.i("暂不能支付，请先登录！");
            return;
        }
        if (null == orderData) {
            LogUtils.e("支付实体不能为null，请检查！");
            return;
        }
        if (0 == orderData.getPrice()) {
            LogUtils.e("支付金额不能为0，请检查！");
            return;
        }
        if (TextUtils.isEmpty(orderData.getOrderId())) {
            LogUtils.e("支付CP订单号是必须的，请检查！");
            return;
        }
        // payInfo is used only for the failure callbacks below. The payment plugin itself receives
        // the original orderData.
        PayInfo payInfo = PayInfo.Builder.create()
                .setOrderId(orderData.getOrderId())
                .setPrice(orderData.getPrice())
                .setProductId(orderData.getProductId())
                .setProductName(orderData.getProductName())
                .setExtra(orderData.getExtra())
                .setNotify_url(orderData.getNotify_url()).build();
        if (null != payProxy) {
            // Same game-status gate as login and logout. A false result fails with code -1.
            boolean isVerifySuccess = AppInfoHelper.getInstance().getAppInfo().isGameStatus();
            if (isVerifySuccess) {
                // The plugin gets the original orderData and the caller's listener directly, so
                // success and any plugin-side failure are reported by the plugin, not through the
                // payInfo built above.
                payProxy.pay(activity, orderData, listener);
            } else {
                String msg = "暂无法处理该请求，当前游戏已下架！";
                LogUtils.e(msg);
                if (null != listener) {
                    listener.onPayFailure(payInfo, -1, msg);
                }
            }
        } else {
            String msg = "暂无法处理该请求，支付系统未完成初始化！";
            LogUtils.e(msg);
            if (null != listener) {
                listener.onPayFailure(payInfo, -1, msg);
            }
        }
    }

}
