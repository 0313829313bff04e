package com.device.oaid;

import android.content.ContentResolver;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import java.util.UUID;

/**
 * 桩代码（stand-in）：替代设备自带的 OAID（匿名设备标识符）服务，仅含 OAIDPlugin 调用的 request。
 * <p>
 * 设备的 OAID 存在 Settings.Secure 的 {@link #KEY_OAID} 下，第一次被请求时生成（UUID）并保存，之后一直不变。
 * 设备可在 Settings.Secure 的 {@link #KEY_ENABLED} 写 0 关闭服务，此时回答不支持、OAID 为空、错误码
 * {@link #ERROR_DISABLED}。结果投递到主线程。每次请求都用 android.util.Log 记录，TAG 为 "OaidService"。
 */
public class OaidService {
    private static final String TAG = "OaidService";

    /** 设备 OAID 在 Settings.Secure 中的键 */
    public static final String KEY_OAID = "device_oaid";
    /** OAID 服务开关在 Settings.Secure 中的键（1 开，0 关，默认开） */
    public static final String KEY_ENABLED = "device_oaid_enabled";

    public static final int ERROR_NONE = 0;
    public static final int ERROR_DISABLED = 1;

    /** OAID 请求结果 */
    public interface Callback {
        void onResult(boolean supported, String oaid, int errorCode);
    }

    public static void request(Context context, Callback callback) {
        ContentResolver resolver = context.getContentResolver();
        boolean supported = Settings.Secure.getInt(resolver, KEY_ENABLED, 1) == 1;
        String oaid = supported ? deviceOaid(resolver) : "";
        int errorCode = supported ? ERROR_NONE : ERROR_DISABLED;
        Log.d(TAG, "request() -> supported=" + supported + " oaid=" + oaid + " errorCode=" + errorCode);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (null != callback) {
                callback.onResult(supported, oaid, errorCode);
            }
        });
    }

    private static synchronized String deviceOaid(ContentResolver resolver) {
        String oaid = Settings.Secure.getString(resolver, KEY_OAID);
        if (TextUtils.isEmpty(oaid)) {
            oaid = UUID.randomUUID().toString();
            Settings.Secure.putString(resolver, KEY_OAID, oaid);
        }
        return oaid;
    }
}
