/*
 * Robolectric tests that drive native express, interstitial, reward video, full screen video and
 * banner ads through the JYSDKProxy game bridge and through JYSDK directly. Each test checks three
 * kinds of evidence: the JS callbacks from jsCalls, the "ECAd" log lines captured by ShadowLog,
 * and the ad BI requests that BackendServer received after the test began. setUp starts the
 * backend, records the request count in mark, then launches MainActivity, and sent() only looks
 * past that mark. Ads load and close through the paused main looper, so tests alternate waitUntil
 * polls with idle() to move the clock forward. The tests rely on createAdModel returning the same
 * model the SDK uses for a platform, and that model persists between tests.
 */
package com.synono.sdk.core.ad;

import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.synono.sdk.core.ad.config.ADOnlineConfig;
import com.synono.sdk.core.ad.factory.ADBannerFactory;
import com.synono.sdk.core.ad.factory.ADFullScreenVideoFactory;
import com.synono.sdk.core.ad.factory.ADInteractionExpressFactory;
import com.synono.sdk.core.ad.factory.ADNativeExpressFactory;
import com.synono.sdk.core.ad.factory.ADRewardVideoFactory;
import com.synono.sdk.core.ad.listener.ADBannerListener;
import com.synono.sdk.core.ad.listener.ADFullScreenVideoListener;
import com.synono.sdk.core.ad.listener.ADInteractionExpressListener;
import com.synono.sdk.core.ad.listener.ADNativeExpressListener;
import com.synono.sdk.core.ad.listener.ADRewardVideoListener;
import com.synono.sdk.core.ad.model.ADBannerModel;
import com.synono.sdk.core.ad.model.ADBaseModel;
import com.synono.sdk.core.ad.model.ADFullScreenVideoModel;
import com.synono.sdk.core.ad.model.ADInteractionExpressModel;
import com.synono.sdk.core.ad.model.ADNativeExpressModel;
import com.synono.sdk.core.ad.model.ADRewardVideoModel;
import com.synono.sdk.core.proxy.plugin.base.ADBasePlugin;
import com.synono.sdk.openapi.JYSDK;
import com.synono.sdk.openapi.base.open.bean.ADSize;
import com.synono.sdk.openapi.base.open.listener.PreLoadADListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

import demo.JYSDKProxy;
import demo.MainActivity;
import demo.SplashActivity;
import stub.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.TestSupport.content;
import static support.TestSupport.find;
import static support.TestSupport.jsCalls;
import static support.TestSupport.receivedSince;
import static support.TestSupport.startBackend;
import static support.TestSupport.waitUntil;

/**
 * Native express, interstitial, reward video and full screen video ads from the game's JS bridge,
 * and preloading.
 */
@RunWith(RobolectricTestRunner.class)
public class OtherAdsTest {
    /**
     * Kept so a test can pause, stop and destroy the activity, either to move to a restarted one
     * or to make the models drop their ads.
     */
    private ActivityController<MainActivity> launched;
    private MainActivity main;
    /**
     * Number of requests BackendServer had received before this test, so BI logs from earlier
     * tests never satisfy sent().
     */
    private int mark;

    @Before
    public void setUp() {
        startBackend();
        // Taken after the backend starts and before MainActivity is launched, so logs sent during
        // the activity's startup count for this test.
        mark = BackendServer.received().size();
        // setup() drives the activity through create, start and resume.
        launched = Robolectric.buildActivity(MainActivity.class).setup();
        main = launched.get();
    }

