/*
 * Robolectric tests of the demo host MainActivity and the JYSDK calls it relies on, grouped as one
 * test per job followed by rules and branches. Each test launches the activity, drives it through
 * back presses, activity results or controller lifecycle steps, and checks what was logged under
 * the ECUnionSDK and GameEngine tags, which dialogs ShadowAlertDialog saw, and which intents
 * started. No network is set up by clearing the active network, and config by loading ini text.
 * Tests that swap sdk.apiProxy restore it in finally because the SDK instance is shared.
 */
package demo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.synono.sdk.openapi.JYSDK;
import com.synono.sdk.openapi.base.open.listener.AppSplashListener;
import com.synono.sdk.openapi.union.SdkCore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import layaair.game.config.config;
import stub.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.TestSupport.*;

@RunWith(RobolectricTestRunner.class)
public class HostJobsTest {
    /**
     * The full flag set the decor view must carry after launch and again after the bars come back.
     */
    private static final int IMMERSIVE = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

    @Before
    public void setUp() {
        startBackend();
    }

    // ---- one test a job ----

    @Test
    public void backPressAsksToQuitAndCancelKeepsTheGame() {
        MainActivity main = launch().get();
        main.onBackPressed();
        assertTrue(logs("ECUnionSDK").contains("quit(MainActivity)"));
        AlertDialog quit = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(quit.isShowing());
        // The negative button cancels: the dialog closes, onCancel is logged, and the game keeps
        // running.
        click(quit, AlertDialog.BUTTON_NEGATIVE);
        assertFalse(quit.isShowing());
        assertTrue(logs("ECUnionSDK").contains("-> onCancel"));
        assertFalse(main.isFinishing());
    }

