/*
 * Robolectric tests of how JYSDK is wired. Application hooks fill the SDK proxies and reach the
 * ECUnionSDK channel. MainActivity fetches app info from BackendServer and tells JS that init
 * succeeded. When the backend is unreachable, init fails and is retried about three seconds later.
 * Activity lifecycle calls are forwarded to the channel, and JS hears onCallShow and onCallHide.
 * The tests read the outcome from messages logged under the ECUnionSDK, JYSDK and
 * ExportJavaFunction tags, and from the request lines BackendServer records.
 */
package demo;

import android.os.Looper;

import com.synono.sdk.core.proxy.plugin.channel.ADPlugin;
import com.synono.sdk.core.proxy.plugin.channel.AuthPlugin;
import com.synono.sdk.core.proxy.plugin.channel.PayPlugin;
import com.synono.sdk.core.proxy.plugin.channel.UserPlugin;
import com.synono.sdk.openapi.JYSDK;
import com.synono.sdk.openapi.base.open.helper.AppInfoHelper;
import com.synono.sdk.openapi.base.open.model.AppInfo;
import com.synono.sdk.openapi.union.SdkCore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import stub.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.TestSupport.*;

@RunWith(RobolectricTestRunner.class)
public class SdkInitTest {
    /**
     * Prefix of the JYSDK log message that marks one failed attempt to load app info; initFailures
     * counts lines that start with it.
     */
    private static final String INIT_FAILED = "SDK初始化失败，获取应用信息出错";

    @Before
    public void setUp() {
        startBackend();
    }

    @Test
    public void applicationHooksCreateThePluginsAndReachTheChannel() {
        // Robolectric creates the application before the test body runs, so the application hooks
        // have already filled the singleton by this point.
        JYSDK sdk = JYSDK.getInstance();
        assertTrue(sdk.apiProxy instanceof SdkCore);
        assertTrue(sdk.adProxy instanceof ADPlugin);
        assertTrue(sdk.authProxy instanceof AuthPlugin);
        assertTrue(sdk.userProxy instanceof UserPlugin);
        assertTrue(sdk.payProxy instanceof PayPlugin);
        assertSame(RuntimeEnvironment.getApplication(), sdk.getApplication());
        // SdkCore's channel plugin is APIPlugin: it attached ECUnionSDK and answers the channel.
        assertEquals(Arrays.asList("attachBaseContext()", "onApplicationCreate()"), logs("ECUnionSDK"));
        assertEquals("xiaok_1001", sdk.getChannel(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void mainActivityInitLoadsAppInfoRunsTheChannelAndTellsJs() {
        // Starts from a fresh AppInfo built with false, so the later isGameStatus() check depends
        // on what init loads rather than on an earlier test.
        AppInfoHelper.getInstance().setAppInfo(new AppInfo(false));
        // Only requests made after this count is taken are searched, so requests sent before the
        // activity starts cannot satisfy the check.
        int before = BackendServer.received().size();
        Robolectric.buildActivity(MainActivity.class).setup();
        waitUntil(() -> jsCalls().contains("JYSDKProxy.init(true)"));
        List<String> received = BackendServer.received();
        // BackendServer records each request as "METHOD path {params}"; the request must carry
        // pid=10001.
        assertTrue(received.subList(before, received.size()).contains("GET /app/info {pid=10001}"));
        assertTrue(JYSDK.getInstance().getAppInfo().isGameStatus());
        assertTrue(JYSDK.getInstance().isSdkInitialized());
        // Runs one more second of looper time, so that a delayed repeat of onMainActivityCreate
        // would show up in the count of exactly one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, logs("ECUnionSDK").stream().filter("onMainActivityCreate(MainActivity)"::equals).count());
    }

    @Test
    public void unreachableBackendFailsInitWhichIsTriedAgainThreeSecondsLater() throws Exception {
        BackendServer.stop();
        try {
            Robolectric.buildActivity(MainActivity.class).setup();
            // The first failure is logged after the request to the stopped backend fails on a
            // background thread, so it is polled.
            waitUntil(() -> initFailures() == 1);
            // Advances to 2900 ms after the failure, just short of the 3 s retry, so the retry
            // must not have run yet.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
            // Real time, not looper time, so that a request a retry might have sent would have
            // time to fail and log a second failure before the count is checked.
            Thread.sleep(300);
            // idle() runs only tasks already due and does not advance the clock past 2900 ms.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, initFailures());
            assertFalse(jsCalls().stream().anyMatch(call -> call.startsWith("JYSDKProxy.init(")));
            BackendServer.start();
            // Once the backend is back, waitUntil's 10 ms steps carry the clock past the 3000 ms
            // mark, and the retried init must now reach JS.
            waitUntil(() -> jsCalls().contains("JYSDKProxy.init(true)"));
        } finally {
            BackendServer.start();
        }
    }

    @Test
    public void lifecycleReachesTheChannelAndJsHearsHideAndShow() {
        // setup() runs create, start and resume, so the first onStart and onResume come before the
        // pause that is timed below.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        long beforePause = System.currentTimeMillis();
        main.pause();
        long afterPause = System.currentTimeMillis();
        main.stop().restart().resume().pause().stop().destroy();
        // Keeps only the lifecycle calls forwarded for MainActivity and strips the
        // "(MainActivity)" suffix; onCreate is left out by the pattern.
        List<String> lifecycle = logs("ECUnionSDK").stream()
                .filter(msg -> msg.matches("on(Start|Restart|Resume|Pause|Stop|Destroy)\\(MainActivity\\)"))
                .map(msg -> msg.substring(0, msg.indexOf('(')))
                .collect(Collectors.toList());
        assertEquals(Arrays.asList("onStart", "onResume", "onPause", "onStop", "onRestart", "onStart",
                "onResume", "onPause", "onStop", "onDestroy"), lifecycle);
        List<String> shown = jsCalls().stream().filter(call -> call.startsWith("JYSDKProxy.onCall"))
                .collect(Collectors.toList());
        // Two resume/pause rounds give four JS calls: a show and a hide for each round.
        assertEquals(4, shown.size());
        // The first show carries 0, which comes before any pause.
        assertEquals(Arrays.asList("JYSDKProxy.onCallShow(0)", "JYSDKProxy.onCallHide(true)"), shown.subList(0, 2));
        assertTrue(shown.get(2).startsWith("JYSDKProxy.onCallShow("));
        // Strips every non-digit character, for example "JYSDKProxy.onCallShow(12345)" becomes
        // "12345"; the value must fall inside the window measured around the first pause.
        long pausedAt = Long.parseLong(shown.get(2).replaceAll("\\D", ""));
        assertTrue(pausedAt >= beforePause && pausedAt <= afterPause);
        assertEquals("JYSDKProxy.onCallHide(true)", shown.get(3));
    }

    private static long initFailures() {
        // Counts every JYSDK log line that starts with the failure prefix, including lines logged
        // by any earlier attempt in the same test.
        return ShadowLog.getLogsForTag("JYSDK").stream().filter(item -> item.msg.startsWith(INIT_FAILED)).count();
    }

    private static List<String> logs(String tag) {
        // Returns only the message text for the tag, in logged order.
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }
}
