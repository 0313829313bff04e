/*
 * Fires once after the delay given to startHideTimer. If a press cleared autoHideEnabled it drops
 * the hide timer; otherwise it posts DockAnimationRunnable to the UI thread.
 */
package com.synono.sdk.openapi.base.inner.view.floatview;

import java.util.TimerTask;

public class HideTimerTask extends TimerTask {
    public final AccessFloatView view;
    /**
     * One of the AccessFloatView DOCK constants; it sets the direction of the spin and shift.
     */
    public final int edge;

    public HideTimerTask(AccessFloatView view, int edge) {
        this.view = view;
        this.edge = edge;
    }

    @Override
    public void run() {
        if (!AccessFloatView.isAutoHideEnabled(view)) {
            if (AccessFloatView.getHideTimer(view) != null) {
                AccessFloatView.getHideTimer(view).cancel();
                AccessFloatView.setHideTimer(view, null);
            }
            cancel();
        } else {
            AccessFloatView.getActivity(view).runOnUiThread(new DockAnimationRunnable(this));
        }
    }
}
