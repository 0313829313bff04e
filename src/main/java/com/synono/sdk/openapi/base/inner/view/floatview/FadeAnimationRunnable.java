/*
 * Runs on the UI thread, posted by FadeTimerTask after a slide ends, and plays the same 1000 ms
 * shrink as DockAnimationRunnable. The button goes to alpha 0.6, scale 0.8 and 1800 degrees of
 * rotation, with a half-size shift past the edge in portrait. The edge and view come from the
 * SlideTimerTask that scheduled the fade. If a press cleared autoHideEnabled before this runs,
 * nothing happens. Any running dock animation is ended and cancelled first, and the new set is
 * stored in the view so playShowAnimation can interrupt it.
 */
package com.synono.sdk.openapi.base.inner.view.floatview;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;

import java.util.ArrayList;
import java.util.List;

public class FadeAnimationRunnable implements Runnable {
    public final FadeTimerTask fadeTimerTask;

    public FadeAnimationRunnable(FadeTimerTask fadeTimerTask) {
        this.fadeTimerTask = fadeTimerTask;
    }

    @Override
    public void run() {
        if (!AccessFloatView.isAutoHideEnabled(fadeTimerTask.task.view)) {
            return;
        }
        // end() jumps a started or running set to its final values before cancel; the reference is
        // replaced below.
        if (!(AccessFloatView.getDockAnimator(fadeTimerTask.task.view) == null || (!AccessFloatView.getDockAnimator(fadeTimerTask.task.view).isStarted() && !AccessFloatView.getDockAnimator(fadeTimerTask.task.view).isRunning()))) {
            AccessFloatView.getDockAnimator(fadeTimerTask.task.view).end();
            AccessFloatView.getDockAnimator(fadeTimerTask.task.view).cancel();
        }
        ObjectAnimator objectAnimatorTranslation = null;
        ObjectAnimator objectAnimatorAlpha = ObjectAnimator.ofFloat(AccessFloatView.getFloatButton(fadeTimerTask.task.view), "alpha", new float[]{1.0f, 0.6f});
        ObjectAnimator objectAnimatorScaleX = ObjectAnimator.ofFloat(AccessFloatView.getFloatButton(fadeTimerTask.task.view), "scaleX", new float[]{1.0f, 0.8f});
        ObjectAnimator objectAnimatorScaleY = ObjectAnimator.ofFloat(AccessFloatView.getFloatButton(fadeTimerTask.task.view), "scaleY", new float[]{1.0f, 0.8f});
        ObjectAnimator objectAnimatorRotation = null;
        switch (fadeTimerTask.task.edge) {
            case AccessFloatView.DOCK_LEFT:
                // Negative spin and shift toward the left and top edges, positive toward right and
                // bottom.
                objectAnimatorRotation = ObjectAnimator.ofFloat(AccessFloatView.getFloatButton(fadeTimerTask.task.view), "rotation", new float[]{0.0f, -1800.0f});
                objectAnimatorTranslation = ObjectAnimator.ofFloat(AccessFloatView.getFloatButton(fadeTimerTask.task.view), "translationX", new float[]{0.0f, -AccessFloatView.getFloatButton(fadeTimerTask.task.view).getMeasuredWidth() * 1 / 2});
                break;
            case AccessFloatView.DOCK_RIGHT:
                objectAnimatorRotation = ObjectAnimator.ofFloat(AccessFloatView.getFloatButton(fadeTimerTask.task.view), "rotation", new float[]{0.0f, 1800.0f});
                objectAnimatorTranslation = ObjectAnimator.ofFloat(AccessFloatView.getFloatButton(fadeTimerTask.task.view), "translationX", new float[]{0.0f, AccessFloatView.getFloatButton(fadeTimerTask.task.view).getMeasuredWidth() * 1 / 2});
                break;
            case AccessFloatView.DOCK_TOP:
                objectAnimatorRotation = ObjectAnimator.ofFloat(AccessFloatView.getFloatButton(fadeTimerTask.task.view), "rotation", new float[]{0.0f, -1800.0f});
                // The vertical shift uses the measured width, so a square button moves half its
                // size either way.
                objectAnimatorTranslation = ObjectAnimator.ofFloat(AccessFloatView.getFloatButton(fadeTimerTask.task.view), "translationY", new float[]{0.0f, -AccessFloatView.getFloatButton(fadeTimerTask.task.view).getMeasuredWidth() * 1 / 2});
                break;
            case AccessFloatView.DOCK_BOTTOM:
                objectAnimatorRotation = ObjectAnimator.ofFloat(AccessFloatView.getFloatButton(fadeTimerTask.task.view), "rotation", new float[]{0.0f, 1800.0f});
                objectAnimatorTranslation = ObjectAnimator.ofFloat(AccessFloatView.getFloatButton(fadeTimerTask.task.view), "translationY", new float[]{0.0f, AccessFloatView.getFloatButton(fadeTimerTask.task.view).getMeasuredWidth() * 1 / 2});
                break;
        }
        // Stored before starting so a press during the fade can end it.
        AccessFloatView.setDockAnimator(fadeTimerTask.task.view, new AnimatorSet());
        List<Animator> animatorList = new ArrayList<>();
        animatorList.add(objectAnimatorAlpha);
        animatorList.add(objectAnimatorScaleX);
        animatorList.add(objectAnimatorScaleY);
        animatorList.add(objectAnimatorRotation);
        // Landscape skips the shift past the edge.
        if (!AccessFloatView.isLandscape(fadeTimerTask.task.view)) {
            animatorList.add(objectAnimatorTranslation);
        }
        AccessFloatView.getDockAnimator(fadeTimerTask.task.view).playTogether(animatorList);
        AccessFloatView.getDockAnimator(fadeTimerTask.task.view).setDuration(1000);
        AccessFloatView.getDockAnimator(fadeTimerTask.task.view).start();
    }
}
