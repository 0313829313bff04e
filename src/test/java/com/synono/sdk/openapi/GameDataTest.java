/*
 * Robolectric tests for game data sent through the JS bridge and the API-call reporter: BI events
 * and loading and login logs, function-status lookups answered back to JS, restarting the game,
 * and recording API calls while reporting is on, off or waiting for init. Each test takes a
 * request-count snapshot in setUp and uses a nanoTime-based id, so only its own backend requests
 * match. Reporting state lives in ReportHelper statics, which tearDown re-enables.
 */
package com.synono.sdk.openapi;

import android.content.Intent;

import com.synono.sdk.openapi.base.open.utils.UUIDUtils;
import com.synono.sdk.openapi.union.EventReporter;
import com.synono.sdk.openapi.union.ReportHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.List;

import demo.JYSDKProxy;
import demo.MainActivity;
import demo.SplashActivity;
import stub.backend.BackendServer;

import static com.synono.sdk.openapi.AccountTest.matching;
import static com.synono.sdk.openapi.AccountTest.sent;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static support.TestSupport.*;

@RunWith(RobolectricTestRunner.class)
public class GameDataTest {
    private ActivityController<MainActivity> main;
    /**
     * nanoTime makes the id unique, so event ids from earlier tests cannot satisfy these checks.
     */
    private final String id = "t" + System.nanoTime();
    private int from;

    @Before
    public void setUp() {
        startBackend();
        from = BackendServer.received().size();
    }

    @After
    public void tearDown() {
        // apiCallsAreRecordedAndSentUnlessDisabled turns reporting off, and a failed assert there
        // would otherwise leave it off.
        ReportHelper.setEnabled(true);
    }

    @Test
    public void jsEventsAndLogsReachTheBackend() {
        // Loading stages "start" and "end" arrive at the backend as bi_loading_start and
        // bi_loading_end, and the login log carries the id as user_id.
        JYSDKProxy.sendEvent(id, "3", "u");
        JYSDKProxy.sendLoadingLog("start");
        JYSDKProxy.sendLoadingLog("end");
        JYSDKProxy.sendGameLoginLog(id, "1700000000");
        waitUntil(() -> sent(from, "type=event", "event_id=" + id, "value=3", "value1=u")
                && sent(from, "type=loading", "stage=bi_loading_start")
                && sent(from, "type=loading", "stage=bi_loading_end")
                && sent(from, "type=game_login", "user_id=" + id, "user_create_time=1700000000"));
    }

    @Test
    public void eventParamsFollowTheValueRules() {
        // An empty value drops both value and value1; a value with an empty value1 sends only
        // value; an unknown loading stage such as "mid" is passed through unchanged.
        JYSDKProxy.sendEvent(id + "bare", "", "ignored");
        JYSDKProxy.sendEvent(id + "one", "5", "");
        JYSDKProxy.sendLoadingLog("mid");
        waitUntil(() -> sent(from, "event_id=" + id + "bare") && sent(from, "event_id=" + id + "one", "value=5")
                && sent(from, "type=loading", "stage=mid"));
        for (String line : BackendServer.received()) {
            // The contains check matches both the "bare" and the "one" events, and only the "one"
            // event may carry value=.
            if (line.contains("event_id=" + id)) {
                assertFalse(line, line.contains("value1="));
                assertEquals(line, line.contains(id + "one"), line.contains("value="));
            }
        }
    }

    @Test
    public void funcStatusAnswersJsFromTheBackend() {
        startGame();
        JYSDKProxy.getFuncStatus("share");
        waitUntil(() -> jsCalls().contains("JYSDKProxy.getFuncStatus(true)"));
        // The backend query carries the key and pid=10001, and JS hears true exactly once.
        assertEquals(1, matching(from, "GET /func/status", "key=share", "pid=10001"));
    }

    @Test
    public void funcStatusOffAndAFailedLookupAnswerFalse() {
        startGame();
        JYSDKProxy.getFuncStatus("hot_fix");
        // A switched-off key and an unknown key both answer false; falses() counts exact false
        // answers so each wait finishes after its own answer.
        waitUntil(() -> falses() == 1);
        JYSDKProxy.getFuncStatus("no_such_key");
        waitUntil(() -> falses() == 2);
        assertFalse(jsCalls().contains("JYSDKProxy.getFuncStatus(true)"));
        assertEquals(1, matching(from, "GET /func/status", "key=hot_fix"));
        assertEquals(1, matching(from, "GET /func/status", "key=no_such_key"));
    }

    @Test
    public void restartRelaunchesTheLauncherAndFinishesTheGame() {
        startGame();
        // Restart starts SplashActivity with FLAG_ACTIVITY_CLEAR_TASK and finishes the current
        // activity.
        JYSDKProxy.reStartGame("");
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(main.get().isFinishing());
    }

    @Test
    public void apiCallsAreRecordedAndSentUnlessDisabled() {
        startGame();
        JYSDK.getInstance().hideBanner(id);
        // The call is recorded in the API-call list at once, while its BI log arrives
        // asynchronously.
        assertTrue(EventReporter.getInstance().getApiCalls().contains("ad_hide_banner"));
        waitUntil(() -> count("event_id=ad_hide_banner") == 1);

        ReportHelper.setEnabled(false);
        int before = EventReporter.getInstance().getApiCalls().size();
        // While disabled the call is neither recorded nor sent, so the list grows by only the
        // later hideBanner.
        JYSDK.getInstance().hideNativeExpress(id);
        ReportHelper.setEnabled(true);
        JYSDK.getInstance().hideBanner(id);
        waitUntil(() -> count("event_id=ad_hide_banner") == 2);
        assertEquals(0, count("event_id=ad_hide_native_express"));
        assertEquals(before + 1, EventReporter.getInstance().getApiCalls().size());
    }

    @Test
    public void apiCallsBeforeInitWaitAndGoOnInitSuccess() throws Exception {
        // Forcing initialized to false through reflection makes reports wait; after 300 ms none
        // has been sent, and the init in startGame releases the queued one.
        Field initialized = ReportHelper.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        initialized.set(null, false);
        JYSDK.getInstance().hideNativeExpress(id);
        Thread.sleep(300);
        assertEquals(0, count("event_id=ad_hide_native_express"));
        startGame();
        waitUntil(() -> count("event_id=ad_hide_native_express") == 1);
    }

    private void startGame() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        // Waits for the JS init(true) answer, which also marks the SDK as ready for the tests
        // above.
        waitUntil(() -> jsCalls().contains("JYSDKProxy.init(true)"));
    }

    private static int falses() {
        int n = 0;
        for (String call : jsCalls()) {
            if (call.equals("JYSDKProxy.getFuncStatus(false)")) {
                n++;
            }
        }
        return n;
    }

    /** BI logs of this install (its uuid) with the param since the test began. */
    private int count(String pair) {
        // Filtering by this install's uuid excludes BI logs from any other source.
        return matching(from, "POST /bi/log", pair, "uuid=" + UUIDUtils.getUUID(RuntimeEnvironment.getApplication()));
    }
}