    @Test
    public void adsShowOnTheMainActivityThatARestartCreates() {
        // the models hold their ads (made on this activity or an earlier one)
        JYSDKProxy.showBanner("banner");
        // Both ads must have shown before the restart, so the models hold ads made on the first
        // MainActivity.
        JYSDKProxy.showVideo("video");
        waitUntil(() -> !ecAd("-> onAdShow type=BANNER").isEmpty() && !ecAd("-> onAdShow type=REWARDVIDEO").isEmpty());
        // Robolectric does not start activities by itself, so the SplashActivity is built from the
        // intent the first MainActivity recorded as started.
        JYSDKProxy.reStartGame("");
        // The old activity pauses before the splash is set up and is stopped and destroyed only
        // afterwards, in the order the platform uses for a switch between activities.
        launched.pause();
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        launched.stop().destroy();
        // The splash finishes itself once its own ad is over and records the intent for the new
        // MainActivity used below.
        waitUntil(() -> splash.get().isFinishing());
        MainActivity again = Robolectric.buildActivity(MainActivity.class,
                shadowOf(splash.get()).getNextStartedActivity()).setup().get();
        // Earlier showVideo callbacks are skipped by index, so only the callbacks of the second
        // call are compared.
        int before = calls("showVideo").size();
        JYSDKProxy.showBanner("banner");
        JYSDKProxy.showVideo("video");
        // Finding both ads' text inside the new activity's content shows they were rendered there
        // and not into the destroyed one.
        waitUntil(() -> null != find(content(again), "Banner广告") && null != find(content(again), "激励视频广告"));
        // Five seconds of main-looper time lets the video run to its end so its last callback
        // reaches JS.
        idle(5000);
        List<String> video = calls("showVideo");
        // The second call must give exactly one (0) then one (2), with no extra callbacks left
        // over from the first activity.
        assertEquals(Arrays.asList("JYSDKProxy.showVideo(0)", "JYSDKProxy.showVideo(2)"), video.subList(before, video.size()));
    }

    @Test
    public void nativeExpressShowsAtTheBottomAndHideEmptiesItsContainer() {
        // no container is kept for the scene yet (one kept from an earlier activity would be reused)
        ADTool.getADTool().getManager().getNativeExpressWrapper().mViewGroupRefMap.remove("native");
        // The XiaoK native model is taken now so its config can be compared before and after the
        // second show call.
        ADBaseModel model = ADNativeExpressFactory.getInstance().createAdModel("xiaok");
        JYSDKProxy.showNativeExpress("native", "600", "300");
        waitUntil(() -> !ecAd("-> onAdShow type=FEED").isEmpty());
        ViewGroup box = null;
        ViewGroup content = main.findViewById(android.R.id.content);
        // The wrapper's container is recognised by being a FrameLayout with bottom and
        // horizontal-centre gravity; if several match, the last one wins.
        for (int i = 0; i < content.getChildCount(); i++) {
            View child = content.getChildAt(i);
            if (child instanceof FrameLayout && ((FrameLayout.LayoutParams) child.getLayoutParams()).gravity
                    == (Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL)) {
                box = (ViewGroup) child;
            }
        }
        assertNotNull(box);
        box.addView(new View(main)); // what a platform would render into the container
        // Hiding must empty the container, which the assertion checks by its child count being
        // zero.
        JYSDKProxy.hideNativeExpress("native");
        waitUntil(() -> !ecAd("setVisibility(false) type=FEED").isEmpty());
        assertEquals(0, box.getChildCount());
        // Each BI action is waited for on its own, so the order in which the logs arrive does not
        // matter.
        for (String action : new String[]{"1", "10", "11"}) {
            waitUntil(() -> sent("scene_id=native", "ad_style=1005", "action=" + action));
        }
        // a second call keeps the size of the first one
        ADOnlineConfig first = model.mConfig;
        JYSDKProxy.showNativeExpress("native", "300", "100");
        // The wrapper gives the model a new config object for the second call; waiting for the
        // reference to change shows that call was handled.
        waitUntil(() -> model.mConfig != first);
        // The same ADSize object is carried over, so the 300 by 100 passed in the second call has
        // no effect.
        assertSame(first.adSize, model.mConfig.adSize);
    }

