package com.ec.union.ad.sdk.api;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ec.union.ad.sdk.platform.ECAdError;
import com.ec.union.ad.sdk.platform.IECAdListener;

import java.lang.ref.WeakReference;

/**
 * 桩代码（stand-in）：替代小K广告SDK的开屏广告管理器 ECSplashMgr，仅按调用方（ADSplashModelOfXiaoK）的用法编写。
 * <p>
 * onCreate 记下当前 Activity；showSplash 在主线程把一块纯色全屏视图盖到它的 android.R.id.content 上，
 * 回调 onAdShow，{@link #SPLASH_TIME_MS} 毫秒后移除视图并回调 onAdDismissed。点击视图回调 onAdClick。
 * 每次调用和每个回调都用 android.util.Log 记录，TAG 为 "ECSplashMgr"。
 */
public class ECSplashMgr {
    private static final String TAG = "ECSplashMgr";

    /** 开屏广告的展示时长 */
    static final long SPLASH_TIME_MS = 3000;

    private static final int SPLASH_COLOR = 0xFF00838F;

    private static volatile ECSplashMgr instance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mCloseRunnable = this::closeSplash;

    private WeakReference<Activity> mActivityRef;
    /** createSplash 设置的监听，下一次 showSplash 使用 */
    private IECAdListener mListener;
    /** 正在展示的开屏所对应的监听 */
    private IECAdListener mShownListener;
    private View mSplashView;

    public static ECSplashMgr getInstance() {
        if (null == instance) {
            synchronized (ECSplashMgr.class) {
                if (null == instance) {
                    instance = new ECSplashMgr();
                }
            }
        }
        return instance;
    }

    /**
     * 记下开屏要展示在哪个 Activity 上（最后一次传入的为准）。
     */
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        Log.d(TAG, "onCreate(" + (null != activity ? activity.getClass().getSimpleName() : null) + ")");
        if (null != activity) {
            mActivityRef = new WeakReference<>(activity);
        }
    }

    public void createSplash(IECAdListener listener) {
        Log.d(TAG, "createSplash()");
        mListener = listener;
    }

    /**
     * 展示开屏：正在展示的上一个开屏会先被移除（不再回调）。
     */
    public void showSplash(String adId, String sceneId) {
        Log.d(TAG, "showSplash(" + adId + ", " + sceneId + ")");
        final IECAdListener listener = mListener;
        if (TextUtils.isEmpty(adId)) {
            mHandler.post(() -> notifyFailed(listener, ECAd.ERROR_EMPTY_AD_ID, "广告位ID为空"));
            return;
        }
        mHandler.post(() -> {
            removeSplash();
            Activity activity = getActivity();
            ViewGroup content = null == activity || activity.isDestroyed()
                    ? null : activity.findViewById(android.R.id.content);
            if (null == content) {
                notifyFailed(listener, ECAd.ERROR_NO_CONTAINER, "没有可展示广告的界面");
                return;
            }
            mShownListener = listener;
            mSplashView = ECAd.newAdView(activity, SPLASH_COLOR, "开屏广告", v -> {
                Log.d(TAG, "-> onAdClick");
                if (null != listener) {
                    listener.onAdClick();
                }
            });
            content.addView(mSplashView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            Log.d(TAG, "-> onAdShow");
            if (null != listener) {
                listener.onAdShow();
            }
            mHandler.postDelayed(mCloseRunnable, SPLASH_TIME_MS);
        });
    }

    public void onStart() {
        Log.d(TAG, "onStart()");
    }

    public void onResume() {
        Log.d(TAG, "onResume()");
    }

    public void onPause() {
        Log.d(TAG, "onPause()");
    }

    public void onStop() {
        Log.d(TAG, "onStop()");
    }

    public void onSaveInstanceState(Bundle outState) {
        Log.d(TAG, "onSaveInstanceState()");
    }

    /**
     * 调用方会把任何 Activity 的销毁都转发过来，所以只有记下的 Activity 正在结束或已销毁时，
     * 才移除开屏视图、取消尚未发出的回调并忘掉这个 Activity。
     */
    public void onDestroy() {
        Activity activity = getActivity();
        boolean release = null == activity || activity.isFinishing() || activity.isDestroyed();
        Log.d(TAG, "onDestroy() release=" + release);
        if (release) {
            mHandler.removeCallbacksAndMessages(null);
            removeSplash();
            mActivityRef = null;
        }
    }

    private void closeSplash() {
        IECAdListener listener = mShownListener;
        removeSplash();
        Log.d(TAG, "-> onAdDismissed");
        if (null != listener) {
            listener.onAdDismissed();
        }
    }

    private void removeSplash() {
        mHandler.removeCallbacks(mCloseRunnable);
        ECAd.removeFromParent(mSplashView);
        mSplashView = null;
        mShownListener = null;
    }

    private Activity getActivity() {
        return null != mActivityRef ? mActivityRef.get() : null;
    }

    private static void notifyFailed(IECAdListener listener, int code, String msg) {
        Log.d(TAG, "-> onAdFailed(" + code + ", " + msg + ")");
        if (null != listener) {
            listener.onAdFailed(new ECAdError(code, msg));
        }
    }
}
