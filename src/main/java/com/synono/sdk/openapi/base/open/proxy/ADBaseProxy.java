/*
 * Declares the ad operations an ad backend implements. Initialization with the Application comes
 * first, then per-format calls keyed by a codeId string. Banner, native express, interaction,
 * reward video and full-screen video each pair a preLoad method, reporting through
 * PreLoadADListener, with a show method that reports through a format-specific listener. Splash
 * has only show methods, and banner and native express also have hide methods that take just the
 * codeId. The overloads differ in whether the caller supplies a container ViewGroup or an ADSize.
 */
package com.synono.sdk.openapi.base.open.proxy;

import android.app.Activity;
import android.app.Application;
import android.view.ViewGroup;

import com.synono.sdk.openapi.base.open.bean.ADSize;
import com.synono.sdk.openapi.base.open.listener.BannerListener;
import com.synono.sdk.openapi.base.open.listener.FullScreenVideoListener;
import com.synono.sdk.openapi.base.open.listener.InteractionExpressListener;
import com.synono.sdk.openapi.base.open.listener.NativeExpressListener;
import com.synono.sdk.openapi.base.open.listener.PreLoadADListener;
import com.synono.sdk.openapi.base.open.listener.RewardVideoListener;
import com.synono.sdk.openapi.base.open.listener.SplashListener;

/**
 * <pre>
 *     desc   : ad相关的接口
 * </pre>
 */
public interface ADBaseProxy {

    /**
     * Takes the Application rather than an Activity, so it can be called before any screen exists.
     */
    void initAD(Application app);

    void showSplash(Activity activity, ViewGroup containerView, String codeId, SplashListener splashAdListener);

    void showSplash(Activity activity, String codeId, SplashListener splashAdListener);

    void preLoadBanner(Activity activity, String codeId, ViewGroup containerView, PreLoadADListener preLoadADListener);

    void preLoadBanner(Activity activity, String codeId, ADSize adSize, PreLoadADListener preLoadADListener);

    void showBanner(Activity activity, ViewGroup containerView, String codeId, BannerListener bannerListener);

    void showBanner(Activity activity, ADSize adSize, String codeId, BannerListener bannerListener);

    /**
     * Only the codeId is given, so the banner to hide is identified by the id it was shown with.
     */
    void hideBanner(String codeId);

    void preLoadNativeExpress(Activity activity, String codeId, ADSize adSize, PreLoadADListener preLoadADListener);

    void showNativeExpress(Activity activity, ADSize adSize, String codeId, NativeExpressListener nativeExpressListener);

    void hideNativeExpress(String codeId);

    void preLoadInteractionExpress(Activity activity, String codeId, PreLoadADListener preLoadADListener);

    void showInteractionExpress(Activity activity, String codeId, InteractionExpressListener interactionExpressListener);

    void preLoadRewardVideo(Activity activity, String codeId, PreLoadADListener preLoadADListener);

    void showRewardVideo(Activity activity, String codeId, RewardVideoListener rewardVideoListener);

    void preLoadFullScreenVideo(Activity activity, String codeId, PreLoadADListener preLoadADListener);

    void showFullScreenVideo(Activity activity, String codeId, FullScreenVideoListener fullScreenVideoListener);

}
