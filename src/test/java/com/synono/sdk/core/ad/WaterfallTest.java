/*
 * Tests the order in which the ad wrappers try a scene's platforms, using scripted models
 * registered under the platform keys t1 and t2. run() writes a local config listing the platforms
 * for one ad type, calls the matching wrapper's load or preload, idles the main looper and returns
 * what the caller's Rec heard. Each scripted model appends its platform to TRIED and answers as
 * PLAN says: plan() for loads, preload() for preloads. TRIED therefore shows which platforms the
 * waterfall reached and in what order. The models persist for the whole run, so setUp clears PLAN
 * and resets each model's hasPreLoadAD before every test.
 */
package com.synono.sdk.core.ad;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import com.synono.sdk.core.ad.config.ADOnlineConfig;
import com.synono.sdk.core.ad.factory.*;
import com.synono.sdk.core.ad.listener.*;
import com.synono.sdk.core.ad.manager.ADManager;
import com.synono.sdk.core.ad.model.*;
import com.synono.sdk.core.proxy.plugin.config.ADModelsConfig;
import com.synono.sdk.openapi.base.open.bean.ADSize;
import com.synono.sdk.openapi.base.open.listener.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static support.TestSupport.startBackend;

/**
 * The wrappers' waterfall over a scene's platforms, driven with scripted test models registered
 * under the platform keys t1 and t2 (what each one does is set in PLAN per platform).
 */
@RunWith(RobolectricTestRunner.class)
public class WaterfallTest {
    private static final String SCENE = "wf";
    /**
     * Ad types run() can load: 1000 splash, 1001 banner, 1002 interstitial, 1003 reward video,
     * 1004 full screen video, and 1005 native express through the default branch.
     */
    private static final int[] LOAD_TYPES = {1000, 1001, 1002, 1003, 1004, 1005};
    /**
     * Splash has no preload branch in run(), so 1000 is left out here.
     */
    private static final int[] PRELOAD_TYPES = {1001, 1002, 1003, 1004, 1005};
    /** platform -> "fail" (onAdFailed), "loadFail", "renderFail", "preOk"; anything else shows */
    static final Map<String, String> PLAN = new HashMap<>();
    /**
     * Platforms in the order they were asked to load or preload; run() clears it before each call.
     */
    static final List<String> TRIED = new ArrayList<>();

    private Activity activity;

    @Before
    public void setUp() {
        startBackend();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        PLAN.clear();
        for (String p : new String[]{"t1", "t2"}) {
            // The factories are given class names, so each nested model class below must be one
            // the SDK can build from its name.
            ADModelsConfig.addSplashAdModel(p, Splash.class.getName());
            ADModelsConfig.addBannerAdModel(p, Banner.class.getName());
            ADModelsConfig.addInteractionExpressAdModel(p, Interaction.class.getName());
            ADModelsConfig.addRewardVideoAdModel(p, Reward.class.getName());
            ADModelsConfig.addFullScreenVideoAdModel(p, FullScreen.class.getName());
            ADModelsConfig.addNativeExpressAdModel(p, NativeExpress.class.getName());
            // models are kept per platform for the whole run: start without a preloaded ad
            ADBannerFactory.getInstance().createAdModel(p).hasPreLoadAD = false;
            ADInteractionExpressFactory.getInstance().createAdModel(p).hasPreLoadAD = false;
            ADRewardVideoFactory.getInstance().createAdModel(p).hasPreLoadAD = false;
            ADFullScreenVideoFactory.getInstance().createAdModel(p).hasPreLoadAD = false;
            ADNativeExpressFactory.getInstance().createAdModel(p).hasPreLoadAD = false;
        }
    }

    @Test
    public void failedPlatformPassesToTheNextAndAllTriedGivesMinus100() {
        PLAN.put("t1", "fail");
        PLAN.put("t2", "fail");
        for (int type : LOAD_TYPES) {
            // "none" has no model and is skipped
            assertEquals("type " + type, Arrays.asList("error:-100"), run(type, false, "none", "t1", "t2"));
            // "none" never appears because no model exists for it, so plan() is never reached.
            assertEquals("type " + type, Arrays.asList("t1", "t2"), TRIED);
        }
    }

    @Test
    public void loadOrRenderFailureStopsTheWaterfall() {
        PLAN.put("t1", "loadFail");
        for (int type : LOAD_TYPES) {
            // A load failure on t1 ends the waterfall at once: the caller hears -8 and t2 is never
            // tried.
            assertEquals("type " + type, Arrays.asList("error:-8"), run(type, false, "t1", "t2"));
            assertEquals("type " + type, Arrays.asList("t1"), TRIED);
        }
        // Only the native model has a render-failure branch; the others would treat renderFail as
        // a show, so only 1005 is checked.
        PLAN.put("t1", "renderFail");
        assertEquals(Arrays.asList("error:-6"), run(1005, false, "t1", "t2"));
        assertEquals(Arrays.asList("t1"), TRIED);
    }