    @Test
    public void interstitialCallsBackJsShownThenClosed() {
        JYSDKProxy.showInteractionExpress("chaping");
        // Only the first callback is awaited; the idle below lets the interstitial close.
        waitUntil(() -> calls("showInteractionExpress").contains("JYSDKProxy.showInteractionExpress(0)"));
        idle(5000);
        // Exactly two JS callbacks in this order, with nothing repeated.
        assertEquals(Arrays.asList("JYSDKProxy.showInteractionExpress(0)", "JYSDKProxy.showInteractionExpress(2)"),
                calls("showInteractionExpress"));
        // The ECAd log must show one load, one ready and one show, with the ad id and the scene,
        // and no further lines with these prefixes.
        assertEquals(Arrays.asList("loadAd(xk_interaction) type=INTERSTITIAL", "-> onAdReady type=INTERSTITIAL",
                "showAd(xk_interaction, chaping) type=INTERSTITIAL"), ecAd("loadAd", "-> onAdReady", "showAd"));
        waitUntil(() -> sent("scene_id=chaping", "ad_style=1002", "action=300"));
    }

    @Test
    public void rewardVideoLoadsShowsWhenReadyAndCallsBackJsRewardThenClose() {
        JYSDKProxy.showVideo("video");
        waitUntil(() -> !ecAd("-> onAdShow type=REWARDVIDEO").isEmpty());
        idle(5000);
        // JS hears exactly (0) then (2), once each.
        assertEquals(Arrays.asList("JYSDKProxy.showVideo(0)", "JYSDKProxy.showVideo(2)"), calls("showVideo"));
        // One load, one ready and one show for the reward video, with the ad id and the scene name
        // in the logged calls.
        assertEquals(Arrays.asList("loadAd(xk_reward_video) type=REWARDVIDEO", "-> onAdReady type=REWARDVIDEO",
                "showAd(xk_reward_video, video) type=REWARDVIDEO"), ecAd("loadAd", "-> onAdReady", "showAd"));
        waitUntil(() -> sent("scene_id=video", "ad_style=1003", "action=20"));
    }

    @Test
    public void rewardVideoAlreadyReadyIsShownAtOnce() {
        // the second call finds the ad the first one is loading ready
        waitUntil(() -> null != ((ADBasePlugin) JYSDK.getInstance().adProxy).adConfigDatas.get("1003"));
        // Two calls back to back: the first finds the ad not ready and loads it, the second finds
        // it ready.
        JYSDKProxy.showVideo("video");
        JYSDKProxy.showVideo("video");
        waitUntil(() -> !ecAd("-> onAdShow type=REWARDVIDEO").isEmpty());
        idle(5000);
        // Only the first four matching lines are compared; later isReady or load lines may follow.
        assertEquals(Arrays.asList("isReady() type=REWARDVIDEO -> false", "loadAd(xk_reward_video) type=REWARDVIDEO",
                        "isReady() type=REWARDVIDEO -> true", "showAd(xk_reward_video, video) type=REWARDVIDEO"),
                ecAd("isReady", "loadAd", "showAd").subList(0, 4));
        // Although showVideo was called twice, JS hears a single (0) and (2) pair.
        assertEquals(Arrays.asList("JYSDKProxy.showVideo(0)", "JYSDKProxy.showVideo(2)"), calls("showVideo"));
    }

    @Test
    public void fullScreenVideoCallsBackJsCompleteThenClose() {
        JYSDKProxy.showFullScreenVideo("fullvideo");
        // Waits only for the first callback; the idle below lets the video end.
        waitUntil(() -> calls("showFullScreenVideo").contains("JYSDKProxy.showFullScreenVideo(0)"));
        idle(5000);
        // Exactly two JS callbacks in this order.
        assertEquals(Arrays.asList("JYSDKProxy.showFullScreenVideo(0)", "JYSDKProxy.showFullScreenVideo(2)"),
                calls("showFullScreenVideo"));
        waitUntil(() -> sent("scene_id=fullvideo", "ad_style=1004", "action=300"));
    }

