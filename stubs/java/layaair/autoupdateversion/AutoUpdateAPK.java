package layaair.autoupdateversion;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.ValueCallback;

import layaair.game.config.config;

/**
 * 桩代码（stand-in）：替代 LayaAir 引擎的 APK 自动更新检查，仅含 demo.MainActivity 调用的构造方法。
 * <p>
 * 构造时判断是否要更新：config 中的 ApkVersionCode 大于已安装的 versionCode 时才需要更新。
 * 没有要应用的更新时回调 1；需要更新时回调 0（替身不下载也不安装）。回调投递到主线程。
 * 判断结果用 android.util.Log 记录，TAG 为 "AutoUpdateAPK"。
 */
public class AutoUpdateAPK {
    private static final String TAG = "AutoUpdateAPK";

    public AutoUpdateAPK(Context context, ValueCallback<Integer> callback) {
        long installed = installedVersionCode(context);
        long required = installed;
        try {
            required = Long.parseLong(config.GetInstance().getProperty("ApkVersionCode", String.valueOf(installed)).trim());
        } catch (NumberFormatException e) {
            Log.w(TAG, "ApkVersionCode 不是数字，视为无更新");
        }
        final int result = required > installed ? 0 : 1;
        Log.d(TAG, "AutoUpdateAPK() installed=" + installed + " required=" + required + " -> " + result);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (null != callback) {
                callback.onReceiveValue(result);
            }
        });
    }

    private static long installedVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).getLongVersionCode();
        } catch (Exception e) {
            Log.w(TAG, "读取版本号失败：" + e);
            return 0;
        }
    }
}
