/*
 * Runs on the UI thread when a slide finishes. It applies the final params and stores them as
 * "x-y" under the key getStartPosition reads on the next launch, for example "936-540".
 */
package com.synono.sdk.openapi.base.inner.view.floatview;

import com.synono.sdk.openapi.base.open.utils.SPUtils;

public class SavePositionRunnable implements Runnable {
    public final SlideTimerTask task;

    public SavePositionRunnable(SlideTimerTask slideTimerTask) {
        this.task = slideTimerTask;
    }

    @Override
    public void run() {
        // slideRunning is already false at this point, so this update is done here instead of
        // through UpdateLayoutRunnable.
        if (task.view.isShown()) {
            AccessFloatView.getWindowManager(task.view).updateViewLayout(task.view, AccessFloatView.getLayoutParams(task.view));
        }
        SPUtils.getInstance(AccessFloatView.getActivity(task.view)).putString("jy_sdk_api_check_float_view_location_on_window", AccessFloatView.getLayoutParams(task.view).x + "-" + AccessFloatView.getLayoutParams(task.view).y);
    }
}
