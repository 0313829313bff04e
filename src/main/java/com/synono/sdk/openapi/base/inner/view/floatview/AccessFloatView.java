/*
 * Shows a 48dp round button in its own application-level window, lets the user drag it, opens
 * ApiCheckDialog on a tap and, after any other release, slides it to the nearer side edge. The
 * slide runs on a java.util.Timer through SlideTimerTask, which moves layoutParams one step every
 * 15 ms. At the edge it saves the final x-y through SPUtils and schedules FadeTimerTask to shrink
 * and half-hide the button; restoreFloatView schedules HideTimerTask for the same effect. Timer
 * tasks run on the timer's own thread, read and write this view's fields through the static
 * accessors, and post window and animation work back with runOnUiThread. Opening and closing the
 * dialog removes and re-adds the window.
 */
package com.synono.sdk.openapi.base.inner.view.floatview;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.synono.sdk.openapi.base.open.utils.ConvertUtils;
import com.synono.sdk.openapi.base.open.utils.SPUtils;
import com.synono.sdk.openapi.base.open.utils.ScreenUtils;
import com.synono.sdk.openapi.base.open.view.custom.CircleFrameLayout;
import com.synono.sdk.openapi.union.ApiCheckDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class AccessFloatView extends FrameLayout implements View.OnTouchListener, ApiCheckDialog.OnDialogListener {

    /**
     * Edge codes shared by slideDirection, slideToEdge, startHideTimer and the timer tasks.
     */
    public static final int DOCK_LEFT = 0x0;
    public static final int DOCK_RIGHT = 0x1;
    public static final int DOCK_TOP = 0x2;
    public static final int DOCK_BOTTOM = 0x3;

    public WindowManager windowManager;
    public WindowManager.LayoutParams layoutParams;
    public int screenWidth;
    public int screenHeight;
    public int viewWidth;
    public int viewHeight;
    public float rawX;
    public float rawY;
    /**
     * Pointer position inside the view at ACTION_DOWN. It is subtracted from the raw coordinates
     * while dragging, so the window's corner keeps the same offset from the finger.
     */
    public float touchOffsetX;
    public float touchOffsetY;
    /**
     * Set on ACTION_DOWN; MOVE, UP and CANCEL are ignored unless a press started on this view.
     */
    public boolean touchActive;
    public boolean dragging;
    public float downRawX;
    public float downRawY;
    public float upRawX;
    public float upRawY;
    /**
     * Window position on screen at ACTION_DOWN. ACTION_UP compares against it to tell whether the
     * button actually moved.
     */
    public float downLocX;
    public float downLocY;
    /**
     * Scratch buffer shared by onTouch and dockToNearestEdge. slideToEdge reads the position
     * dockToNearestEdge leaves here, so the two must run in that order.
     */
    public int[] screenLocation = new int[2];
    public int[] decorLocation = new int[2];
    public volatile int dockState;
    /**
     * The one animation set shared by playShowAnimation and both fade runnables. Each of them ends
     * a running set before replacing it, so only one plays at a time.
     */
    public AnimatorSet dockAnimator = null;
    public CircleFrameLayout floatButton;
    public ApiCheckDialog popupDialog;
    /**
     * Becomes true once the pointer has been down for longPressTimeout ms; after that a move drags
     * regardless of distance.
     */
    public boolean longPressed;
    /**
     * True when the width exceeds the height. In that case every show and fade animation leaves
     * out its translation.
     */
    public boolean landscape = false;
    /**
     * Last edge passed to slideToEdge or startHideTimer; playShowAnimation uses it to pick the
     * axis and sign of the un-hide translation.
     */
    public int slideDirection;
    public Timer slideTimer;
    /**
     * Pixels moved per slide tick; slideToEdge overwrites it with 20 in landscape and 15 in
     * portrait.
     */
    public int slideStep = 10;
    /**
     * Slide ticks left. A nonzero value means a slide is still in progress, and onTouch then
     * refuses to treat a release as a tap.
     */
    public int slideRemaining = 0;
    public boolean slideRunning = false;
    /**
     * Cleared by playShowAnimation so already scheduled hide or fade tasks give up. Set again
     * whenever a new hide timer is started.
     */
    public boolean autoHideEnabled = true;
    public Timer hideTimer = null;
    public Toast toast = null;
    public Activity activity = null;
    public boolean unusedFlag = false;
    public int unusedCounter;
    public int decorBottom;
    public int decorRight;
    public final int longPressTimeout = 1000;

    public AccessFloatView(Activity activity) {
        super(activity);
        this.activity = activity;

        windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        screenWidth = ScreenUtils.getHasVirtualWidth(activity);
        screenHeight = ScreenUtils.getHasVirtualHeight(activity);
        viewWidth = ConvertUtils.dp2px(activity, 48.0f);
        viewHeight = ConvertUtils.dp2px(activity, 48.0f);
        decorRight = activity.getWindow().getDecorView().getRight();
        decorBottom = activity.getWindow().getDecorView().getBottom();

        if (screenWidth > screenHeight) {
            landscape = true;
        }

        layoutParams = new WindowManager.LayoutParams();
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
        Rect rect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        // When the visible frame begins at the top-left and spans the full width, the window may
        // also be laid out beyond the screen limits.
        if (rect.top == 0 && rect.left == 0 && rect.right == screenWidth) {
            layoutParams.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        }
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Must run before x and y are copied, because it is what fills posX and posY.
        getStartPosition();
        layoutParams.x = posX;
        layoutParams.y = posY;
        addView(createFloatButton(activity));
        // The constructor does not attach the window; restoreFloatView attaches it when the view
        // is not shown.
        setOnTouchListener(this);
    }

    /**
     * The window is removed while the dialog is open (onShow) and re-attached and re-docked when
     * it closes.
     */
    @Override
    public void onDismiss() {
        restoreFloatView();
    }

    @Override
    public void onShow() {
        hideFloatView();
    }

    /**
     * The static accessors below give the timer tasks and runnables in this package access to this
     * view's state.
     */
    public static boolean isAutoHideEnabled(AccessFloatView view) {
        return view.autoHideEnabled;
    }

    public static Timer getHideTimer(AccessFloatView view) {
        return view.hideTimer;
    }

    public static int getSlideStep(AccessFloatView view) {
        return view.slideStep;
    }

    public static int getScreenWidth(AccessFloatView view) {
        return view.screenWidth;
    }

    public static int getScreenHeight(AccessFloatView view) {
        return view.screenHeight;
    }

    public static WindowManager getWindowManager(AccessFloatView view) {
        return view.windowManager;
    }

    public static AnimatorSet getDockAnimator(AccessFloatView view) {
        return view.dockAnimator;
    }

    public static CircleFrameLayout getFloatButton(AccessFloatView view) {
        return view.floatButton;
    }

    public static boolean isLandscape(AccessFloatView view) {
        return view.landscape;
    }

    public static Activity getActivity(AccessFloatView view) {
        return view.activity;
    }

    public static boolean isSlideRunning(AccessFloatView view) {
        return view.slideRunning;
    }

    public static Timer getSlideTimer(AccessFloatView view) {
        return view.slideTimer;
    }

    public static int getSlideRemaining(AccessFloatView view) {
        return view.slideRemaining;
    }

    /**
     * Returns the value before the decrement; SlideTimerTask ignores the result and reads the
     * field again.
     */
    public static int decrementSlideRemaining(AccessFloatView view) {
        return view.slideRemaining--;
    }

    public static WindowManager.LayoutParams getLayoutParams(AccessFloatView view) {
        return view.layoutParams;
    }

    public static boolean setAutoHideEnabled(AccessFloatView view, boolean enabled) {
        view.autoHideEnabled = enabled;
        return enabled;
    }

    public static boolean setSlideRunning(AccessFloatView view, boolean running) {
        view.slideRunning = running;
        return running;
    }

    public static Timer setHideTimer(AccessFloatView view, Timer timer) {
        view.hideTimer = timer;
        return timer;
    }

    public static Timer setSlideTimer(AccessFloatView view, Timer timer) {
        view.slideTimer = timer;
        return timer;
    }

    public static AnimatorSet setDockAnimator(AccessFloatView view, AnimatorSet set) {
        view.dockAnimator = set;
        return set;
    }

    public static int setSlideRemaining(AccessFloatView view, int remaining) {
        view.slideRemaining = remaining;
        return remaining;
    }

    /**
     * restoreFloatView does nothing at all below API 14.
     */
    private boolean isAnimationSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    /**
     * Compares the milliseconds since the press against the timeout, for example 1200 - 0 >= 1000
     * counts as a long press.
     */
    private boolean isLongPress(long downTime, long eventTime, long longPressTimeout) {
        return (eventTime - downTime) >= longPressTimeout;
    }

    /**
     * DOWN records the press and un-hides the button; MOVE repositions the window once a threshold
     * or long press is passed; UP or CANCEL chooses between dialog and dock. Returns false, so the
     * event is never consumed here.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchActive = true;
                touchOffsetX = motionEvent.getX();
                touchOffsetY = motionEvent.getY();
                downRawX = motionEvent.getRawX();
                downRawY = motionEvent.getRawY();
                // The window position at press time is kept for UP's "did it move" test.
                view.getLocationOnScreen(screenLocation);
                downLocX = screenLocation[0];
                downLocY = screenLocation[1];
                activity.getWindow().getDecorView().getLocationOnScreen(decorLocation);
                // Also stops any slide, hide timer or fade in progress, so a press always
                // interrupts docking.
                playShowAnimation();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!touchActive) {
                    break;
                }
                rawX = motionEvent.getRawX();
                rawY = motionEvent.getRawY();
                if (!longPressed) {
                    // Once true it stays true until UP or CANCEL resets it.
                    longPressed = isLongPress(motionEvent.getDownTime(), motionEvent.getEventTime(), longPressTimeout);
                }
                if (!dragging && !longPressed) {
                    // The drag threshold is a third of width plus height, as a Manhattan distance.
                    // For a 144 px button the limit is 288 / 3 = 96; moving 40 right and 30 down
                    // gives 70, which is still no drag.
                    if (Math.abs((rawX - downRawX)) + Math.abs((rawY - downRawY)) < ((view.getMeasuredWidth() + view.getMeasuredHeight()) / 3)) {
                        break;
                    }
                }
                // Once dragging starts it stays on until release, so later small moves still track
                // the finger.
                dragging = true;
                clampAndUpdatePosition();

                break;
            // CANCEL resets the touch flags as UP does, but never counts as a tap.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (!touchActive) {
                    break;
                }
                upRawX = motionEvent.getRawX();
                upRawY = motionEvent.getRawY();
                view.getLocationOnScreen(screenLocation);
                // A tap that did not move the docked button opens the dialog; anything else docks it
                if (motionEvent.getAction() == MotionEvent.ACTION_UP && !dragging && slideRemaining == 0 && (Math.abs(upRawX - downRawX)) + (Math.abs(upRawY - downRawY)) < ((view.getMeasuredWidth() + view.getMeasuredHeight()) / 3)) {
                    view.getLocationOnScreen(screenLocation);
                    // In portrait a tap counts only if the window x did not change since the press
                    // or sits exactly on the right edge.
                    if (screenWidth < screenHeight) {
                        if (screenLocation[0] == downLocX || screenLocation[0] == screenWidth - getMeasuredWidth()) {
                            showPopupDialog();
                        }
                    } else {
                        // In landscape, for example 2400x1080, a tap at x 300 (at most 600) opens
                        // the dialog. So does one at x 1000 and y 600, which lies in the lower
                        // half and left of 1200.
                        if ((screenLocation[0] == downLocX || screenLocation[0] == screenWidth - view.getMeasuredWidth())
                                && (screenLocation[0] <= screenWidth / 4 || (screenLocation[1] >= screenHeight / 2 && screenLocation[0] <= screenWidth / 2))) {
                            showPopupDialog();
                        } else if ((screenLocation[0] == downLocX || screenLocation[0] == screenWidth - getMeasuredWidth())
                                && (screenLocation[0] >= screenWidth * 3 / 4 || (screenLocation[1] >= screenHeight / 2 && screenLocation[0] > screenWidth / 2))) {
                            showPopupDialog();
                        } else if (screenLocation[1] == downLocY) {
                            showPopupDialog();
                        }
                    }
                } else {
                    // The 3000 is passed through to SlideTimerTask as the fade delay after the
                    // button reaches the edge.
                    dockToNearestEdge(view, 3000);
                }
                // Reset for both UP and CANCEL so the next gesture starts clean.
                dragging = false;
                longPressed = false;
                touchActive = false;
                break;
        }
        return false;
    }

    /**
     * A new dialog is built for every tap. Registering this view as listener makes onShow remove
     * the window while it is open.
     */
    private void showPopupDialog() {
        popupDialog = new ApiCheckDialog(activity);
        popupDialog.setOnDialogListener(this);
        popupDialog.show();
    }

    /**
     * Nulling the reference makes a second call do nothing.
     */
    private void dismissPopupDialog() {
        if (popupDialog != null) {
            popupDialog.dismiss();
            popupDialog = null;
        }
    }

    /**
     * Undoes the fade at once: cancels the slide and hide timers and ends a running dock
     * animation. It then snaps alpha and scale to 1 and translation back to 0 from a half-width
     * offset toward slideDirection.
     */
    private void playShowAnimation() {
        ObjectAnimator objectAnimatorTranslation = null;
        if (slideTimer != null) {
            slideRunning = false;
            slideTimer.cancel();
            slideTimer = null;
        }
        if (hideTimer != null) {
            // Clearing the flag makes a fade task or runnable that is already queued return early.
            autoHideEnabled = false;
            hideTimer.cancel();
            hideTimer = null;
        }
        // Only a set that is started or running is stopped. end() jumps it to its final values
        // before cancel, and the new set below then overrides them.
        if (!(dockAnimator == null || (!dockAnimator.isStarted() && !dockAnimator.isRunning()))) {
            dockAnimator.end();
            dockAnimator.cancel();
            dockAnimator = null;
        }
        ObjectAnimator objectAnimatorAlpha = ObjectAnimator.ofFloat(floatButton, "alpha", new float[]{0.6f, 1.0f});
        ObjectAnimator objectAnimatorScaleX = ObjectAnimator.ofFloat(floatButton, "scaleX", new float[]{0.8f, 1.0f});
        ObjectAnimator objectAnimatorScaleY = ObjectAnimator.ofFloat(floatButton, "scaleY", new float[]{0.8f, 1.0f});
        switch (slideDirection) {
            case DOCK_LEFT:
                // Start offsets match where the fade runnables leave the button, so the snap
                // returns from the half-hidden spot.
                objectAnimatorTranslation = ObjectAnimator.ofFloat(floatButton, "translationX", new float[]{-getMeasuredWidth() * 1 / 2, 0.0f});
                break;
            case DOCK_RIGHT:
                objectAnimatorTranslation = ObjectAnimator.ofFloat(floatButton, "translationX", new float[]{getMeasuredWidth() * 1 / 2, 0.0f});
                break;
            case DOCK_TOP:
                objectAnimatorTranslation = ObjectAnimator.ofFloat(floatButton, "translationY", new float[]{-getMeasuredWidth() * 1 / 2, 0.0f});
                break;
            case DOCK_BOTTOM:
                objectAnimatorTranslation = ObjectAnimator.ofFloat(floatButton, "translationY", new float[]{getMeasuredWidth() * 1 / 2, 0.0f});
                break;
        }

        dockAnimator = new AnimatorSet();
        List<Animator> animatorList = new ArrayList<>();
        animatorList.add(objectAnimatorAlpha);
        animatorList.add(objectAnimatorScaleX);
        animatorList.add(objectAnimatorScaleY);
        // Landscape skips the translation, as the fade runnables do.
        if (!landscape) {
            animatorList.add(objectAnimatorTranslation);
        }
        dockAnimator.playTogether(animatorList);
        // Zero duration applies the end values on the first frame.
        dockAnimator.setDuration(0);
        dockAnimator.start();
    }

    /**
     * Places the window corner under the finger minus the touch offset, clamped to the screen.
     * Example: width 1080 and button 144; rawX 1100 with offset 20 gives 1080, clamped to 936.
     */
    private void clampAndUpdatePosition() {
        int checkX = (int) (rawX - touchOffsetX);
        layoutParams.x = checkX;
        layoutParams.y = (int) (rawY - touchOffsetY);
        layoutParams.x = Math.max(checkX, 0);
        layoutParams.y = Math.max(layoutParams.y, 0);
        layoutParams.x = Math.min(layoutParams.x, screenWidth - getMeasuredWidth());
        layoutParams.y = Math.min(layoutParams.y, screenHeight - getMeasuredHeight());
        // Params are still updated while detached, so the next addView uses them.
        if (isShown()) {
            windowManager.updateViewLayout(this, layoutParams);
        }
    }

    /**
     * Re-attaches a hidden window, restores full size and starts a 3000 ms hide timer for the side
     * the button is on.
     */
    public void restoreFloatView() {
        if (isAnimationSupported()) {
            if (isShown()) {
                return;
            }
            if (windowManager != null) {
                try {
                    // Removing first clears any leftover attachment before addView. A failed
                    // removal is ignored, and addView in finally still runs.
                    windowManager.removeViewImmediate(this);
                } catch (Exception e) {
                } finally {
                    windowManager.addView(this, layoutParams);
                }
            }
            setVisibility(View.VISIBLE);
            playShowAnimation();
            // Left of the midpoint of the travel range counts as the left edge; anything else
            // counts as the right edge.
            if (layoutParams.x < (screenWidth - getMeasuredWidth()) / 2) {
                startHideTimer(DOCK_LEFT, 3000);
            } else {
                startHideTimer(DOCK_RIGHT, 3000);
            }
        }
    }

    /**
     * Removal errors are swallowed, so this can be called when the window is not attached.
     */
    public void hideFloatView() {
        try {
            if (windowManager != null)
                windowManager.removeViewImmediate(this);
        } catch (Exception e) {

        }
    }

    /**
     * Builds a red circular 48dp button with a centered two-line white label. It is measured up
     * front so a measured size is set before the window first lays it out.
     */
    private View createFloatButton(Context context) {
        floatButton = new CircleFrameLayout(context);
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(14);
        textView.setText("API\n检测");
        floatButton.addView(textView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.width = viewWidth;
        layoutParams.height = viewHeight;
        floatButton.setColor(Color.RED);
        floatButton.setLayoutParams(layoutParams);
        floatButton.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return floatButton;
    }

    /**
     * The HideTimerTask runs once after delay ms. It shrinks the button toward dockEdge unless a
     * press clears autoHideEnabled first.
     */
    private void startHideTimer(int dockEdge, int delay) {
        TimerTask timerTask = new HideTimerTask(this, dockEdge);
        slideDirection = dockEdge;
        autoHideEnabled = true;
        hideTimer = new Timer();
        hideTimer.schedule(timerTask, delay);
    }

    /**
     * Picks the side by comparing x with the midpoint of the travel range. With width 1080 and
     * button 144 the midpoint is 468, so x 400 docks left.
     */
    private void dockToNearestEdge(View anchor, int delay) {
        if (anchor == null) {
            return;
        }
        anchor.getLocationOnScreen(screenLocation);
        if (screenLocation[0] < ((screenWidth - anchor.getMeasuredWidth()) / 2)) {
            slideToEdge(DOCK_LEFT, delay);
        } else {
            slideToEdge(DOCK_RIGHT, delay);
        }
    }

    /**
     * The tick count is distance / slideStep, integer division. Example: right edge, x 600, width
     * 1080, step 15 gives 480 / 15 = 32 ticks of 15 ms. The right distance runs to the screen
     * edge, not to the last valid x; SlideTimerTask clamps the result.
     */
    private void slideToEdge(int dockEdge, int delay) {
        if (screenWidth > screenHeight) {
            slideStep = 20;
        } else {
            slideStep = 15;
        }
        int distance = 0;
        switch (dockEdge) {
            case DOCK_LEFT:
                distance = screenLocation[0];
                break;
            case DOCK_RIGHT:
                distance = screenWidth - screenLocation[0];
                break;
            case DOCK_TOP:
                distance = screenLocation[1];
                break;
            case DOCK_BOTTOM:
                distance = screenHeight - screenLocation[1];
                break;
        }
        slideRemaining = distance / slideStep;
        TimerTask timerTask = new SlideTimerTask(this, dockEdge, delay);
        slideDirection = dockEdge;
        slideRunning = true;
        slideTimer = new Timer();
        slideTimer.schedule(timerTask, 0, 15);
    }

    /**
     * Filled by getStartPosition and copied into layoutParams once, in the constructor.
     */
    public int posX;
    public int posY;

    /**
     * Defaults to the right edge in landscape and the left edge otherwise, at half the screen
     * height. A saved "x-y" string overrides the defaults; if a part fails to parse, the values
     * set before that part stay.
     */
    private void getStartPosition() {
        try {
            posX = landscape ? (screenWidth - viewWidth) : 0;
            posY = screenHeight / 2;
            String location = SPUtils.getInstance(activity).getString("jy_sdk_api_check_float_view_location_on_window");
            if (!TextUtils.isEmpty(location)) {
                String[] xy = location.split("-");
                try {
                    posX = Integer.parseInt(xy[0]);
                    posY = Integer.parseInt(xy[1]);
                } catch (Exception e) {
                }
            }
            // Clamped with the 48dp size rather than the measured one, since nothing has been
            // measured yet.
            posX = Math.max(posX, 0);
            posY = Math.max(posY, 0);
            posX = Math.min(posX, screenWidth - viewWidth);
            posY = Math.min(posY, screenHeight - viewHeight);
            // Any x not on an edge snaps to the right edge. Example: width 1080, view 144, saved x
            // 300 becomes 936.
            if (posX != 0 && posX != screenWidth - viewWidth) {
                posX = screenWidth - viewWidth;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
