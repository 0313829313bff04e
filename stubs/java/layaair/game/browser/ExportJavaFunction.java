package layaair.game.browser;

import android.util.Log;

/**
 * 桩代码（stand-in）：替代 LayaAir 引擎把结果回传给 JS 的入口，仅含 demo 调用的 CallBackToJS。
 * 不存在 JS 端，每次调用以 "&lt;类名&gt;.&lt;方法&gt;(&lt;值&gt;)" 记入 android.util.Log，TAG 为 "ExportJavaFunction"。
 */
public class ExportJavaFunction {
    private static final String TAG = "ExportJavaFunction";

    public static void CallBackToJS(Class<?> cls, String method, Object value) {
        Log.i(TAG, (null != cls ? cls.getSimpleName() : null) + "." + method + "(" + value + ")");
    }
}
