/*
 * Robolectric tests that drive ad calls through JYSDK against a stub backend. They check which
 * requests reach the backend, what the caller's BannerListener hears first, and how the XiaoK
 * plugin registers its models and forwards lifecycle events. Each test starts from a freshly
 * set-up MainActivity after the ad config for type "1005" is cached.
 */
package com.synono.sdk.core.ad;

import android.app.Activity;
import android.os.Bundle;

import com.synono.sdk.core.ad.data.ADConfigData;
import com.synono.sdk.core.ad.xiaok.ADBannerModelOfXiaoK;
import com.synono.sdk.core.ad.xiaok.ADFullScreenVideoModelOfXiaoK;
import com.synono.sdk.core.ad.xiaok.ADInteractionExpressModelOfXiaoK;
import com.synono.sdk.core.ad.xiaok.ADNativeExpressModelOfXiaoK;
import com.synono.sdk.core.ad.xiaok.ADRewardVideoModelOfXiaoK;
import com.synono.sdk.core.ad.xiaok.ADSplashModelOfXiaoK;
import com.synono.sdk.core.ad.xiaok.helper.ActivityLifecycleHelper;
import com.synono.sdk.core.ad.xiaok.listener.ActivityLifecycleListener;
import com.synono.sdk.core.proxy.plugin.channel.ADPlugin;
import com.synono.sdk.core.proxy.plugin.config.ADModelsConfig;
import com.synono.sdk.core.proxy.plugin.config.ADPluginsConfig;
import com.synono.sdk.openapi.JYSDK;
import com.synono.sdk.openapi.base.open.listener.BannerListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import demo.MainActivity;
import stub.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static support.TestSupport.receivedSince;
import static support.TestSupport.startBackend;
import static support.TestSupport.waitUntil;

/**
 * The ad pipeline: JYSDK -> channel ADPlugin (config cache or backend) -> wrappers -> XiaoK models.
 */
@RunWith(RobolectricTestRunner.class)
public class AdPipelineTest {
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private ADPlugin plugin;
    private int start;

    @Before
    public void setUp() {
        // The stub records every request. start marks how many arrived before this test, so later
        // checks count only newer ones.
        startBackend();
        start = BackendServer.received().size();
        // setup drives the Activity through create, start and resume.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        // The SDK's ad proxy must be the channel ADPlugin, or this cast fails the test.
        plugin = (ADPlugin) JYSDK.getInstance().adProxy;
        // Waiting for type "1005" in the cache is taken as the sign that the config list has
        // loaded.
        waitUntil(() -> null != plugin.adConfigDatas.get("1005"));
    }

    @Test
    public void initAdLoadsTheConfigListIntoTheCache() {
        // The list request carries the configured pid 10001.
        assertTrue(receivedSince(start, "GET /ad/config/list", "pid=10001"));
        // The cache is keyed first by ad type and then by scene id.
        Map<String, ADConfigData> banners = plugin.adConfigDatas.get("1001");
        assertTrue(banners.keySet().containsAll(Arrays.asList("banner", "ad_off", "ad_empty", "ad_noid", "ad_other")));
        // Each entry keeps its raw JSON data, including the platform's ad id.
        assertTrue(banners.get("banner").getData().contains("\"ad_id\":\"xk_banner\""));
        assertTrue(plugin.adConfigDatas.get("1000").keySet().containsAll(Arrays.asList("main", "kaiping")));
        assertTrue(plugin.adConfigDatas.get("1003").containsKey("video"));
    }

    @Test
    public void cachedSceneIsServedWithoutAskingTheBackend() {
        int mark = BackendServer.received().size();
        Rec rec = new Rec();
        // ad_off is already cached, so its error comes without a scene lookup.
        JYSDK.getInstance().showBanner(main, MainActivity.banner_container, "ad_off", rec);
        waitUntil(() -> !rec.events.isEmpty());
        assertEquals(Arrays.asList("error:-400"), rec.events);
        // The trailing space keeps the single-scene request apart from /ad/config/list.
        assertFalse(receivedSince(mark, "GET /ad/config ", "scene_id=ad_off"));
    }