    @Test
    public void preloadedModelIsPickedFirstByTheNextLoad() {
        PLAN.put("t2", "preOk");
        for (int type : PRELOAD_TYPES) {
            // The preload on t2 alone succeeds and the caller hears perSuccess.
            assertEquals("type " + type, Arrays.asList("perSuccess"), run(type, true, "t2"));
            // The next load lists t1 first, yet only t2 is tried, because it holds the preloaded
            // ad.
            assertEquals("type " + type, Arrays.asList("show"), run(type, false, "t1", "t2"));
            assertEquals("type " + type, Arrays.asList("t2"), TRIED);
        }
    }

    @Test
    public void preloadFailureIsReportedOnlyAfterTheLastPlatform() {
        for (int type : PRELOAD_TYPES) {
            // With PLAN empty both platforms fail their preload with -9, and the caller hears a
            // single failure after t2.
            assertEquals("type " + type, Arrays.asList("perFailure:-9"), run(type, true, "t1", "t2"));
            assertEquals("type " + type, Arrays.asList("t1", "t2"), TRIED);
        }
    }

    /** Sets the scene's config for the type, loads or preloads it, and returns what the caller heard. */
    private List<String> run(int type, boolean preload, String... platforms) {
        // Builds the platforms array; for example, run(1001, false, "t1", "t2") writes
        // {"ad_type":1001,"status":1,"platforms":[{"platform":"t1","app_id":"a_t1","ad_id":"b_t1"},{"platform":"t2","app_id":"a_t2","ad_id":"b_t2"}]}.
        StringBuilder list = new StringBuilder();
        for (String p : platforms) {
            list.append(list.length() == 0 ? "" : ",")
                    .append("{\"platform\":\"").append(p).append("\",\"app_id\":\"a_").append(p)
                    .append("\",\"ad_id\":\"b_").append(p).append("\"}");
        }
        ADTool.getADTool().setLocalConfig("{\"ad_type\":" + type + ",\"status\":1,\"platforms\":[" + list + "]}");
        // Cleared right before the call so TRIED holds only this run's platforms.
        TRIED.clear();
        Rec rec = new Rec();
        ADManager m = ADTool.getADTool().getManager();
        ADSize size = new ADSize(activity, 0, 0, 300, 100);
        if (preload) {
            switch (type) {
                case 1001: m.getBannerWrapper().preLoadBannerAD(SCENE, size, activity, rec); break;
                case 1002: m.getInteractionExpressWrapper().preLoadInteractionExpressAD(activity, SCENE, rec); break;
                case 1003: m.getRewardVideoWrapper().preLoadRewardVideo(activity, SCENE, rec); break;
                case 1004: m.getFullScreenVideoWrapper().preLoadFullScreenVideo(activity, SCENE, rec); break;
                // Any other type falls to native express preload, as 1005 is the only one left in
                // PRELOAD_TYPES.
                default: m.getNativeExpressWrapper().preLoadNativeExpress(activity, size, SCENE, rec);
            }
        } else {
            switch (type) {
                case 1000: m.getSplashWrapper().loadSplash(activity, SCENE, rec); break;
                case 1001: m.getBannerWrapper().loadBanner(activity, size, SCENE, rec); break;
                case 1002: m.getInteractionExpressWrapper().loadInteractionExpress(activity, SCENE, rec); break;
                case 1003: m.getRewardVideoWrapper().loadRewardVideo(activity, SCENE, rec); break;
                case 1004: m.getFullScreenVideoWrapper().loadFullScreenVideo(activity, SCENE, rec); break;
                // 1005 and any other type fall to native express.
                default: m.getNativeExpressWrapper().loadNativeExpress(activity, size, SCENE, rec);
            }
        }
        // Runs whatever the wrappers posted to the main looper without moving the clock; the
        // scripted models answer inside their load calls.
        shadowOf(Looper.getMainLooper()).idle();
        return rec.events;
    }

    /** Records the platform and returns what it does: 0 shows, -7 onAdFailed, -8 load failure, -6 render failure. */
    private static int plan(ADOnlineConfig config) {
        TRIED.add(config.platform);
        // String.valueOf turns a missing entry into "null", which matches no plan, so an unplanned
        // platform returns 0 and shows.
        String plan = String.valueOf(PLAN.get(config.platform));
        return "fail".equals(plan) ? -7 : "loadFail".equals(plan) ? -8 : "renderFail".equals(plan) ? -6 : 0;
    }

