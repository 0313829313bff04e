/*
 * Helpers shared by the Robolectric tests. They start BackendServer and drive the paused main
 * looper while real time passes for background threads. They also search the request lines the
 * backend received, find labelled TextViews in a view tree, and read the app's calls to JS from
 * the ExportJavaFunction log tag. The tests observe everything through ShadowLog and
 * BackendServer.received(), so these helpers only read what the app and the backend have recorded.
 */
package support;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stub.backend.BackendServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared test plumbing: the backend stand-in, waiting on the main looper, the calls to JS, and
 * the labelled views the stand-ins show.
 */
public final class TestSupport {

    public static void startBackend() {
        BackendServer.start();
    }

    /**
     * Runs the main looper, 10 ms of its clock per step, with real time for the network threads,
     * until the condition holds.
     */
    public static void waitUntil(BooleanSupplier condition) {
        // The 10 s deadline is real time; each step costs at least 10 ms of sleep, so at most
        // about 1000 steps run, and a task posted 3000 ms ahead is reached after roughly 300
        // steps.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                // fail throws AssertionError, which ends the loop and the test.
                fail("timed out");
            }
            // Runs every main-looper task that falls due within the next 10 ms of the paused
            // clock.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                // Gives threads off the main looper, such as network calls, real time to finish
                // before the condition is checked again.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Rethrown unchecked so that callers need not declare InterruptedException.
                throw new RuntimeException(e);
            }
        }
    }

    /** Whether a request the backend got after the first `from` ones holds all the parts. */
    public static boolean receivedSince(int from, String... parts) {
        // from must not exceed the number of received requests, or subList throws
        // IndexOutOfBoundsException.
        List<String> all = BackendServer.received();
        for (String line : all.subList(from, all.size())) {
            boolean hit = true;
            for (String part : parts) {
                // With no parts, hit stays true and any request after from matches; if no request
                // came after from, the result is false.
                hit &= line.contains(part);
            }
            if (hit) {
                return true;
            }
        }
        return false;
    }

    public static ViewGroup content(Activity activity) {
        return activity.findViewById(android.R.id.content);
    }

    /** The TextView with that label in the group or below it, or null. */
    public static View find(ViewGroup group, String label) {
        // Depth-first search in child order; a match is a TextView whose text equals the label
        // exactly, compared case-sensitively.
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView && label.equals(((TextView) child).getText().toString())) {
                return child;
            }
            if (child instanceof ViewGroup && null != find((ViewGroup) child, label)) {
                return find((ViewGroup) child, label);
            }
        }
        return null;
    }

    /** Every call the app made to JS, as "JYSDKProxy.method(value)". */
    public static List<String> jsCalls() {
        List<String> calls = new ArrayList<>();
        // Copies the messages in logged order into a new list, so callers can filter it or take
        // sublists of it.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ExportJavaFunction")) {
            calls.add(item.msg);
        }
        return calls;
    }
}
