/*
 * Runs on the UI thread, posted by HideTimerTask, and shrinks the docked button over 1000 ms. The
 * button fades to alpha 0.6, scales to 0.8 and turns 1800 degrees (five full turns); in portrait
 * it also shifts half its size past the edge the task names. It first checks autoHideEnabled,
 * which a press clears through playShowAnimation between scheduling and running, and then does
 * nothing. A running dock animation is ended and dropped before the new set is stored in the view,
 * so playShowAnimation can later stop it.
 */
package com.synono.sdk.openapi.base.inner.view.floatview;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;

import java.util.ArrayList;
import java.util.List;

public class DockAnimationRunnable implements Runnable {
    public final HideTimerTask task;

    public DockAnimationRunnable(HideTimerTask hideTimerTask) {
        this.task = hideTimerTask;
    }

    @Override
    public void run() {
        if (!AccessFloatView.isAutoHideEnabled(task.view)) {
            return;
        }
        // Stops only a set that is started or running; end() applies its final values before
        // cancel.
        if (!(AccessFloatView.getDockAnimator(task.view) == null || (!AccessFloatView.getDockAnimator(task.view).isStarted() && !AccessFloatView.getDockAnimator(task.view).isRunning()))) {
            AccessFloatView.getDockAnimator(task.view).end();
            AccessFloatView.getDockAnimator(task.view).cancel();
            AccessFloatView.setDockAnimator(task.view, null);
        }
        ObjectAnimator objectAnimatorTranslation = null;
        ObjectAnimator objectAnimatorAlpha = ObjectAnimator.ofFloat(AccessFloatView.getFloatButton(task.view), "alpha", new float[]{1.0f, 0.6f});
        ObjectAnimator objectAnimatorScaleX = ObjectAnimator.ofFloat(AccessFloatView.getFloatButton(task.view), "scaleX", new float[]{1.0f, 0.8f});
        ObjectAnimator objectAnimatorScaleY = ObjectAnimator.ofFloat(AccessFloatView.getFloatButton(task.view), "scaleY", new float[]{1.0f, 0.8f});
        ObjectAnimator objectAnimatorRotation = null;
        switch (task.edge) {
            case AccessFloatView.DOCK_LEFT:
                // Left and top spin and shift in the negative direction, right and bottom in the
                // positive.
                objectAnimatorRotation = ObjectAnimator.ofFloat(AccessFloatView.getFloatButton(task.view), "rotation", new float[]{0.0f, -1800.0f});
                // Half the measured width past the edge: a 144 px button moves by -72 and stays
                // half visible.
                objectAnimatorTranslation = ObjectAnimator.ofFloat(AccessFloatView.getFloatButton(task.view), "translationX", new float[]{0.0f, -AccessFloatView.getFloatButton(task.view).getMeasuredWidth() * 1 / 2});
                break;
            case AccessFloatView.DOCK_RIGHT:
                objectAnimatorRotation = ObjectAnimator.ofFloat(AccessFloatView.getFloatButton(task.view), "rotation", new float[]{0.0f, 1800.0f});
                objectAnimatorTranslation = ObjectAnimator.ofFloat(AccessFloatView.getFloatButton(task.view), "translationX", new float[]{0.0f, AccessFloatView.getFloatButton(task.view).getMeasuredWidth() * 1 / 2});
                break;
            case AccessFloatView.DOCK_TOP:
                objectAnimatorRotation = ObjectAnimator.ofFloat(AccessFloatView.getFloatButton(task.view), "rotation", new float[]{0.0f, -1800.0f});
                objectAnimatorTranslation = ObjectAnimator.ofFloat(AccessFloatView.getFloatButton(task.view), "translationY", new float[]{0.0f, -AccessFloatView.getFloatButton(task.view).getMeasuredHeight() * 1 / 2});
                break;
            case AccessFloatView.DOCK_BOTTOM:
                objectAnimatorRotation = ObjectAnimator.ofFloat(AccessFloatView.getFloatButton(task.view), "rotation", new float[]{0.0f, 1800.0f});
                objectAnimatorTranslation = ObjectAnimator.ofFloat(AccessFloatView.getFloatButton(task.view), "translationY", new float[]{0.0f, AccessFloatView.getFloatButton(task.view).getMeasuredHeight() * 1 / 2});
                break;
        }

        // Stored in the view before it starts, so a press during the 1000 ms can end it.
        AccessFloatView.setDockAnimator(task.view, new AnimatorSet());
        List<Animator> animatorList = new ArrayList<>();
        animatorList.add(objectAnimatorAlpha);
        animatorList.add(objectAnimatorScaleX);
        animatorList.add(objectAnimatorScaleY);
        animatorList.add(objectAnimatorRotation);
        // Landscape keeps the button in place and only fades, scales and spins it.
        if (!AccessFloatView.isLandscape(task.view)) {
            animatorList.add(objectAnimatorTranslation);
        }
        AccessFloatView.getDockAnimator(task.view).playTogether(animatorList);
        AccessFloatView.getDockAnimator(task.view).setDuration(1000);
        AccessFloatView.getDockAnimator(task.view).start();
    }
}