    @Test
    public void updateCheckWithoutNetworkOffersTheWirelessSettings() {
        MainActivity main = launch().get();
        networkOff(main);
        // With no network, the positive button opens the wireless settings using AR_CHECK_UPDATE
        // as the request code, so the return comes back to this same branch.
        main.onActivityResult(MainActivity.AR_CHECK_UPDATE, Activity.RESULT_OK, null);
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        ShadowActivity.IntentForResult settings = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, settings.intent.getAction());
        assertEquals(MainActivity.AR_CHECK_UPDATE, settings.requestCode);
        assertFalse(main.isFinishing());
    }

    @Test
    public void updateCheckOnlineWithoutOwnUpdateHandlingStartsTheEngineAgain() {
        MainActivity main = launch().get();
        // Kept so the test can tell that the restarted engine's view replaced this one rather than
        // being added beside it.
        View firstEngineView = MainActivity.game_container.getChildAt(0);
        main.onActivityResult(MainActivity.AR_CHECK_UPDATE, Activity.RESULT_OK, null);
        // Two constructions: one from launch and one from the restart.
        assertEquals(2, logs("GameEngine").stream().filter("new GameEngine()"::equals).count());
        assertEquals(1, MainActivity.game_container.getChildCount());
        assertNotSame(firstEngineView, MainActivity.game_container.getChildAt(0));
        assertFalse(main.isFinishing());
    }

    @Test
    public void appSplashTellsTheCallerAndTheSetListenerStartThenEnd() {
        List<String> heard = new ArrayList<>();
        JYSDK.getInstance().onAppSplashListener(recorder("set", heard));
        JYSDK.getInstance().showAppSplash(null, 0, recorder("call", heard));
        // Start reaches both listeners before end reaches either.
        assertEquals(Arrays.asList("call start", "set start", "call end", "set end"), heard);
    }

    @Test
    public void submittedEventReachesTheBackendAndIsAnswered() {
        // The nanoTime suffix lets the backend's received list be matched to this request.
        String event = "event_" + System.nanoTime();
        List<String> answers = new ArrayList<>();
        JYSDK.getInstance().submitEvent(event, "level=3", (name, ok, error) -> answers.add(name + " " + ok + " " + error));
        waitUntil(() -> !answers.isEmpty());
        assertEquals(Collections.singletonList(event + " true null"), answers);
        // The backend saw a POST to /event/submit carrying the name as event and the payload as
        // data.
        assertTrue(BackendServer.received().stream().anyMatch(request -> request.startsWith("POST /event/submit ")
                && request.contains("event=" + event) && request.contains("data=level=3")));
    }

    @Test
    public void immersiveModeHidesTheBarsAndHidesThemAgainWhenTheyComeBack() {
        MainActivity main = launch().get();
        View decor = main.getWindow().getDecorView();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(IMMERSIVE, decor.getSystemUiVisibility());
        // Clearing the flags and dispatching the change makes the activity apply the immersive
        // flags again once the looper runs.
        decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        decor.dispatchSystemUiVisibilityChanged(View.SYSTEM_UI_FLAG_VISIBLE);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(IMMERSIVE, decor.getSystemUiVisibility());
    }

    @Test
    public void openWebStartsAViewIntentForTheUrl() {
        MainActivity main = launch().get();
        // openWeb takes no activity, yet the view intent is started from the launched
        // MainActivity.
        JYSDKProxy.openWeb("https://example.org/a");
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://example.org/a", web.getDataString());
    }

    @Test
    public void hostCallbacksReachTheChannel() {
        ActivityController<MainActivity> controller = launch();
        MainActivity main = controller.get();
        main.onActivityResult(7, Activity.RESULT_OK, null);
        controller.newIntent(new Intent("demo.NEW_INTENT"));
        main.onRequestPermissionsResult(100, new String[]{"android.permission.CAMERA"},
                new int[]{PackageManager.PERMISSION_GRANTED});
        Configuration landscape = new Configuration(main.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(landscape);
        List<String> channel = logs("ECUnionSDK");
        // Each forwarded callback is logged with the activity's simple name and its arguments,
        // with arrays shown in brackets and PERMISSION_GRANTED as 0.
        assertTrue(channel.contains("onActivityResult(MainActivity, 7, -1)"));
        assertTrue(channel.stream().anyMatch(msg -> msg.startsWith("onNewIntent(MainActivity, Intent { act=demo.NEW_INTENT")));
        assertTrue(channel.contains("onRequestPermissionsResult(MainActivity, 100, [android.permission.CAMERA], [0])"));
        assertTrue(channel.contains("onConfigurationChanged(MainActivity)"));
    }

    @Test
    public void savedAndRestoredStateReachTheSdk() {
        ActivityController<MainActivity> controller = launch();
        JYSDK sdk = JYSDK.getInstance();
        SdkCore core = sdk.apiProxy;
        List<String> heard = new ArrayList<>();
        sdk.apiProxy = new SdkCore() {
            @Override
            public void onSaveInstanceState(Activity activity, Bundle outState) {
                heard.add("save");
            }

            @Override
            public void onRestoreInstanceState(Activity activity, Bundle savedInstanceState) {
                heard.add("restore");
            }
        };
        try {
            Bundle state = new Bundle();
            // Save reaches the replacement apiProxy before restore, once each.
            controller.saveInstanceState(state).restoreInstanceState(state);
            assertEquals(Arrays.asList("save", "restore"), heard);
        } finally {
            sdk.apiProxy = core;
        }
    }

    // ---- rules and branches ----

    @Test
    public void backPressedListenerHearsTrueBeforeTheUserAnswers() {
        MainActivity main = launch().get();
        List<Boolean> heard = new ArrayList<>();
        JYSDK.getInstance().onBackPressed(main, heard::add);
        // True is heard as soon as the quit dialog shows, and the cancel click adds nothing.
        assertEquals(Collections.singletonList(true), heard);
        AlertDialog quit = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(quit.isShowing());
        click(quit, AlertDialog.BUTTON_NEGATIVE);
        assertEquals(Collections.singletonList(true), heard);
    }

    @Test
    public void declinedNetworkSettingsFinishTheActivity() {
        MainActivity main = launch().get();
        networkOff(main);
        // Even with RESULT_CANCELED the dialog appears; its negative button finishes the activity
        // and starts nothing.
        main.onActivityResult(MainActivity.AR_CHECK_UPDATE, Activity.RESULT_CANCELED, null);
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
        assertTrue(main.isFinishing());
        assertNull(shadowOf(main).getNextStartedActivityForResult());
    }

    @Test
    public void otherUpdateHandlingValueLetsAutoUpdateApkDecide() {
        MainActivity main = launch().get();
        loadConfig("IsHandleUpdateAPK=1\nApkVersionCode=999999\n");
        List<Integer> answers = new ArrayList<>();
        main.checkApkUpdate(main, answers::add);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList(0), answers);
    }

    @Test
    public void networkCheckSwitchedOffInConfigSkipsTheNetworkDialog() {
        MainActivity main = launch().get();
        networkOff(main);
        // CheckNetwork=0 makes checkApkUpdate answer 1 right away despite the missing network, so
        // no dialog is ever built.
        loadConfig("IsHandleUpdateAPK=0\nCheckNetwork=0\n");
        List<Integer> answers = new ArrayList<>();
        main.checkApkUpdate(main, answers::add);
        assertEquals(Collections.singletonList(1), answers);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void withoutCoreTheSetSplashListenerHearsStartAndEndAtOnce() {
        JYSDK sdk = JYSDK.getInstance();
        SdkCore core = sdk.apiProxy;
        // With apiProxy null, setting a splash listener calls its start and end at once, and
        // showAppSplash then reaches neither listener.
        sdk.apiProxy = null;
        try {
            List<String> heard = new ArrayList<>();
            sdk.onAppSplashListener(recorder("set", heard));
            assertEquals(Arrays.asList("set start", "set end"), heard);
            sdk.showAppSplash(null, 0, recorder("call", heard));
            assertEquals(Arrays.asList("set start", "set end"), heard);
        } finally {
            sdk.apiProxy = core;
        }
    }

    @Test
    public void emptyEventIsDroppedAndUnreachableBackendIsAnsweredFalse() throws Exception {
        List<String> answers = new ArrayList<>();
        // After 300 ms of waiting plus 100 ms of looper time, no answer has come for the empty
        // name.
        JYSDK.getInstance().submitEvent("", "empty_" + System.nanoTime(), (name, ok, error) -> answers.add(name));
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(answers.isEmpty());

        String event = "event_" + System.nanoTime();
        // With the backend stopped the answer is false with a non-null error; the finally block
        // restarts the backend for later tests.
        BackendServer.stop();
        try {
            JYSDK.getInstance().submitEvent(event, "x", (name, ok, error) -> answers.add(name + " " + ok + " " + (null != error)));
            waitUntil(() -> !answers.isEmpty());
        } finally {
            BackendServer.start();
        }
        assertEquals(Collections.singletonList(event + " false true"), answers);
    }

    // ---- helpers ----

    private static ActivityController<MainActivity> launch() {
        // setup() runs create, start, post-create, resume and visible, so every test starts from a
        // resumed MainActivity.
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    private static void networkOff(Activity activity) {
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    private static void loadConfig(String ini) {
        config.GetInstance().init(new ByteArrayInputStream(ini.getBytes(StandardCharsets.UTF_8)));
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Runs the looper so the click's effects, such as dismissal or a started activity, are in
        // place before the next check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static AppSplashListener recorder(String who, List<String> heard) {
        return new AppSplashListener() {
            @Override
            public void onSplashStart() {
                heard.add(who + " start");
            }

            @Override
            public void onSplashEnd() {
                heard.add(who + " end");
            }
        };
    }

    private static List<String> logs(String tag) {
        // Keeps only the message text of each entry under the tag, in the order logged.
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }
}
