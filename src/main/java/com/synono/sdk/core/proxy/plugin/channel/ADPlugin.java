package com.synono.sdk.core.proxy.plugin.channel;

import android.app.Activity;
import android.view.ViewGroup;

import com.synono.sdk.core.proxy.plugin.base.ADBasePlugin;
import com.synono.sdk.openapi.base.open.bean.ADSize;
import com.synono.sdk.openapi.base.open.listener.BannerListener;
import com.synono.sdk.openapi.base.open.listener.FullScreenVideoListener;
import com.synono.sdk.openapi.base.open.listener.InteractionExpressListener;
import com.synono.sdk.openapi.base.open.listener.NativeExpressListener;
import com.synono.sdk.openapi.base.open.listener.PreLoadADListener;
import com.synono.sdk.openapi.base.open.listener.RewardVideoListener;
import com.synono.sdk.openapi.base.open.listener.SplashListener;

/**
 * Thin pass-through. Each public ad call goes unchanged to the matching ad_ method of
 * ADBasePlugin, with its arguments in the same order.
 */
public class ADPlugin extends ADBasePlugin {
    @Override
    public void hideBanner(String s) {
        ad_hideBanner(s);
    }

    @Override
    public void hideNativeExpress(String s) {
        ad_hideNativeExpress(s);
    }

    /**
     * Preload methods report through PreLoadADListener, while show methods take a listener
     * specific to the ad type.
     */
    @Override
    public void preLoadBanner(Activity activity, String s, ADSize adSize, PreLoadADListener preLoadADListener) {
        ad_preLoadBanner(activity, s, adSize, preLoadADListener);
    }

    @Override
    public void preLoadFullScreenVideo(Activity activity, String s, PreLoadADListener preLoadADListener) {
        ad_preLoadFullScreenVideo(activity, s, preLoadADListener);
    }

    @Override
    public void preLoadInteractionExpress(Activity activity, String s, PreLoadADListener preLoadADListener) {
        ad_preLoadInteractionExpress(activity, s, preLoadADListener);
    }

    @Override
    public void preLoadNativeExpress(Activity activity, String s, ADSize adSize, PreLoadADListener preLoadADListener) {
        ad_preLoadNativeExpress(activity, s, adSize, preLoadADListener);
    }

    @Override
    public void preLoadRewardVideo(Activity activity, String s, PreLoadADListener preLoadADListener) {
        ad_preLoadRewardVideo(activity, s, preLoadADListener);
    }

    /**
     * Here the size comes before the ad id string, unlike preLoadBanner, where the string comes
     * second. Keep each call matched to its own signature.
     */
    @Override
    public void showBanner(Activity activity, ADSize adSize, String s, BannerListener bannerListener) {
        ad_showBanner(activity, adSize, s, bannerListener);
    }

    @Override
    public void showFullScreenVideo(Activity activity, String s, FullScreenVideoListener fullScreenVideoListener) {
        ad_showFullScreenVideo(activity, s, fullScreenVideoListener);
    }

    @Override
    public void showInteractionExpress(Activity activity, String s, InteractionExpressListener interactionExpressListener) {
        ad_showInteractionExpress(activity, s, interactionExpressListener);
    }

    @Override
    public void showNativeExpress(Activity activity, ADSize adSize, String s, NativeExpressListener nativeExpressListener) {
        ad_showNativeExpress(activity, adSize, s, nativeExpressListener);
    }

    @Override
    public void showRewardVideo(Activity activity, String s, RewardVideoListener rewardVideoListener) {
        ad_showRewardVideo(activity, s, rewardVideoListener);
    }

    @Override
    public void showSplash(Activity activity, String s, SplashListener splashListener) {
        ad_showSplash(activity, s, splashListener);
    }

    /**
     * ViewGroup overloads hand the ad a container view instead of an ADSize. The third parameter's
     * type decides which ad_ overload is chosen.
     */
    @Override
    public void preLoadBanner(Activity activity, String s, ViewGroup viewGroup, PreLoadADListener preLoadADListener) {
        ad_preLoadBanner(activity, s, viewGroup, preLoadADListener);
    }

    @Override
    public void showBanner(Activity activity, ViewGroup viewGroup, String s, BannerListener bannerListener) {
        ad_showBanner(activity, viewGroup, s, bannerListener);
    }

    @Override
    public void showSplash(Activity activity, ViewGroup viewGroup, String s, SplashListener splashListener) {
        ad_showSplash(activity, viewGroup, s, splashListener);
    }
}