    @Test
    public void xiaoKModelsReportToTheListenerOfTheLatestLoad() {
        // A container of its own is added to the content view for the banner and native models to
        // render into.
        ViewGroup box = new FrameLayout(main);
        content(main).addView(box);
        ADBannerModel banner = ADBannerFactory.getInstance().createAdModel("xiaok");
        ADNativeExpressModel feed = ADNativeExpressFactory.getInstance().createAdModel("xiaok");
        ADInteractionExpressModel interstitial = ADInteractionExpressFactory.getInstance().createAdModel("xiaok");
        ADRewardVideoModel video = ADRewardVideoFactory.getInstance().createAdModel("xiaok");
        ADFullScreenVideoModel full = ADFullScreenVideoFactory.getInstance().createAdModel("xiaok");
        // Each model gets the same hand-built XiaoK config through initConfig, so loading does not
        // depend on the online config.
        for (ADBaseModel model : new ADBaseModel[]{banner, feed, interstitial, video, full}) {
            ADOnlineConfig config = new ADOnlineConfig();
            config.appId = "xk_10001";
            config.adId = "xk_ad";
            config.sceneId = "scene";
            config.platform = "xiaok";
            model.initConfig(config);
        }
        List<String> first = new ArrayList<>();
        List<String> latest = new ArrayList<>();
        // Every model is loaded twice with no idling in between, first with listeners writing to
        // first and then with listeners writing to latest, so the second load replaces the
        // listener before the ads can answer.
        for (List<String> heard : Arrays.asList(first, latest)) {
            banner.loadBannerAD(main, box, "scene", recorder(ADBannerListener.class, heard));
            feed.loadNativeExpressAD(main, box, recorder(ADNativeExpressListener.class, heard));
            interstitial.loadInteractionExpressAD(main, recorder(ADInteractionExpressListener.class, heard));
            video.loadRewardVideoAD(main, recorder(ADRewardVideoListener.class, heard));
            full.loadFullScreenVideoAD(main, recorder(ADFullScreenVideoListener.class, heard));
        }
        // Six seconds of main-looper time lets every ad load, show and, for the interstitial and
        // the videos, close.
        idle(6000);
        launched.pause().stop().destroy(); // the models drop the ads made for this activity
        // Each of the five first listeners heard one callback only.
        assertEquals(5, first.size());
        // That one callback is onAdWillLoad; every callback after the second load went to latest.
        assertTrue(first.stream().allMatch(heard -> heard.endsWith(".onAdWillLoad")));
        // containsAll is used because latest also holds other callbacks, and their order is not
        // checked.
        assertTrue(latest.containsAll(Arrays.asList("ADBannerListener.onAdShowSuccess",
                "ADNativeExpressListener.onAdShowSuccess", "ADInteractionExpressListener.onAdClose",
                "ADRewardVideoListener.onAdRewardVerify", "ADFullScreenVideoListener.onAdClose")));
    }

    @Test
    public void errorsReachJsAsEachAdTypeNamesThem() {
        // A scene with no configuration makes each ad type fail, and each type reports its own
        // code to JS: (3), (6) and (3).
        JYSDKProxy.showInteractionExpress("no_such_scene");
        JYSDKProxy.showVideo("no_such_scene");
        JYSDKProxy.showFullScreenVideo("no_such_scene");
        // containsAll because the three failures can reach JS in any order and other calls may be
        // present.
        waitUntil(() -> jsCalls().containsAll(Arrays.asList("JYSDKProxy.showInteractionExpress(3)",
                "JYSDKProxy.showVideo(6)", "JYSDKProxy.showFullScreenVideo(3)")));
    }

    @Test
    public void preloadReachesEachWrappersPreload() {
        // The XiaoK model of each type, in the same order as the scenes array below.
        ADBaseModel[] models = {ADBannerFactory.getInstance().createAdModel("xiaok"),
                ADRewardVideoFactory.getInstance().createAdModel("xiaok"),
                ADInteractionExpressFactory.getInstance().createAdModel("xiaok"),
                ADFullScreenVideoFactory.getInstance().createAdModel("xiaok"),
                ADNativeExpressFactory.getInstance().createAdModel("xiaok")};
        // Clearing mConfig makes a later non-null config proof that the preload set it.
        for (ADBaseModel model : models) {
            model.mConfig = null;
        }
        // The bridge preload takes a type index as a string and a scene name; the indexes 0 to 3
        // are paired with the models in the order above.
        JYSDKProxy.preLoadAd("0", "banner");
        JYSDKProxy.preLoadAd("1", "video");
        JYSDKProxy.preLoadAd("2", "chaping");
        JYSDKProxy.preLoadAd("3", "fullvideo");
        // Native express is preloaded through JYSDK directly, with a 600 by 300 size.
        JYSDK.getInstance().preLoadNativeExpress(main, "native", new ADSize(main, 0, 0, 600, 300), new Rec());
        // each wrapper configured the XiaoK model for its scene and asked it to preload
        String[] scenes = {"banner", "video", "chaping", "fullvideo", "native"};
        // models[i] is checked against scenes[i], so the two arrays must stay in the same order.
        for (int i = 0; i < models.length; i++) {
            ADBaseModel model = models[i];
            waitUntil(() -> null != model.mConfig);
            assertEquals(scenes[i], model.mConfig.sceneId);
        }
    }

