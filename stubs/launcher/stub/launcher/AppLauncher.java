package stub.launcher;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import demo.MainActivity;
import demo.SplashActivity;
import stub.backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for the device that starts the app (README: "Start the program"). It starts the backend
 * stand-in, launches the manifest's launcher activity the way Android does, follows it to the next
 * activity, and prints the app's log, each call to JS and what the backend received.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void launch() {
        ShadowLog.stream = System.out;
        BackendServer.start();
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        System.out.println("== 启动 " + launch.getComponent().getClassName());
        // SplashActivity is always built, whatever component the launch intent names, unlike
        // Android, which starts the activity that the intent resolves to.
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, launch).setup();
        run(splash.get()::isFinishing, 15000);
        Intent next = Shadows.shadowOf(splash.get()).getNextStartedActivity();
        System.out.println("== 跳转 " + next.getComponent().getClassName());
        // Likewise, MainActivity is built whatever component the next intent names.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        run(() -> false, 10000);
        main.pause().stop().destroy();
        run(() -> false, 1000);
        System.out.println("== 后台收到的请求");
        for (String request : BackendServer.received()) {
            System.out.println(request);
        }
    }

    /** Runs the main looper, with real time for the network threads, for up to the given milliseconds. */
    private static void run(java.util.function.BooleanSupplier done, long millis) {
        for (long t = 0; t < millis && !done.getAsBoolean(); t += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }
}
