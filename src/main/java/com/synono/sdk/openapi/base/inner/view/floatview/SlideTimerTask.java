/*
 * Moves the window one step toward an edge on each 15 ms tick of the slide timer, off the UI
 * thread. Each tick decrements slideRemaining and sets x or y to remaining times step away from
 * the edge, then posts UpdateLayoutRunnable. When the count drops below zero it snaps to the edge,
 * stops the timer and posts SavePositionRunnable. It then schedules FadeTimerTask after duration
 * ms.
 */
package com.synono.sdk.openapi.base.inner.view.floatview;

import android.view.WindowManager;

import java.util.Timer;
import java.util.TimerTask;

public class SlideTimerTask extends TimerTask {
    public final AccessFloatView view;
    public final int edge;
    /**
     * Delay before the fade once the edge is reached, 3000 from onTouch.
     */
    public final int duration;

    public SlideTimerTask(AccessFloatView view, int dockEdge, int delay) {
        this.view = view;
        this.edge = dockEdge;
        this.duration = delay;
    }

    @Override
    public void run() {
        // A press clears slideRunning through playShowAnimation; the next tick then stops the
        // timer.
        if (!AccessFloatView.isSlideRunning(view)) {
            if (AccessFloatView.getSlideTimer(view) != null) {
                AccessFloatView.getSlideTimer(view).cancel();
                AccessFloatView.setSlideTimer(view, null);
            }
            cancel();
        } else {
            AccessFloatView.decrementSlideRemaining(view);
            if (AccessFloatView.getSlideRemaining(view) >= 0) {
                switch (edge) {
                    case AccessFloatView.DOCK_LEFT:
                        // x is remaining ticks times step from the left edge, for example 5 x 15 =
                        // 75, and never below 0.
                        AccessFloatView.getLayoutParams(view).x = AccessFloatView.getSlideRemaining(view) * AccessFloatView.getSlideStep(view) >= 0 ? AccessFloatView.getSlideRemaining(view) * AccessFloatView.getSlideStep(view) : 0;
                        break;
                    case AccessFloatView.DOCK_RIGHT:
                        WindowManager.LayoutParams layoutParamsR = AccessFloatView.getLayoutParams(view);
                        // x is the screen width minus remaining times step, capped at the last
                        // valid x. With width 1080 and button 144, 10 x 15 gives 930, while 5 x 15
                        // gives 1005, which is capped to 936.
                        layoutParamsR.x = AccessFloatView.getScreenWidth(view) - AccessFloatView.getSlideRemaining(view) * AccessFloatView.getSlideStep(view) > AccessFloatView.getScreenWidth(view) - view.getMeasuredWidth() ? AccessFloatView.getScreenWidth(view) - view.getMeasuredWidth() : AccessFloatView.getScreenWidth(view) - AccessFloatView.getSlideRemaining(view) * AccessFloatView.getSlideStep(view);
                        break;
                    case AccessFloatView.DOCK_TOP:
                        AccessFloatView.getLayoutParams(view).y = Math.max(AccessFloatView.getSlideRemaining(view) * AccessFloatView.getSlideStep(view), 0);
                        break;
                    case AccessFloatView.DOCK_BOTTOM:
                        AccessFloatView.getLayoutParams(view).y = Math.min(AccessFloatView.getScreenHeight(view) - AccessFloatView.getSlideRemaining(view) * AccessFloatView.getSlideStep(view), AccessFloatView.getScreenHeight(view) - view.getMeasuredHeight());
                        break;
                }
                AccessFloatView.getActivity(view).runOnUiThread(new UpdateLayoutRunnable(this));
            } else {
                // Resetting to 0 lets onTouch accept the next release as a tap.
                AccessFloatView.setSlideRemaining(view, 0);
                AccessFloatView.setSlideRunning(view, false);
                if (AccessFloatView.getSlideTimer(view) != null) {
                    AccessFloatView.getSlideTimer(view).cancel();
                }
                switch (edge) {
                    case AccessFloatView.DOCK_LEFT:
                        AccessFloatView.getLayoutParams(view).x = 0;
                        break;
                    case AccessFloatView.DOCK_RIGHT:
                        AccessFloatView.getLayoutParams(view).x = AccessFloatView.getScreenWidth(view) - view.getMeasuredWidth();
                        break;
                    case AccessFloatView.DOCK_TOP:
                        AccessFloatView.getLayoutParams(view).y = 0;
                        break;
                    case AccessFloatView.DOCK_BOTTOM:
                        AccessFloatView.getLayoutParams(view).y = AccessFloatView.getScreenHeight(view) - view.getMeasuredHeight();
                        break;
                }
                // SavePositionRunnable is used because UpdateLayoutRunnable skips its work once
                // slideRunning is false.
                AccessFloatView.getActivity(view).runOnUiThread(new SavePositionRunnable(this));
                FadeTimerTask fadeTimerTask = new FadeTimerTask(this);
                AccessFloatView.setAutoHideEnabled(view, true);
                // Stored in the same hideTimer field startHideTimer uses, so a press can cancel
                // this fade.
                AccessFloatView.setHideTimer(view, new Timer());
                AccessFloatView.getHideTimer(view).schedule(fadeTimerTask, duration);
            }
            // Posted on every tick while sliding, including the final one.
            AccessFloatView.getActivity(view).runOnUiThread(new InvalidateRunnable(this));
        }
    }
}