    @Test
    public void preloadFailuresAnswerThePreloadListener() {
        Rec noModel = new Rec();
        // Each preload is awaited before the next, and each gets its own listener.
        JYSDK.getInstance().preLoadBanner(main, "ad_other", MainActivity.banner_container, noModel);
        waitUntil(() -> !noModel.events.isEmpty());
        Rec off = new Rec();
        JYSDK.getInstance().preLoadBanner(main, "ad_off", MainActivity.banner_container, off);
        waitUntil(() -> !off.events.isEmpty());
        // Each listener gets exactly one event, through onError and not through a preload failure
        // callback: -100 for "ad_other" and -400 for "ad_off".
        assertEquals(Arrays.asList("error:-100"), noModel.events);
        assertEquals(Arrays.asList("error:-400"), off.events);
    }

    /** A listener of the type that notes each callback as "Type.method". */
    private static <T> T recorder(Class<T> type, List<String> heard) {
        // A dynamic proxy implements the single listener interface, and every call on it goes
        // through the handler below.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                (proxy, method, args) -> {
                    // Records the interface's simple name and the method name, for example
                    // "ADBannerListener.onAdShowSuccess"; the arguments are ignored.
                    heard.add(type.getSimpleName() + "." + method.getName());
                    return null;
                }));
    }

    private static void idle(long ms) {
        // Moves the paused main looper's clock forward by ms and runs every task that falls due in
        // that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static List<String> calls(String method) {
        List<String> calls = new ArrayList<>();
        for (String call : jsCalls()) {
            // The trailing "(" makes the prefix match only this method, so a name that merely
            // begins with it is not picked up; the order of jsCalls is kept.
            if (call.startsWith("JYSDKProxy." + method + "(")) {
                calls.add(call);
            }
        }
        return calls;
    }

    /** The stand-in ECAd's log lines that start with one of the prefixes, in order. */
    private static List<String> ecAd(String... prefixes) {
        List<String> lines = new ArrayList<>();
        // Lines keep their log order whatever the order of the prefixes; a line matching two
        // prefixes would be added twice.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ECAd")) {
            for (String prefix : prefixes) {
                if (item.msg.startsWith(prefix)) {
                    lines.add(item.msg);
                }
            }
        }
        return lines;
    }

    /** Whether an ad BI log sent during this test holds all the parts. */
    private boolean sent(String... parts) {
        // "POST /bi/log" and "type=ad" are put in front of the caller's parts, and receivedSince
        // only considers requests after mark.
        return receivedSince(mark, Stream.concat(Stream.of("POST /bi/log", "type=ad"), Arrays.stream(parts)).toArray(String[]::new));
    }

    /**
     * Notes each preload callback as a short string with its code, so a test can compare the whole
     * sequence.
     */
    private static class Rec implements PreLoadADListener {
        final List<String> events = new ArrayList<>();
        public void onError(int code, String message) { events.add("error:" + code); }
        public void onPreWillLoad() { events.add("willLoad"); }
        public void onPreError(int code, String msg) { events.add("preError:" + code); }
        public void onPerLoadSuccess() { events.add("success"); }
        public void onPerLoadFailure(int code, String msg) { events.add("failure:" + code); }
    }
}
