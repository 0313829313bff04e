/*
 * Bridges the game's script layer to the JYSDK singleton: each public static method is called from
 * script, forwards its arguments to JYSDK with JSBridge.mMainActivity as the activity, and, for
 * some calls, reports back through ExportJavaFunction.CallBackToJS. The method name is used as the
 * callback key, and a number or boolean is the result. Several calls share state owned by
 * MainActivity: game_bg is the splash cover, and banner_container is where banners are placed.
 * Banner calls return silently while that container is still null. The static adSize is shared
 * across all native template calls and fixed after the first one.
 */
package demo;

import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;

import com.synono.sdk.openapi.JYSDK;
import com.synono.sdk.openapi.base.open.bean.ADSize;
import com.synono.sdk.openapi.base.open.bean.JYGameInfo;
import com.synono.sdk.openapi.base.open.listener.BannerListener;
import com.synono.sdk.openapi.base.open.listener.FullScreenVideoListener;
import com.synono.sdk.openapi.base.open.listener.FuncStatusListener;
import com.synono.sdk.openapi.base.open.listener.InteractionExpressListener;
import com.synono.sdk.openapi.base.open.listener.NativeExpressListener;
import com.synono.sdk.openapi.base.open.listener.PreLoadADListener;
import com.synono.sdk.openapi.base.open.listener.RewardVideoListener;
import com.synono.sdk.openapi.base.open.listener.SplashListener;

import java.util.HashMap;
import java.util.Map;

import layaair.game.browser.ExportJavaFunction;

public class JYSDKProxy {
    /**
     * Tag shared by every log line in this class.
     */
    private static String TAG = "JYSDKProxy";
    /**
     * Null until the first showNativeExpress call creates it; nothing here resets it, so it keeps
     * the first call's width and height for the life of the process.
     */
    private static ADSize adSize;

    //隐藏开屏界面
    public static void showGame() {
        Log.d(TAG, "JYSDKProxy========showGame");
        // Skipped when the cover view does not exist yet. post queues the Runnable on the view's
        // UI thread, so this can be called from the script thread.
        if (MainActivity.game_bg != null) {
            MainActivity.game_bg.post(new Runnable() {
                @Override
                public void run() {
                    MainActivity.game_bg.setVisibility(View.GONE);
                }
            });
        }
    }

    //隐藏开屏界面并把UUID回调给JS
    public static void login() {
        showGame();
        // The uuid is sent under the key "login". showGame only posts the hide, so the cover may
        // disappear after this callback is already delivered.
        ExportJavaFunction.CallBackToJS(JYSDKProxy.class, "login", JYSDK.getInstance().getUuid(JSBridge.mMainActivity));
    }

    // 热更新检测，只打印日志
    public static void checkHotFix() {
        Log.d(TAG, "JYSDKProxy========checkHotFix");
    }

    // 获取功能开关
    public static void getFuncStatus(String key) {
        Log.d(TAG, "获取功能开关：key：" + key);
        // The callback carries only the boolean, not funcKey, so with two requests in flight the
        // script side cannot tell which key an answer belongs to.
        JYSDK.getInstance().getFuncStatus(key, new FuncStatusListener() {
            @Override
            public void onSuccess(String funcKey, boolean status) {
                ExportJavaFunction.CallBackToJS(JYSDKProxy.class, "getFuncStatus", status);
            }

            @Override
            public void onFailure(String funcKey, int code, String message) {
                // A failure is reported as false, the same value as a switch that is off.
                ExportJavaFunction.CallBackToJS(JYSDKProxy.class, "getFuncStatus", false);
            }
        });
    }

    // 重启游戏
    public static void reStartGame(String str) {
        Log.d(TAG, "JYSDKProxy========reStartGame");
        // The str argument is not used; the restart is delegated entirely to JYSDK.
        JYSDK.getInstance().restartApp(JSBridge.mMainActivity);
    }

    //微信绑定
    public static void wxBind() {
        // Only logs; no binding happens and nothing is sent back to script.
        Log.d(TAG, "JYSDKProxy========wxBind");
    }

    //QQ绑定
    public static void qqBind() {
        // Only logs, the same as wxBind.
        Log.d(TAG, "JYSDKProxy========qqBind");
    }

