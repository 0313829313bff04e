/*
 * Posted after each running slide tick to redraw the float view on the UI thread.
 */
package com.synono.sdk.openapi.base.inner.view.floatview;

public class InvalidateRunnable implements Runnable {
    public final SlideTimerTask task;

    public InvalidateRunnable(SlideTimerTask slideTimerTask) {
        this.task = slideTimerTask;
    }

    @Override
    public void run() {
        this.task.view.invalidate();
    }
}
