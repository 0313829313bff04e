package com.ec.union.ad.sdk.api;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ec.union.ad.sdk.platform.ECAdError;
import com.ec.union.ad.sdk.platform.IECAdListener;

/**
 * 桩代码（stand-in）：替代小K广告SDK的广告对象 ECAd，仅按调用方（core.ad.xiaok 下的各广告模型）的用法编写。
 * <p>
 * 广告用一块纯色视图（每种类型一个颜色，白字标签）放进 Activity 的 android.R.id.content 里：
 * Banner/信息流贴在底部（50dp / 120dp 高），插屏、激励视频、全屏视频盖满整个内容区，
 * 播放 {@link #PLAY_TIME_MS} 毫秒后自行关闭（激励视频先发放奖励）。所有回调都投递到主线程。
 * 每次调用和每个回调都用 android.util.Log 记录，TAG 为 "ECAd"。
 */
public class ECAd {
    private static final String TAG = "ECAd";

    /** 全屏类广告（插屏、激励视频、全屏视频）的播放时长 */
    static final long PLAY_TIME_MS = 5000;

    /** 广告位ID为空 */
    static final int ERROR_EMPTY_AD_ID = 1001;
    /** 没有可展示广告的界面（Activity 已销毁或没有内容视图） */
    static final int ERROR_NO_CONTAINER = 1002;

    private final Activity mActivity;
    private final IECAdListener mListener;
    private final ECAdType mAdType;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mCloseRunnable = this::finishPlay;

    private boolean mReady = false;
    private boolean mVisible = true;
    private View mAdView;

    public ECAd(Activity activity, IECAdListener listener, ECAdType adType) {
        mActivity = activity;
        mListener = listener;
        mAdType = adType;
        Log.d(TAG, "new ECAd(" + adType + ")");
    }

    /**
     * 加载广告：广告位ID不为空时广告即就绪，随后在主线程回调 onAdReady。
     */
    public void loadAd(String adId) {
        Log.d(TAG, "loadAd(" + adId + ") type=" + mAdType);
        if (TextUtils.isEmpty(adId)) {
            postFailed(mListener, ERROR_EMPTY_AD_ID, "广告位ID为空");
            return;
        }
        mReady = true;
        mHandler.post(() -> {
            Log.d(TAG, "-> onAdReady type=" + mAdType);
            if (null != mListener) {
                mListener.onAdReady();
            }
        });
    }

    public boolean isReady() {
        Log.d(TAG, "isReady() type=" + mAdType + " -> " + mReady);
        return mReady;
    }

    /**
     * 展示广告：在主线程把广告视图放进 Activity 的内容区并回调 onAdShow；
     * 之前展示的视图会先被移除。展示后不再就绪。
     */
    public void showAd(String adId, String sceneId) {
        Log.d(TAG, "showAd(" + adId + ", " + sceneId + ") type=" + mAdType);
        if (TextUtils.isEmpty(adId)) {
            postFailed(mListener, ERROR_EMPTY_AD_ID, "广告位ID为空");
            return;
        }
        mReady = false;
        mHandler.post(() -> {
            removeAdView();
            ViewGroup content = null == mActivity || mActivity.isDestroyed()
                    ? null : mActivity.findViewById(android.R.id.content);
            if (null == content) {
                notifyFailed(mListener, ERROR_NO_CONTAINER, "没有可展示广告的界面");
                return;
            }
            mAdView = newAdView(mActivity, colorOf(mAdType), labelOf(mAdType), v -> {
                Log.d(TAG, "-> onAdClick type=" + mAdType);
                if (null != mListener) {
                    mListener.onAdClick();
                }
            });
            mAdView.setVisibility(mVisible ? View.VISIBLE : View.GONE);
            content.addView(mAdView, layoutParamsOf(mActivity, mAdType));
            Log.d(TAG, "-> onAdShow type=" + mAdType);
            if (null != mListener) {
                mListener.onAdShow();
            }
            if (isFullScreen(mAdType)) {
                mHandler.postDelayed(mCloseRunnable, PLAY_TIME_MS);
            }
        });
    }

