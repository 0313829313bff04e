/*
 * Fires once, scheduled by SlideTimerTask after a slide reaches the edge. If a press cleared
 * autoHideEnabled it stops the hide timer; otherwise it posts FadeAnimationRunnable to the UI
 * thread.
 */
package com.synono.sdk.openapi.base.inner.view.floatview;

import java.util.TimerTask;

public class FadeTimerTask extends TimerTask {
    public final SlideTimerTask task;

    public FadeTimerTask(SlideTimerTask slideTimerTask) {
        this.task = slideTimerTask;
    }

    @Override
    public void run() {
        if (!AccessFloatView.isAutoHideEnabled(task.view)) {
            if (AccessFloatView.getHideTimer(task.view) != null) {
                AccessFloatView.getHideTimer(task.view).cancel();
                AccessFloatView.setHideTimer(task.view, null);
            }
            // Cancelling the task itself also keeps it from running again.
            cancel();
        } else {
            AccessFloatView.getActivity(task.view).runOnUiThread(new FadeAnimationRunnable(this));
        }
    }
}