    //展示激励视频
    //pos_id 激励视频广告id
    public static void showVideo(String pos_id) {
        // Result codes sent under "showVideo": 0 when the reward is verified, 2 on close and 6 on
        // error. One playback can fire onRewardVerify and then onClose, so the script may receive
        // 0 followed by 2.
        JYSDK.getInstance().showRewardVideo(JSBridge.mMainActivity, pos_id, new RewardVideoListener() {
            @Override
            public void onError(int code, String msg) {
                Log.d(TAG, "JYSDKProxy========showVideo onError:code：" + code + "msg:" + msg);
                // Error code 6; the SDK code and message only go to the log.
                ExportJavaFunction.CallBackToJS(JYSDKProxy.class, "showVideo", 6);
            }

            @Override
            public void onClick() {
                Log.d(TAG, "JYSDKProxy========showVideo:onClick");
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onClose() {
                Log.d(TAG, "JYSDKProxy========showVideo:onClose");
                ExportJavaFunction.CallBackToJS(JYSDKProxy.class, "showVideo", 2);
            }

            @Override
            public void onRewardVerify() {
                Log.d(TAG, "JYSDKProxy========showVideo onRewardVerify");
                ExportJavaFunction.CallBackToJS(JYSDKProxy.class, "showVideo", 0);
            }
        });

    }

    //展示banner广告
    public static void showBanner(String pos_id) {

        // No callback is sent either, so the script gets no notice that the banner was skipped.
        if (MainActivity.banner_container == null) {
            //banner 容器没准备好
            return;
        }
        // Banner listener events are only logged, so the script side never learns whether the
        // banner showed or failed.
        JYSDK.getInstance().showBanner(JSBridge.mMainActivity, MainActivity.banner_container, pos_id, new BannerListener() {
            @Override
            public void onError(int code, String message) {
                Log.d(TAG, "JYSDKProxy========showBanner:onError：code：" + code + "msg:" + message);
            }

            @Override
            public void onShow() {
            }

            @Override
            public void onClick() {
                Log.d(TAG, "JYSDKProxy========showBanner:onClick");
            }

            @Override
            public void onClose() {

            }
        });
    }

    //隐藏banner广告
    public static void hideBanner(String pos_id) {
        // Forwards only the id; unlike showBanner, this does not check banner_container.
        JYSDK.getInstance().hideBanner(pos_id);
    }

    //发送事件//eventId,eventValue,eventUserValue
    public static void sendEvent(String eventId, String eventValue, String eventUserValue) {
        // A null or empty eventValue sends the bare id, and any eventUserValue is dropped in that
        // case.
        if (eventValue == null || eventValue.length() == 0) {
            JYSDK.getInstance().sendEvent(eventId);
        } else {
            // For example, ("lvl","3","") sends {"value":"3"}, and ("lvl","3","a") sends
            // {"value":"3","value1":"a"}.
            Map<String, String> params = new HashMap<>();
            params.put("value", eventValue);
            if (eventUserValue != null && eventUserValue.length() != 0) {
                params.put("value1", eventUserValue);
            }
            JYSDK.getInstance().sendEvent(eventId, params);
        }


    }

    //发送加载日志，start/end 换成对应的打点名
    public static void sendLoadingLog(String stage) {
        // A null stage throws NullPointerException here. Stages other than "start" and "end" pass
        // through unchanged.
        if (stage.equals("start")) {
            stage = "bi_loading_start";
        }
        // This runs on the possibly rewritten value, but "bi_loading_start" is not "end", so a
        // stage is never mapped twice.
        if (stage.equals("end")) {
            stage = "bi_loading_end";
        }
        JYSDK.getInstance().sendLoadingLog(stage);
    }

    //发送用户信息
    public static void sendGameLoginLog(String userId,String userCreateTime) {
        // Only the user id and creation time come from the caller; every other field is filled
        // with an empty string or zero.
        JYGameInfo jyGameInfo = new JYGameInfo();
        jyGameInfo.setUser_id(userId);
        jyGameInfo.setUser_name("");
        jyGameInfo.setUser_level(0);
        // Integer.parseInt throws NumberFormatException for non-numeric text or anything above
        // 2147483647, such as a 13-digit millisecond timestamp. The caller must therefore pass a
        // value that fits in an int.
        jyGameInfo.setUser_create_time(Integer.parseInt(userCreateTime));

        jyGameInfo.setServer_id("");
        jyGameInfo.setServer_name("");

        jyGameInfo.setRole_id("");
        jyGameInfo.setRole_name("");
        jyGameInfo.setRole_level(0);
        // The role creation time is a long (0L), while the user creation time above is an int.
        jyGameInfo.setRole_create_time(0L);

        jyGameInfo.setVip_level(0);

        JYSDK.getInstance().sendGameLoginLog(jyGameInfo);
    }

    // 展示全屏（全面屏）
    public static void showFullScreenVideo(String pos_id) {
        // Result codes sent under "showFullScreenVideo": 0 on complete, 2 on close and 3 on error.
        // A full playback can deliver 0 and then 2.
        JYSDK.getInstance().showFullScreenVideo(JSBridge.mMainActivity, pos_id, new FullScreenVideoListener() {
            @Override
            public void onError(int code, String msg) {
                Log.d(TAG, "JYSDKProxy========showFullScreenVideo onError[" + msg + "]");
                // Only the message is logged here; the error code is dropped.
                ExportJavaFunction.CallBackToJS(JYSDKProxy.class, "showFullScreenVideo", 3);
            }

            @Override
            public void onSkip() {
            }

            @Override
            public void onComplete() {
                ExportJavaFunction.CallBackToJS(JYSDKProxy.class, "showFullScreenVideo", 0);
            }

            @Override
            public void onClick() {
                Log.d(TAG, "JYSDKProxy========showFullScreenVideo onClick");
            }

            @Override
            public void onClose() {
                ExportJavaFunction.CallBackToJS(JYSDKProxy.class, "showFullScreenVideo", 2);
            }
        });

    }

    //展示插屏广告
    public static void showInteractionExpress(String pos_id) {
        // Result codes sent under "showInteractionExpress": 0 once the ad is shown, 2 on close and
        // 3 on error. Here 0 means "displayed", not "rewarded".
        JYSDK.getInstance().showInteractionExpress(JSBridge.mMainActivity, pos_id, new InteractionExpressListener() {
            @Override
            public void onError(int code, String message) {
                Log.d(TAG, "JYSDKProxy========showInteractionExpress onError[" + message + "]");
                ExportJavaFunction.CallBackToJS(JYSDKProxy.class, "showInteractionExpress", 3);
            }

            @Override
            public void onShow() {
                ExportJavaFunction.CallBackToJS(JYSDKProxy.class, "showInteractionExpress", 0);
            }

            @Override
            public void onClick() {
            }

            @Override
            public void onClose() {
                ExportJavaFunction.CallBackToJS(JYSDKProxy.class, "showInteractionExpress", 2);
            }
        });
    }

    // 预加载广告
    public static void preLoadAd(String type, String posId) {
        // type is a string code: "0" for banner, "1" for reward video, "2" for interstitial and
        // "3" for full screen. Any other value only produces this log, and a null type throws
        // NullPointerException at the switch.
        Log.d(TAG, "JYSDKProxy========preLoadAd" + type);
        switch (type) {
            case "0":  //banner
                Log.d(TAG, "preLoadAd  banner");
                // Same guard as showBanner: the preload is silently dropped until the container
                // exists.
                if (MainActivity.banner_container == null) {
                    //banner 容器没准备好
                    return;
                }
                // Every preload listener in this switch only logs, so the script side gets no
                // signal when a preload succeeds or fails.
                JYSDK.getInstance().preLoadBanner(JSBridge.mMainActivity, posId, MainActivity.banner_container, new PreLoadADListener() {

                    @Override
                    public void onError(int code, String msg) {
                        Log.d(TAG, "JYSDKProxy========预加载banner报错");
                    }

                    @Override
                    public void onPreWillLoad() {
                        Log.d(TAG, "JYSDKProxy========预加载banner开始");
                    }

                    @Override
                    public void onPreError(@NonNull int code, @NonNull String msg) {
                        Log.d(TAG, "JYSDKProxy========预加载banner出错");
                    }

                    @Override
                    public void onPerLoadSuccess() {
                        Log.d(TAG, "JYSDKProxy========预加载banner成功");
                    }

                    @Override
                    public void onPerLoadFailure(@NonNull int code, @NonNull String msg) {
                        Log.d(TAG, "JYSDKProxy========预加载banner失败");
                    }
                });
                break;
            case "1": //预加载激励视频广告
                // The reward-video preload takes no container, so this case has no null guard.
                JYSDK.getInstance().preLoadRewardVideo(JSBridge.mMainActivity, posId, new PreLoadADListener() {

                    @Override
                    public void onError(int code, String msg) {
                        Log.d(TAG, "JYSDKProxy========预加载激励视频报错");
                    }

                    @Override
                    public void onPreWillLoad() {
                        Log.d(TAG, "JYSDKProxy========预加载激励视频开始");
                    }

                    @Override
                    public void onPreError(@NonNull int code, @NonNull String msg) {
                        Log.d(TAG, "JYSDKProxy========预加载激励视频出错");
                    }

                    @Override
                    public void onPerLoadSuccess() {
                        Log.d(TAG, "JYSDKProxy========预加载激励视频成功");
                    }

                    @Override
                    public void onPerLoadFailure(@NonNull int code, @NonNull String msg) {
                        Log.d(TAG, "JYSDKProxy========预加载激励视频失败");
                    }
                });
                break;
            case "2": //预加载插屏广告
                // The interstitial preload also needs only the activity and the position id.
                JYSDK.getInstance().preLoadInteractionExpress(JSBridge.mMainActivity, posId, new PreLoadADListener() {

                    @Override
                    public void onError(int code, String msg) {
                        Log.d(TAG, "JYSDKProxy========预加载插屏广告报错");
                    }

                    @Override
                    public void onPreWillLoad() {
                        Log.d(TAG, "JYSDKProxy========预加载插屏广告开始");
                    }

                    @Override
                    public void onPreError(@NonNull int code, @NonNull String msg) {
                        Log.d(TAG, "JYSDKProxy========预加载插屏广告出错");
                    }

                    @Override
                    public void onPerLoadSuccess() {
                        Log.d(TAG, "JYSDKProxy========预加载插屏广告成功");
                    }

                    @Override
                    public void onPerLoadFailure(@NonNull int code, @NonNull String msg) {
                        Log.d(TAG, "JYSDKProxy========预加载插屏广告失败");
                    }
                });
                break;
            case "3": //预加载全屏（全面屏）广告
                // The full-screen preload is the last recognised code; nothing follows the switch.
                JYSDK.getInstance().preLoadFullScreenVideo(JSBridge.mMainActivity, posId, new PreLoadADListener() {

                    @Override
                    public void onError(int code, String msg) {
                        Log.d(TAG, "JYSDKProxy========预加载全屏广告报错");
                    }

                    @Override
                    public void onPreWillLoad() {
                        Log.d(TAG, "JYSDKProxy========预加载全屏广告开始");
                    }

                    @Override
                    public void onPreError(@NonNull int code, @NonNull String msg) {
                        Log.d(TAG, "JYSDKProxy========预加载全屏广告出错");
                    }

                    @Override
                    public void onPerLoadSuccess() {
                        Log.d(TAG, "JYSDKProxy========预加载全屏广告成功");
                    }

                    @Override
                    public void onPerLoadFailure(@NonNull int code, @NonNull String msg) {
                        Log.d(TAG, "JYSDKProxy========预加载全屏广告失败");
                    }
                });
                break;
        }
    }

    //显示原生模板广告，尺寸只在第一次调用时确定
    public static void showNativeExpress(String pos_id, String ad_width, String ad_height) {
        // For example, a first call with ("p","600","300") fixes the size at 600x300 at offset
        // 0,0, and a later call with 400 and 200 still uses 600x300. Parsing happens only on that
        // first call, so only it can throw NumberFormatException.
        if (adSize == null) {
            adSize = new ADSize(JSBridge.mMainActivity, 0, 0, Integer.parseInt(ad_width), Integer.parseInt(ad_height));
        }
        // The shared adSize is passed for every position id. Listener events are only logged.
        JYSDK.getInstance().showNativeExpress(JSBridge.mMainActivity, adSize, pos_id, new NativeExpressListener() {

            @Override
            public void onError(int code, String message) {
                Log.d(TAG, "JYSDKProxy========showNativeExpress:onError：code：" + code + "msg:" + message);
            }

            @Override
            public void onShow() {
            }

            @Override
            public void onClick() {
                Log.d(TAG, "JYSDKProxy========showNativeExpress:onClick：原生模版广告被点击");
            }

            @Override
            public void onClose() {
            }
        });
    }

    // 隐藏原生模板广告
    public static void hideNativeExpress(String pos_id) {
        // Forwards only the id; the cached adSize is kept for the next show.
        JYSDK.getInstance().hideNativeExpress(pos_id);
    }

    //开屏广告
    public static void showSplash(String pos_id) {
        // Only onClose sends "splashCallback" (0). Load errors, time-over and skips only log, so
        // after an error the script hears nothing unless the SDK also fires onClose.
        JYSDK.getInstance().showSplash(JSBridge.mMainActivity, pos_id, new SplashListener() {
            @Override
            public void onLoadSuccess() {
            }

            @Override
            public void onError(int code, String msg) {
                Log.d(TAG, "JYSDKProxy========showSplash:onError：开屏广告加载失败 code=" + code + " msg=" + msg);
            }

            @Override
            public void onTimeOver() {
            }

            @Override
            public void onClick() {
                Log.d(TAG, "JYSDKProxy========showSplash:onClick：开屏广告点击");
            }

            @Override
            public void onClose() {
                Log.d(TAG, "JYSDKProxy========showSplash:onClose：开屏广告关闭");
                ExportJavaFunction.CallBackToJS(JYSDKProxy.class, "splashCallback", 0);
            }

            @Override
            public void onSkip() {
                Log.d(TAG, "JYSDKProxy========showSplash:onSkip：开屏广告跳过");
            }
        });
    }

    public static void openWeb(String url) {
        Log.d(TAG, "JYSDKProxy========openWeb：" + url);
        // Builds an ACTION_VIEW intent from the raw string. startActivity throws
        // ActivityNotFoundException if no installed app handles the URI.
        JSBridge.mMainActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

}
