/*
 * Robolectric tests for splash ads and banners: the splash SplashActivity shows before opening
 * MainActivity, the "kaiping" splash MainActivity shows at launch, a splash placed in a container
 * the caller gives, and banners shown through the game bridge or with an explicit size. Tests wait
 * for the ad's text to appear in the activity's content view, then use idle() to advance the
 * paused main looper until the ad is over, and check the views left behind. BI logs are checked
 * with sent(), which only looks at BackendServer requests received after mark, set in setUp.
 */
package com.synono.sdk.core.ad;

import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.synono.sdk.core.ad.factory.ADBannerFactory;
import com.synono.sdk.openapi.JYSDK;
import com.synono.sdk.openapi.base.open.bean.ADSize;
import com.synono.sdk.openapi.base.open.listener.BannerListener;
import com.synono.sdk.openapi.base.open.listener.SplashListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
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
import static org.junit.Assert.assertNull;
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
 * Splash ads (SplashActivity's "main", MainActivity's "kaiping", a given container) and banners.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashBannerAdTest {
    /**
     * Number of requests BackendServer had received before the test, so logs from earlier tests
     * don't satisfy sent().
     */
    private int mark;

    @Before
    public void setUp() {
        startBackend();
        mark = BackendServer.received().size();
    }

    @Test
    public void splashActivityShowsTheMainSplashThenOpensMainActivity() {
        // Launching SplashActivity shows its splash ad with no further call.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitUntil(() -> null != find(content(splash), "开屏广告"));
        // Three seconds of main-looper time lets the splash run to its end.
        idle(3000);
        waitUntil(splash::isFinishing);
        // The splash view is gone from the content once the activity finishes.
        assertNull(find(content(splash), "开屏广告"));
        // Robolectric records the next activity instead of starting it, so the intent is checked
        // to name MainActivity.
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void kaipingSplashClosingCallsBackJsAndLeavesNoContainer() {
        // no container is kept for the scene yet (one kept from an earlier activity would be reused)
        ADTool.getADTool().getManager().getSplashWrapper().mSplashContainerRefMap.remove("kaiping");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup content = content(main);
        waitUntil(() -> null != find(content, "开屏广告"));
        // Three children while the splash shows.
        assertEquals(3, content.getChildCount()); // the layout, the splash container, the splash
        idle(3000);
        // JS must have heard (0) from splashCallback once the splash is over.
        assertTrue(jsCalls().contains("JYSDKProxy.splashCallback(0)"));
        // Only the layout is left: both the container and the splash were removed.
        assertEquals(1, content.getChildCount());
        // Each BI action is awaited on its own, with the same ad id, app id, style and platform.
        for (String action : new String[]{"1", "10", "300"}) {
            waitUntil(() -> sent("scene_id=kaiping", "ad_id=xk_splash_kaiping", "app_id=xk_10001",
                    "ad_style=1000", "platform=xiaok", "action=" + action));
        }
    }

    @Test
    public void splashInAGivenContainerKeepsTheContainer() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> null != find(content(main), "开屏广告"));
        // Idling first keeps the launch splash's views and callbacks out of this case.
        idle(3000); // the game's own "kaiping" splash is over
        FrameLayout box = new FrameLayout(main);
        content(main).addView(box);
        // Child count of the content with the box already added, to compare once the splash has
        // closed.
        int children = content(main).getChildCount();
        List<String> events = new ArrayList<>();
        JYSDK.getInstance().showSplash(main, box, "main", new SplashListener() {
            public void onLoadSuccess() { events.add("show"); }
            public void onTimeOver() { events.add("timeOver"); }
            public void onClick() { events.add("click"); }
            public void onClose() { events.add("close"); }
            public void onSkip() { events.add("skip"); }
            public void onError(int code, String message) { events.add("error:" + code); }
        });
        waitUntil(() -> events.contains("show"));
        idle(3000);
        // Exactly "show" then "close": no time-over, skip, click or error callback.
        assertEquals(Arrays.asList("show", "close"), events);
        // The caller's container stays where it was after the splash closes.
        assertSame(content(main), box.getParent());
        // No view was left behind in or removed from the content.
        assertEquals(children, content(main).getChildCount());
    }

    @Test
    public void showBannerThenHideBannerThroughTheGameBridge() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        JYSDKProxy.showBanner("banner");
        waitUntil(() -> logged("ECAd", "-> onAdShow type=BANNER"));
        // The banner's view is found through the model by reflection.
        View ad = bannerAdView();
        assertEquals(View.VISIBLE, ad.getVisibility());
        // performClick runs the click listener at once, so the log line can be checked without
        // waiting.
        ad.performClick();
        assertTrue(logged("JYSDKProxy", "JYSDKProxy========showBanner:onClick"));
        JYSDKProxy.hideBanner("banner");
        // Hiding the banner makes its view GONE.
        waitUntil(() -> ad.getVisibility() == View.GONE);
        // Each BI action is waited for separately, so their arrival order is not checked.
        for (String action : new String[]{"10", "200", "11"}) {
            waitUntil(() -> sent("scene_id=banner", "ad_style=1001", "action=" + action));
        }
    }

    @Test
    public void bannerWithASizeGetsItsOwnContainerAtTheBottom() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // no container is kept for the scene yet (one kept from an earlier banner would be reused)
        ADTool.getADTool().getManager().getBannerWrapper().mViewGroupRefMap.remove("banner");
        List<String> events = new ArrayList<>();
        // The 40 passed here is expected back as the bottom margin of the container the wrapper
        // adds.
        JYSDK.getInstance().showBanner(main, new ADSize(main, 0, 40, 600, 100), "banner", new BannerListener() {
            public void onShow() { events.add("show"); }
            public void onClick() { events.add("click"); }
            public void onClose() { events.add("close"); }
            public void onError(int code, String message) { events.add("error:" + code); }
        });
        waitUntil(() -> events.contains("show"));
        FrameLayout.LayoutParams params = null;
        // Every child's layout params are cast to FrameLayout.LayoutParams; the last FrameLayout
        // with bottom and horizontal-centre gravity is taken.
        for (int i = 0; i < content(main).getChildCount(); i++) {
            View child = content(main).getChildAt(i);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) child.getLayoutParams();
            if (child instanceof FrameLayout && lp.gravity == (Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL)) {
                params = lp;
            }
        }
        assertNotNull(params);
        // The banner sits 40 pixels above the bottom.
        assertEquals(40, params.bottomMargin);
    }

    /** The stand-in's banner view, wherever the XiaoK banner model's ECAd put it. */
    private static View bannerAdView() throws Exception {
        // The same XiaoK model the SDK uses, so its fields hold the ad that was shown.
        Object model = ADBannerFactory.getInstance().createAdModel("xiaok");
        // getDeclaredField finds only fields declared on the model's own class, so mBannerAd must
        // be declared there and not inherited.
        Field ad = model.getClass().getDeclaredField("mBannerAd");
        ad.setAccessible(true);
        Object ecAd = ad.get(model);
        // mAdView must likewise be declared on the object that mBannerAd holds.
        Field view = ecAd.getClass().getDeclaredField("mAdView");
        view.setAccessible(true);
        return (View) view.get(ecAd);
    }

    private static void idle(long ms) {
        // Advances the paused main looper's clock by ms, running every task due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static boolean logged(String tag, String msg) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            // A prefix match: any log line with the tag that begins with msg counts.
            if (item.msg.startsWith(msg)) {
                return true;
            }
        }
        return false;
    }

    /** Whether an ad BI log sent during this test holds all the parts. */
    private boolean sent(String... parts) {
        // Puts "POST /bi/log" and "type=ad" in front of the given parts; receivedSince only looks
        // at requests after mark.
        return receivedSince(mark, Stream.concat(Stream.of("POST /bi/log", "type=ad"), Arrays.stream(parts)).toArray(String[]::new));
    }
}
