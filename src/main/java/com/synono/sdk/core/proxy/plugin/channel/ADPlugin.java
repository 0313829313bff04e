/*
 * Implements each ad entry point by passing its arguments unchanged to the matching ad_-prefixed
 * method inherited from ADBasePlugin. The class holds no state of its own, so all ad behaviour
 * lives in the base class.
 */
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

public class ADPlugin extends ADBasePlugin {
    @Override
    public void hideBanner(String sceneId) {
        // Hiding works by scene id alone, so it affects the banner shown under that id.
        ad_hideBanner(sceneId);
    }

    @Override
    public void hideNativeExpress(String sceneId) {
        ad_hideNativeExpress(sceneId);
    }

    @Override
    public void preLoadBanner(Activity activity, String sceneId, ADSize adSize, PreLoadADListener preLoadADListener) {
        // Preload methods take sceneId before the size, while the show methods take the size
        // before sceneId; the same order is kept when forwarding.
        ad_preLoadBanner(activity, sceneId, adSize, preLoadADListener);
    }

    @Override
    public void preLoadFullScreenVideo(Activity activity, String sceneId, PreLoadADListener preLoadADListener) {
        ad_preLoadFullScreenVideo(activity, sceneId, preLoadADListener);
    }

    @Override
    public void preLoadInteractionExpress(Activity activity, String sceneId, PreLoadADListener preLoadADListener) {
        ad_preLoadInteractionExpress(activity, sceneId, preLoadADListener);
    }

    @Override
    public void preLoadNativeExpress(Activity activity, String sceneId, ADSize adSize, PreLoadADListener preLoadADListener) {
        ad_preLoadNativeExpress(activity, sceneId, adSize, preLoadADListener);
    }

    @Override
    public void preLoadRewardVideo(Activity activity, String sceneId, PreLoadADListener preLoadADListener) {
        ad_preLoadRewardVideo(activity, sceneId, preLoadADListener);
    }

    @Override
    public void showBanner(Activity activity, ADSize adSize, String sceneId, BannerListener bannerListener) {
        // The ADSize variant of showBanner; the ViewGroup variant further down is chosen when the
        // caller passes a container.
        ad_showBanner(activity, adSize, sceneId, bannerListener);
    }

    @Override
    public void showFullScreenVideo(Activity activity, String sceneId, FullScreenVideoListener fullScreenVideoListener) {
        ad_showFullScreenVideo(activity, sceneId, fullScreenVideoListener);
    }

    @Override
    public void showInteractionExpress(Activity activity, String sceneId, InteractionExpressListener interactionExpressListener) {
        ad_showInteractionExpress(activity, sceneId, interactionExpressListener);
    }

    @Override
    public void showNativeExpress(Activity activity, ADSize adSize, String sceneId, NativeExpressListener nativeExpressListener) {
        ad_showNativeExpress(activity, adSize, sceneId, nativeExpressListener);
    }

    @Override
    public void showRewardVideo(Activity activity, String sceneId, RewardVideoListener rewardVideoListener) {
        ad_showRewardVideo(activity, sceneId, rewardVideoListener);
    }

    @Override
    public void showSplash(Activity activity, String sceneId, SplashListener splashListener) {
        ad_showSplash(activity, sceneId, splashListener);
    }

    @Override
    public void preLoadBanner(Activity activity, String sceneId, ViewGroup viewGroup, PreLoadADListener preLoadADListener) {
        // Overloads differ only in ADSize versus ViewGroup for the third argument, so a call
        // passing a literal null there is ambiguous in Java and needs a cast.
        ad_preLoadBanner(activity, sceneId, viewGroup, preLoadADListener);
    }

    @Override
    public void showBanner(Activity activity, ViewGroup viewGroup, String sceneId, BannerListener bannerListener) {
        ad_showBanner(activity, viewGroup, sceneId, bannerListener);
    }

    @Override
    public void showSplash(Activity activity, ViewGroup viewGroup, String sceneId, SplashListener splashListener) {
        // Splash with a caller-supplied container, forwarded in the same argument order.
        ad_showSplash(activity, viewGroup, sceneId, splashListener);
    }
}
