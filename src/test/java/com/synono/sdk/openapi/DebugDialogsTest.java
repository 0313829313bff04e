/*
 * Robolectric tests for the debug tools around JYSDK: the debug and enable switches, the floating
 * access button, the API-list dialog it opens, the upgrade dialog, and the message-content check.
 * Work posted to the main looper only runs when idle() drains it, so UI assertions follow an idle.
 * The button's position is stored in SPUtils under one key as "x-y"; showButton writes it before
 * the activity change that places the button, and press feeds the button raw touch events to tap
 * or drag it. Message-check outcomes land in the shared heard list through one listener.
 */
package com.synono.sdk.openapi;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.synono.sdk.openapi.base.inner.view.floatview.AccessFloatView;
import com.synono.sdk.openapi.base.open.bean.MsgSec;
import com.synono.sdk.openapi.base.open.bean.UpgradeInfo;
import com.synono.sdk.openapi.base.open.helper.SDKConfigHelper;
import com.synono.sdk.openapi.base.open.listener.MsgSecCheckListener;
import com.synono.sdk.openapi.base.open.utils.LogUtils;
import com.synono.sdk.openapi.base.open.utils.SPUtils;
import com.synono.sdk.openapi.union.ApiCheckDialog;
import com.synono.sdk.openapi.union.EventReporter;
import com.synono.sdk.openapi.union.ReportHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static support.TestSupport.*;

@RunWith(RobolectricTestRunner.class)
public class DebugDialogsTest {
    /**
     * Value format is "x-y", as the saved() checks and showButton arguments show.
     */
    private static final String LOCATION = "jy_sdk_api_check_float_view_location_on_window";

    private final JYSDK sdk = JYSDK.getInstance();
    private Activity activity;

