/*
 * Applies the params changed by a slide tick on the UI thread. It skips the update once
 * slideRunning is false, so a queued step does not move the window after a press or the final tick
 * stopped the slide.
 */
package com.synono.sdk.openapi.base.inner.view.floatview;

public class UpdateLayoutRunnable implements Runnable {
    public final SlideTimerTask task;

    public UpdateLayoutRunnable(SlideTimerTask slideTimerTask) {
        this.task = slideTimerTask;
    }

    @Override
    public void run() {
        if (!AccessFloatView.isSlideRunning(task.view)) {
            return;
        }
        if (task.view.isShown()) {
            AccessFloatView.getWindowManager(task.view).updateViewLayout(task.view, AccessFloatView.getLayoutParams(task.view));
        }
    }
}