    @Test
    public void missAsksTheBackendForThatScene() {
        // Emptying the cache forces a backend lookup for the one scene.
        plugin.adConfigDatas.clear();
        int mark = BackendServer.received().size();
        Rec rec = new Rec();
        // Called on the plugin directly rather than through JYSDK.
        plugin.showBanner(main, MainActivity.banner_container, "ad_empty", rec);
        waitUntil(() -> !rec.events.isEmpty());
        assertEquals(Arrays.asList("error:-300"), rec.events);
        // The per-scene request carries the scene, the ad type 1001 that showBanner uses, and the
        // pid.
        assertTrue(receivedSince(mark, "GET /ad/config ", "scene_id=ad_empty", "ad_type=1001", "pid=10001"));
    }

    @Test
    public void failuresReachTheCallersListener() {
        // mark lets each check below look only at requests made during this test.
        int mark = BackendServer.received().size();
        // a platform without a model is skipped; nothing is left to try
        assertEquals("error:-100", showBanner("ad_other"));
        // the XiaoK model fails without an ad id (-1, logged as a failed step), the waterfall ends
        assertEquals("error:-100", showBanner("ad_noid"));
        // The failed step is still logged to BI for that scene, with platform xiaok and action
        // 1000.
        waitUntil(() -> receivedSince(mark, "POST /bi/log", "type=ad", "scene_id=ad_noid", "platform=xiaok", "action=1000"));
        // The skipped platform produces no BI log at all.
        assertFalse(receivedSince(mark, "POST /bi/log", "platform=other"));
        // the backend knows no such scene
        assertEquals("error:-10", showBanner("no_such_scene"));
    }

    @Test
    public void xiaokPluginRegistersItsSixModelsAndForwardsTheMainActivityLifecycle() {
        // Exactly one ad proxy plugin is registered, and it is XiaoK's.
        assertEquals(Arrays.asList("com.synono.sdk.core.ad.xiaok.proxy.plugin.ADPlugin"), ADPluginsConfig.getAdProxyPluginList());
        assertEquals(ADSplashModelOfXiaoK.class.getName(), ADModelsConfig.getSplashAdModel("xiaok"));
        assertEquals(ADBannerModelOfXiaoK.class.getName(), ADModelsConfig.getBannerAdModel("xiaok"));
        assertEquals(ADInteractionExpressModelOfXiaoK.class.getName(), ADModelsConfig.getInteractionExpressAdModel("xiaok"));
        assertEquals(ADRewardVideoModelOfXiaoK.class.getName(), ADModelsConfig.getRewardVideoAdModel("xiaok"));
        assertEquals(ADFullScreenVideoModelOfXiaoK.class.getName(), ADModelsConfig.getFullScreenVideoAdModel("xiaok"));
        assertEquals(ADNativeExpressModelOfXiaoK.class.getName(), ADModelsConfig.getNativeExpressAdModel("xiaok"));
        List<String> events = new ArrayList<>();
        ActivityLifecycleListener listener = new ActivityLifecycleListener() {
            public void onActivityCreated(Activity a, Bundle b) { }
            public void onActivityStarted(Activity a) { }
            // Only resume and pause are recorded, each noting whether the Activity is this test's
            // main.
            public void onActivityResumed(Activity a) { events.add("resumed:" + (a == main)); }
            public void onActivityPaused(Activity a) { events.add("paused:" + (a == main)); }
            public void onActivityStopped(Activity a) { }
            public void onActivitySaveInstanceState(Activity a, Bundle b) { }
            public void onActivityDestroyed(Activity a) { }
        };
        ActivityLifecycleHelper.getInstance().addActivityLifecycleListener(listener);
        try {
            // A pause followed by a resume must yield exactly those two events in that order.
            controller.pause().resume();
            assertEquals(Arrays.asList("paused:true", "resumed:true"), events);
        } finally {
            // The helper is a shared singleton, so the listener is removed even when an assertion
            // fails, keeping it out of later tests.
            ActivityLifecycleHelper.getInstance().removeActivityLifecycleListener(listener);
        }
    }

    /** Shows a banner in banner_container and returns the first thing the listener heard. */
    private String showBanner(String scene) {
        Rec rec = new Rec();
        JYSDK.getInstance().showBanner(main, MainActivity.banner_container, scene, rec);
        // Returns after the first callback; any later events are not checked.
        waitUntil(() -> !rec.events.isEmpty());
        return rec.events.get(0);
    }

    /**
     * Records each callback as a string in arrival order, writing an error as "error:" followed by
     * its code.
     */
    private static class Rec implements BannerListener {
        final List<String> events = new ArrayList<>();
        public void onError(int code, String message) { events.add("error:" + code); }
        public void onShow() { events.add("show"); }
        public void onClick() { events.add("click"); }
        public void onClose() { events.add("close"); }
    }
}