    @Before
    public void setUp() {
        startBackend();
        // One test turns the SDK off, so it is switched back on before each test.
        sdk.setSdkEnabled(true);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void idle() {
        // Runs every task queued on the main looper so that shown views and dialogs exist before
        // the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Shows the button on the activity with this saved position ("" = none). */
    private AccessFloatView showButton(Activity on, String saved) {
        // The position is written before onActivityChanged so that the button reads it when it is
        // placed; an empty string means no saved position.
        SPUtils.getInstance(on).putString(LOCATION, saved);
        sdk.onActivityChanged(on);
        idle();
        // sdk.floatView holds whichever button is current, so a later call can return a different
        // object.
        return sdk.floatView;
    }

    /** Grabs the button 10 px into it; a move drags its corner to (x, y), none makes a tap. */
    private void press(View view, Integer x, Integer y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // With the 10 px grab offset, moving to (x + 10, y + 10) puts the view's corner at (x, y);
        // for x=60 and y=200 the events go to (70, 210). With no target the up event stays at (10,
        // 10) and acts as a tap.
        float upX = null != x ? x + 10 : 10, upY = null != y ? y + 10 : 10;
        if (null != x) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, upX, upY, 0));
            idle();
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, upX, upY, 0));
        idle();
    }

    private String saved() {
        return SPUtils.getInstance(activity).getString(LOCATION);
    }

    @Test
    public void debugModeAndSdkSwitchReachLogsAndReports() {
        // Test mode switches debug on for both LogUtils and ReportHelper, and setDebugMode(false)
        // switches both off.
        sdk.setTestMode(true);
        assertTrue(LogUtils.isDebug());
        assertTrue(ReportHelper.isDebug());
        sdk.setDebugMode(false);
        assertFalse(LogUtils.isDebug());
        assertFalse(ReportHelper.isDebug());

        int calls = EventReporter.getInstance().getApiCalls().size();
        sdk.setSdkEnabled(false);
        // With the SDK disabled the call records no API call; once enabled the same call records
        // exactly one, even with empty content and a null listener.
        sdk.checkMsgSec("", null);
        assertEquals(calls, EventReporter.getInstance().getApiCalls().size());
        sdk.setSdkEnabled(true);
        sdk.checkMsgSec("", null);
        assertEquals(calls + 1, EventReporter.getInstance().getApiCalls().size());
    }

    @Test
    public void buttonShowsInTheActivityWindowAtTheDefaultSide() {
        AccessFloatView button = showButton(activity, "");
        assertTrue(button.isShown());
        assertSame(activity.getSystemService(Activity.WINDOW_SERVICE), button.windowManager);
        assertEquals(0, button.layoutParams.x);
        // With no saved position the button sits on the left edge at half the screen height.
        assertEquals(button.screenHeight / 2, button.layoutParams.y);
    }

    @Test
    public void savedPositionIsUsedAndSnappedToASide() {
        AccessFloatView button = showButton(activity, "0-100");
        assertEquals(0, button.layoutParams.x);
        assertEquals(100, button.layoutParams.y);
        int right = button.screenWidth - button.viewWidth;
        // An x exactly halfway to the right limit snaps to the right edge, and a y far past the
        // screen is clamped to screenHeight - viewHeight.
        button = showButton(activity, (right / 2) + "-99999");
        assertEquals(right, button.layoutParams.x);
        assertEquals(button.screenHeight - button.viewHeight, button.layoutParams.y);
    }

    @Test
    public void tapOpensTheApiListAndClosingBringsTheButtonBack() {
        // The call records an API call, which the list dialog later shows as
        // "others_of_msg_sec_check".
        sdk.checkMsgSec("", null);
        AccessFloatView button = showButton(activity, "");
        press(button, null, null);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ApiCheckDialog);
        assertTrue(dialog.isShowing());
        assertTrue(shadowOf((AlertDialog) dialog).getMessage().toString().contains("others_of_msg_sec_check"));
        // The button is hidden while the dialog is open; pressing the positive button closes the
        // dialog and shows the button again.
        assertFalse(button.isShown());

        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertTrue(button.isShown());
    }

    @Test
    public void dragSlidesToTheNearerEdgeAndSavesThePosition() {
        AccessFloatView button = showButton(activity, "");
        int right = button.screenWidth - button.viewWidth;
        // Releasing 40 px short of the right limit is nearer the right edge, so the button snaps
        // there and saves that x; released at x=60 it snaps back to 0.
        press(button, right - 40, 100);
        // The saved value is polled because it may be written after the touch events are handled.
        waitUntil(() -> saved().equals(right + "-100"));
        assertEquals(right, button.layoutParams.x);

        press(button, 60, 200);
        waitUntil(() -> saved().equals("0-200"));
        assertEquals(0, button.layoutParams.x);
    }

    @Test
    public void anotherActivityTakesTheButton() {
        AccessFloatView first = showButton(activity, "");
        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        AccessFloatView moved = showButton(other, "");
        // Showing on a second activity hides the first button, and the current one now belongs to
        // the new activity.
        assertFalse(first.isShown());
        assertTrue(moved.isShown());
        assertSame(other, moved.activity);
    }

    private AlertDialog showUpgrade(boolean force) {
        UpgradeInfo info = new UpgradeInfo();
        info.setVersion("1.2.0");
        info.setContent("修复问题");
        info.setUrl("https://example.com/game.apk");
        info.setForce(force);
        sdk.showUpgrade(activity, info);
        idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void upgradeDialogShowsVersionAndOpensTheUrl() {
        AlertDialog dialog = showUpgrade(false);
        List<String> calls = EventReporter.getInstance().getApiCalls();
        // Opening the dialog records "app_upgrade" as the newest API call.
        assertEquals("app_upgrade", calls.get(calls.size() - 1));
        assertTrue(shadowOf(dialog).getTitle().toString().contains("1.2.0"));
        assertEquals("修复问题", shadowOf(dialog).getMessage().toString());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // The positive button starts an ACTION_VIEW intent carrying the upgrade URL.
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.com/game.apk", view.getDataString());
    }

    @Test
    public void forcedUpgradeCannotBeDismissed() {
        AlertDialog dialog = showUpgrade(true);
        // A forced upgrade hides the negative button, ignores back, stays showing after the
        // positive click, and is not cancelable, yet still opens the URL.
        assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        dialog.onBackPressed();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals("https://example.com/game.apk", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    /**
     * Success is written as "content pass words" and failure as "code message"; tests compare the
     * list as a whole.
     */
    private final List<String> heard = new ArrayList<>();
    private final MsgSecCheckListener check = new MsgSecCheckListener() {
        public void onSuccess(MsgSec msgSec) {
            heard.add(msgSec.getContent() + " " + msgSec.isPass() + " " + msgSec.getWords());
        }

        public void onFailure(int code, String message) {
            heard.add(code + " " + message);
        }
    };

    @Test
    public void messageCheckReportsTheRejectedWords() {
        sdk.checkMsgSec2("一起开外挂去赌博", check);
        waitUntil(() -> !heard.isEmpty());
        // Rejected words arrive joined by commas and pass is false.
        assertEquals(Arrays.asList("一起开外挂去赌博 false 外挂,赌博"), heard);
    }

    @Test
    public void messageCheckPassEmptyAndBackendError() throws Exception {
        sdk.checkMsgSec("今天天气不错", check);
        waitUntil(() -> heard.size() == 1);
        sdk.checkMsgSec("", check);
        // No wait comes before this assert, so the empty-content failure -1 is delivered during
        // the call; passing content has empty words.
        assertEquals(Arrays.asList("今天天气不错 true ", "-1 检测内容为空"), heard);

        // The host is read and swapped through reflection on the helper's private config map.
        Map<String, String> config = ReflectionHelpers.getField(SDKConfigHelper.getInstance(), "config");
        String host = config.get("host");
        int closedPort;
        // Binding to port 0 takes a free port; closing the socket leaves nothing listening on it,
        // so the request fails with 1001.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        config.put("host", "http://127.0.0.1:" + closedPort);
        try {
            sdk.checkMsgSec("你好", check);
            waitUntil(() -> heard.size() == 3);
        } finally {
            // Restored in finally so that later tests reach the stub backend again even if the
            // wait fails.
            config.put("host", host);
        }
        assertEquals("1001 网络连接失败", heard.get(2));
    }
}
