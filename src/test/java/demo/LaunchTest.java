/*
 * Robolectric tests of app launch. SplashActivity shows a splash ad through ECSplashMgr, finishes,
 * and starts MainActivity, which puts the engine view in its game container and reports the SDK
 * init result to JS. A second test stops BackendServer, expects no ad to show, and still expects
 * the hand-off to MainActivity. Each test runs with the backend started in setUp. The tests
 * observe what happened only through the messages logged under the ECSplashMgr and
 * ExportJavaFunction tags.
 */
package demo;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import com.ks.zwtfzjs.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.List;
import java.util.stream.Collectors;

import layaair.game.IMarket.IPlugin;
import stub.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static support.TestSupport.*;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Before
    public void setUp() {
        // Both tests need the backend up before any activity is built; the failure test stops it
        // inside its own try block and restarts it afterwards.
        startBackend();
    }

    @Test
    public void splashGoesOnToMainActivityWhichInitsTheSdk() throws Exception {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // waitUntil advances the main looper clock in 10 ms steps, so the delayed ad dismissal and
        // the start of the next activity get to run; the splash finishing marks the hand-off.
        waitUntil(() -> splash.get().isFinishing());
        List<String> ad = logs("ECSplashMgr");
        // The message records the ad id and scene that were passed to showSplash.
        assertTrue(ad.contains("showSplash(xk_splash_main, main)"));
        int shown = ad.indexOf("-> onAdShow");
        // If onAdDismissed was never logged, indexOf gives -1 and shown < -1 fails, so this checks
        // both that the dismissal happened and that it came after the show.
        assertTrue(shown >= 0 && shown < ad.indexOf("-> onAdDismissed"));
        // Reuses the exact intent the splash passed to startActivity, so MainActivity gets
        // whatever extras the splash put in it.
        Intent next = Shadows.shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        FrameLayout container = main.get().findViewById(R.id.game_container);
        assertEquals(1, container.getChildCount());
        // assertSame requires the container child to be the very view instance the engine plugin
        // returns, not just an equal one.
        assertSame(engineView(main.get()), container.getChildAt(0));
        // The init result reaches JS only after a backend round trip on another thread, so it is
        // polled rather than asserted right after setup.
        waitUntil(() -> jsCalls().contains("JYSDKProxy.init(true)"));
    }

    @Test
    public void splashGoesOnToMainActivityWhenTheAdFails() {
        BackendServer.stop();
        try {
            ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
            waitUntil(() -> splash.get().isFinishing());
            // With the backend down, the test expects the ad never to reach onAdShow, but the
            // splash must still finish and move on.
            assertFalse(logs("ECSplashMgr").contains("-> onAdShow"));
            Intent next = Shadows.shadowOf(splash.get()).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        } finally {
            // Restarting the backend in finally keeps it up even when an assertion above throws.
            BackendServer.start();
        }
    }

    private static List<String> logs(String tag) {
        // Keeps only the message text of each log item for that tag, in logged order.
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    private static View engineView(MainActivity activity) throws Exception {
        // getDeclaredField finds only fields declared on MainActivity itself, so renaming mPlugin
        // or moving it to a superclass makes this throw NoSuchFieldException.
        Field plugin = MainActivity.class.getDeclaredField("mPlugin");
        plugin.setAccessible(true);
        return ((IPlugin) plugin.get(activity)).game_plugin_get_view();
    }
}
