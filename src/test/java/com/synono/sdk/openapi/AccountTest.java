/*
 * Robolectric tests that drive the shared JYSDK singleton through the demo activities and a stub
 * backend, checking login, logout, role reports and stage and loading BI logs. Each test starts
 * the game, which builds MainActivity and waits for SDK init; most then log in and wait on an
 * observable effect: a hidden view, a log line under a tag, or a request the backend received.
 * Because the singleton outlives each test, setUp clears its user fields and tearDown restores an
 * AppInfo that is not taken down. The static sent and matching helpers scan the backend's request
 * list from a start index, and the other test classes reuse them.
 */
package com.synono.sdk.openapi;

import android.content.Context;
import android.view.View;

import com.synono.sdk.openapi.base.open.bean.JYGameInfo;
import com.synono.sdk.openapi.base.open.helper.AppInfoHelper;
import com.synono.sdk.openapi.base.open.listener.LoginListener;
import com.synono.sdk.openapi.base.open.model.AppInfo;
import com.synono.sdk.openapi.base.open.model.UserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.regex.Pattern;

import demo.JYSDKProxy;
import demo.MainActivity;
import demo.SplashActivity;
import stub.backend.BackendServer;

import static org.junit.Assert.*;
import static support.TestSupport.*;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * One instance serves every test in the run, so state left by one test is seen by the next
     * unless setUp resets it.
     */
    private final JYSDK sdk = JYSDK.getInstance();
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() {
        startBackend();
        // The fields are cleared directly; otherwise a user from an earlier test would still count
        // as logged in, and a login would answer that user instead of going to the backend.
        sdk.userInfo = null;
        sdk.userData = null;
        sdk.loginInProgress = false;
    }

    @After
    public void tearDown() {
        // refusalsBeforeInitAndForAGameTakenDown installs AppInfo(false); restoring it here keeps
        // later tests from having their login and logout refused.
        AppInfoHelper.getInstance().setAppInfo(new AppInfo(true));
    }

    @Test
    public void jsLoginHidesCoverAndSendsTheInstallUuidKeptAcrossRestart() {
        startGame();
        JYSDKProxy.login();
        // Login finishes asynchronously, so the test waits until the cover view is hidden before
        // reading the stored uuid.
        waitUntil(() -> MainActivity.game_bg.getVisibility() == View.GONE);
        String uuid = main.get().getSharedPreferences("jy_sdk_sp", Context.MODE_PRIVATE).getString("jy_sdk_uuid", "");
        // A missing uuid reads as the empty default and fails this length check, so this also
        // asserts that login stored one.
        assertEquals(32, uuid.length());
        assertTrue(jsCalls().contains("JYSDKProxy.login(" + uuid + ")"));

        // Destroying and rebuilding the activity while the uuid stays in shared preferences means
        // the second login must send the same value, giving exactly two matching JS calls.
        main.pause().stop().destroy();
        startGame();
        JYSDKProxy.login();
        assertEquals(2, count(jsCalls(), "JYSDKProxy.login(" + uuid + ")"));
    }

    @Test
    public void sdkLoginAnswersTheUuidUserToTheGlobalListenerAndLogsIt() {
        startGame();
        // Snapshotting the request count means only requests made by this login are searched.
        int from = BackendServer.received().size();
        sdk.loginWithListener(main.get());
        waitUntil(() -> sent(from, "type=login", "status=1000"));
        assertEquals(sdk.getUuid(main.get()), sdk.getUserData().getUserId());
        assertTrue(logs("JYSDKProxy").contains("JYSDKProxy========登录成功"));
    }

    @Test
    public void loginWhileOneRunsIsDroppedAndARepeatAnswersTheCachedUser() {
        startGame();
        // Forcing the flag makes this login be dropped and the logout be refused with code -1,
        // while nothing gets logged in.
        sdk.loginInProgress = true;
        sdk.loginWithListener(main.get());
        sdk.logoutWithListener(main.get());
        waitUntil(() -> logs("JYSDKProxy").contains("注销失败：code：-1 | msg：正在登录中，暂不能注销账号！"));
        assertFalse(sdk.isLoggedIn());

        sdk.loginInProgress = false;
        login();
        // assertSame checks that a repeat login hands back the very object already held, not a
        // fresh copy.
        UserInfo cached = sdk.getUserInfo();
        List<UserInfo> answered = new ArrayList<>();
        sdk.login(main.get(), new LoginListener() {
            public void onLoginSuccess(UserInfo userInfo) { answered.add(userInfo); }
            public void onLoginFailure(int errorCode, String errorMsg) { fail(errorMsg); }
            public void onLoginCancel() { fail(); }
        });
        waitUntil(() -> !answered.isEmpty());
        assertSame(cached, answered.get(0));
    }

    @Test
    public void logoutClearsTheUserAndASecondLogoutIsRefused() {
        startGame();
        login();
        sdk.logoutWithListener(main.get());
        waitUntil(() -> logs("JYSDKProxy").contains("注销成功"));
        assertFalse(sdk.isLoggedIn());
        assertNull(sdk.getUserInfo());
        sdk.logoutWithListener(main.get());
        waitUntil(() -> logs("JYSDKProxy").contains("注销失败：code：-1 | msg：账号未登录，暂不能注销账号！"));
    }

    @Test
    public void refusalsBeforeInitAndForAGameTakenDown() {
        // Before startGame the SDK is not initialised, so both calls are refused even with a null
        // activity; the count of 2 shows that each was refused once.
        sdk.loginWithListener(null);
        sdk.logoutWithListener(null);
        assertEquals(2, count(logs("JYSDK"), "SDK初始化未完成，请先完成SDK初始化！"));
        startGame();
        assertFalse(sdk.isLoggedIn());
        login();
        // Marking the game as taken down after login makes logout fail while the user stays logged
        // in.
        AppInfoHelper.getInstance().setAppInfo(new AppInfo(false));
        sdk.logoutWithListener(main.get());
        waitUntil(() -> logs("JYSDKProxy").contains("注销失败：code：-1 | msg：暂无法处理该请求，当前游戏已下架！"));
        assertTrue(sdk.isLoggedIn());
        // Clearing the user forces a real login attempt, which must fail and also leave
        // loginInProgress false so later logins are not blocked.
        sdk.userInfo = null;
        sdk.userData = null;
        sdk.loginWithListener(main.get());
        waitUntil(() -> logs("JYSDKProxy").contains("登录失败：code：-1 | msg：暂无法处理该请求，当前游戏已下架！"));
        assertFalse(sdk.isLoggedIn());
        assertFalse(sdk.loginInProgress);
    }

    @Test
    public void aNewLauncherActivityOrDestroyingTheCurrentActivityClassClearsTheUser() {
        startGame();
        login();
        // Only creating the launcher activity is enough to clear the user; destroying the current
        // MainActivity does the same.
        Robolectric.buildActivity(SplashActivity.class).create();
        assertFalse(sdk.isLoggedIn());

        login();
        main.pause().stop().destroy();
        assertFalse(sdk.isLoggedIn());
    }

    @Test
    public void roleDataReachesTheChannelWithTheCurrentActivity() {
        startGame();
        sdk.createRole(role("r_create"));
        sdk.enterGame(role("r_enter"));
        sdk.loginFinish(role("r_finish"));
        sdk.roleLevel(role("r_level"));
        // Each of the four role calls must produce exactly one report carrying its own roleId,
        // with server fields mapped to areaId and areaName and the user_id left out.
        waitUntil(() -> count(logs("ECUnionSDK"), "reportUserGameInfoData(") == 4);
        List<String> reports = logs("ECUnionSDK");
        for (String id : new String[]{"r_create", "r_enter", "r_finish", "r_level"}) {
            assertEquals(1, count(reports, "reportUserGameInfoData({areaId=s1, areaName=S1, chapter=, combatValue=, pointValue=, roleId=" + id + ", roleLevel=7, roleName=N})"));
        }
    }

    @Test
    public void roleDataFallsBackToTheUserAndNeedsAnActivityAndAnInitialisedSdk() {
        // Three calls are made and one report is expected: before init nothing is reported, after
        // init enterGame with only user fields reports roleId=u1, roleLevel=3 and empty area
        // fields, and with a null activity nothing is reported.
        sdk.setActivity(Robolectric.buildActivity(SplashActivity.class).get());
        sdk.createRole(role("r_no_init"));
        // idle lets any background report run before the next step, because only an absence is
        // asserted here.
        idle();
        startGame();
        JYGameInfo user = new JYGameInfo();
        user.setUser_id("u1");
        user.setUser_name("U");
        user.setUser_level(3);
        sdk.enterGame(user);
        idle();
        sdk.setActivity(null);
        sdk.roleLevel(role("r_no_activity"));
        idle();
        assertEquals(1, count(logs("ECUnionSDK"), "reportUserGameInfoData("));
        assertTrue(logs("ECUnionSDK").contains("reportUserGameInfoData({areaId=, areaName=, chapter=, combatValue=, pointValue=, roleId=u1, roleLevel=3, roleName=U})"));
    }

    @Test
    public void stageAndLoadingEventsSendBiLogs() {
        startGame();
        // Math.random() lies in [0, 1), so this yields 100000 to 899999, for example 0.25 gives
        // 300000; a random stage keeps logs from earlier runs from matching.
        String stage = String.valueOf(100000 + (int) (Math.random() * 800000));
        int from = BackendServer.received().size();
        sdk.stageStart(Integer.parseInt(stage));
        sdk.stageEnd(Integer.parseInt(stage), true);
        sdk.loadingStart();
        sdk.loadingEnd();
        waitUntil(() -> sent(from, "event_id=stage_start", "stage=" + stage)
                && sent(from, "event_id=stage_end", "stage=" + stage, "result=true")
                && sent(from, "type=loading", "stage=loading_start")
                && sent(from, "type=loading", "stage=loading_end"));
    }

    private void startGame() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        // Init is asynchronous after the activity is set up, so every test that needs the SDK
        // waits for it here.
        waitUntil(() -> sdk.isSdkInitialized());
    }

    private void login() {
        sdk.loginWithListener(main.get());
        waitUntil(sdk::isLoggedIn);
    }

    private static JYGameInfo role(String roleId) {
        JYGameInfo info = new JYGameInfo();
        info.setServer_id("s1");
        info.setServer_name("S1");
        info.setRole_id(roleId);
        info.setRole_name("N");
        info.setRole_level(7);
        // Set only to show that role reports ignore it; none of the expected payloads contain it.
        info.setUser_id("ignored");
        return info;
    }

    private static void idle() {
        // Waits 300 ms of wall-clock time so that asynchronous work has a chance to run before a
        // test asserts that something did not happen.
        long end = System.currentTimeMillis() + 300;
        waitUntil(() -> System.currentTimeMillis() > end);
    }

    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /**
     * Counts lines that start with the prefix, so a message that only contains the text elsewhere
     * is not counted.
     */
    private static int count(List<String> lines, String prefix) {
        int n = 0;
        for (String line : lines) {
            if (line.startsWith(prefix)) {
                n++;
            }
        }
        return n;
    }

    /** Whether a BI log with all these params reached the backend since request number from. */
    static boolean sent(int from, String... pairs) {
        return matching(from, "POST /bi/log", pairs) > 0;
    }

    /** How many requests "METHOD /path" with all these params reached the backend since request number from. */
    static int matching(int from, String request, String... pairs) {
        List<String> received = BackendServer.received();
        int n = 0;
        for (String line : received.subList(from, received.size())) {
            // The trailing space keeps a longer path that shares this prefix from matching.
            boolean all = line.startsWith(request + " ");
            for (String pair : pairs) {
                // Each pair must follow '{' or a space and come before ',' or '}', so it matches
                // only a whole parameter: "stage=12" in "{stage=12, x=1}" matches, but "stage=1"
                // does not; quoting makes every character of the pair literal.
                all &= Pattern.compile("[{ ]" + Pattern.quote(pair) + "[,}]").matcher(line).find();
            }
            n += all ? 1 : 0;
        }
        return n;
    }
}