    private static void preload(ADOnlineConfig config, ADPreLoadListener listener) {
        TRIED.add(config.platform);
        // Only "preOk" succeeds; any other entry, or none, reports failure -9.
        if ("preOk".equals(PLAN.get(config.platform))) {
            listener.onADPerLoadSuccess();
        } else {
            listener.onADPerLoadFailure(-9, "preload failed");
        }
    }

    /** The caller's listener for every ad type. */
    private static class Rec implements SplashListener, BannerListener, NativeExpressListener,
            InteractionExpressListener, RewardVideoListener, FullScreenVideoListener, PreLoadADListener {
        final List<String> events = new ArrayList<>();
        public void onError(int code, String message) { events.add("error:" + code); }
        public void onShow() { events.add("show"); }
        /**
         * Splash success and video completion are recorded as "show" too, so every type's success
         * reads the same in the assertions.
         */
        public void onLoadSuccess() { events.add("show"); }
        public void onComplete() { events.add("show"); }
        public void onPerLoadSuccess() { events.add("perSuccess"); }
        public void onPerLoadFailure(int code, String msg) { events.add("perFailure:" + code); }
        public void onPreError(int code, String msg) { events.add("preError:" + code); }
        /**
         * The callbacks below are not recorded, since no assertion here looks at them.
         */
        public void onClick() { }
        public void onClose() { }
        public void onRewardVerify() { }
        public void onSkip() { }
        public void onTimeOver() { }
        public void onPreWillLoad() { }
    }

    public static class Splash extends ADSplashModel {
        public void loadSplash(ADSplashListener l) {
            int p = plan(mConfig);
            // There is no render-failure branch, so a -6 plan reaches onAdShowSuccess.
            if (p == -7) l.onAdFailed(mConfig, p, ""); else if (p == -8) l.onAdLoadFailed(mConfig, p, ""); else l.onAdShowSuccess(mConfig);
        }
        public void destroy(String source) { }
    }

    public static class Banner extends ADBannerModel {
        /**
         * Ignores the container and returns the field that setUp resets, so a preload in one test
         * cannot leak into the next.
         */
        public boolean hasPreLoadAD(ViewGroup container) { return hasPreLoadAD; }
        public void loadBanner(String tag, ADBannerListener l) {
            int p = plan(mConfig);
            if (p == -7) l.onAdFailed(mConfig, p, ""); else if (p == -8) l.onAdLoadFailed(mConfig, p, ""); else l.onAdShowSuccess(mConfig);
        }
        public void preLoadBannner(String tag, ADPreLoadListener l) { preload(mConfig, l); }
        public void destroy(String source) { }
    }

    public static class Interaction extends ADInteractionExpressModel {
        public void loadInteractionExpress(ADInteractionExpressListener l) {
            int p = plan(mConfig);
            if (p == -7) l.onAdFailed(mConfig, p, ""); else if (p == -8) l.onAdLoadFailed(mConfig, p, ""); else l.onAdShowSuccess(mConfig);
        }
        public void preLoadInteractionExpressAD(ADPreLoadListener l) { preload(mConfig, l); }
        public void destroy(String source) { }
    }

    public static class Reward extends ADRewardVideoModel {
        public void loadRewardVideo(ADRewardVideoListener l) {
            int p = plan(mConfig);
            // Reward video reports success through onAdPlaySuccess instead of onAdShowSuccess.
            if (p == -7) l.onAdFailed(mConfig, p, ""); else if (p == -8) l.onAdLoadFailed(mConfig, p, ""); else l.onAdPlaySuccess(mConfig);
        }
        public void preLoadRewardVideo(ADPreLoadListener l) { preload(mConfig, l); }
        public void destroy(String source) { }
    }

    public static class FullScreen extends ADFullScreenVideoModel {
        public void loadFullScreenVideo(ADFullScreenVideoListener l) {
            int p = plan(mConfig);
            // Full screen video reports success through onAdPlaySuccess too.
            if (p == -7) l.onAdFailed(mConfig, p, ""); else if (p == -8) l.onAdLoadFailed(mConfig, p, ""); else l.onAdPlaySuccess(mConfig);
        }
        public void preLoadFullScreenVideo(ADPreLoadListener l) { preload(mConfig, l); }
        public void destroy(String source) { }
    }

    public static class NativeExpress extends ADNativeExpressModel {
        public void loadNativeExpress(ADNativeExpressListener l) {
            int p = plan(mConfig);
            // The only scripted model that turns -6 into onAdRenderFailed, which is why the
            // render-failure case uses type 1005.
            if (p == -7) l.onAdFailed(mConfig, p, ""); else if (p == -8) l.onAdLoadFailed(mConfig, p, "");
            else if (p == -6) l.onAdRenderFailed(mConfig, p, ""); else l.onAdShowSuccess(mConfig);
        }
        public void preLoadNativeExpress(ADPreLoadListener l) { preload(mConfig, l); }
        public void destroy(String source) { }
    }
}