    /**
     * 显示或隐藏当前的广告视图（Banner/信息流用它来收起和重新显示）。
     */
    public void setVisibility(boolean visible) {
        Log.d(TAG, "setVisibility(" + visible + ") type=" + mAdType);
        mVisible = visible;
        if (null != mAdView) {
            mAdView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void onStart() {
        Log.d(TAG, "onStart() type=" + mAdType);
    }

    public void onResume() {
        Log.d(TAG, "onResume() type=" + mAdType);
    }

    public void onPause() {
        Log.d(TAG, "onPause() type=" + mAdType);
    }

    public void onStop() {
        Log.d(TAG, "onStop() type=" + mAdType);
    }

    public void onSaveInstanceState(Bundle outState) {
        Log.d(TAG, "onSaveInstanceState() type=" + mAdType);
    }

    /**
     * 调用方会把任何 Activity 的销毁都转发过来，所以只有广告所在的 Activity 正在结束或已销毁时，
     * 才移除广告视图并取消尚未发出的回调。
     */
    public void onDestroy() {
        boolean release = null == mActivity || mActivity.isFinishing() || mActivity.isDestroyed();
        Log.d(TAG, "onDestroy() type=" + mAdType + " release=" + release);
        if (release) {
            mHandler.removeCallbacksAndMessages(null);
            removeAdView();
            mReady = false;
        }
    }

    /**
     * 全屏类广告播放结束：激励视频先回调 onAdReward，然后移除视图并回调 onAdDismissed。
     */
    private void finishPlay() {
        if (mAdType == ECAdType.REWARDVIDEO) {
            Log.d(TAG, "-> onAdReward type=" + mAdType);
            if (null != mListener) {
                mListener.onAdReward();
            }
        }
        removeAdView();
        Log.d(TAG, "-> onAdDismissed type=" + mAdType);
        if (null != mListener) {
            mListener.onAdDismissed();
        }
    }

    private void removeAdView() {
        mHandler.removeCallbacks(mCloseRunnable);
        removeFromParent(mAdView);
        mAdView = null;
    }

    private void postFailed(IECAdListener listener, int code, String msg) {
        mHandler.post(() -> notifyFailed(listener, code, msg));
    }

    private static void notifyFailed(IECAdListener listener, int code, String msg) {
        Log.d(TAG, "-> onAdFailed(" + code + ", " + msg + ")");
        if (null != listener) {
            listener.onAdFailed(new ECAdError(code, msg));
        }
    }

    private static boolean isFullScreen(ECAdType type) {
        return type != ECAdType.BANNER && type != ECAdType.FEED;
    }

    private static FrameLayout.LayoutParams layoutParamsOf(Activity activity, ECAdType type) {
        if (isFullScreen(type)) {
            return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        int heightDp = type == ECAdType.BANNER ? 50 : 120;
        int height = (int) (heightDp * activity.getResources().getDisplayMetrics().density + 0.5f);
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height, Gravity.BOTTOM);
    }

    private static int colorOf(ECAdType type) {
        switch (type) {
            case BANNER:
                return 0xFF1976D2;
            case FEED:
                return 0xFF388E3C;
            case INTERSTITIAL:
                return 0xFF7B1FA2;
            case REWARDVIDEO:
                return 0xFFF57C00;
            default:
                return 0xFFD32F2F;
        }
    }

    private static String labelOf(ECAdType type) {
        switch (type) {
            case BANNER:
                return "Banner广告";
            case FEED:
                return "信息流广告";
            case INTERSTITIAL:
                return "插屏广告";
            case REWARDVIDEO:
                return "激励视频广告";
            default:
                return "全屏视频广告";
        }
    }

    /**
     * 纯色广告视图：背景色 + 居中的白色标签，点击交给 onClick。ECSplashMgr 也用它。
     */
    static TextView newAdView(Activity activity, int color, String label, View.OnClickListener onClick) {
        TextView view = new TextView(activity);
        view.setBackgroundColor(color);
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        view.setText(label);
        view.setOnClickListener(onClick);
        return view;
    }

    static void removeFromParent(View view) {
        if (null != view) {
            ViewParent parent = view.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(view);
            }
        }
    }
}
