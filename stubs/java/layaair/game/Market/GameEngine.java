package layaair.game.Market;

import android.content.Context;
import android.util.Log;
import android.view.View;

import java.util.LinkedHashMap;
import java.util.Map;

import layaair.game.IMarket.IPlugin;
import layaair.game.IMarket.IPluginRuntimeProxy;

/**
 * 桩代码（stand-in）：替代 LayaAir 游戏引擎 GameEngine，仅含 demo.MainActivity 调用的方法。
 * <p>
 * 记下运行时代理和选项；game_plugin_init 创建一块纯色 View 代替游戏画面，game_plugin_get_view 返回它
 * （init 之前为 null）；暂停、恢复、销毁只记录日志。每次调用都用 android.util.Log 记录，TAG 为 "GameEngine"。
 */
public class GameEngine implements IPlugin {
    private static final String TAG = "GameEngine";
    private static final int SURFACE_COLOR = 0xFF102030;

    private final Context mContext;
    private final Map<String, String> mOptions = new LinkedHashMap<>();
    private IPluginRuntimeProxy mProxy;
    private View mView;

    public GameEngine(Context context) {
        mContext = context;
        Log.d(TAG, "new GameEngine()");
    }

    @Override
    public void game_plugin_set_runtime_proxy(IPluginRuntimeProxy proxy) {
        Log.d(TAG, "game_plugin_set_runtime_proxy(" + (null != proxy ? proxy.getClass().getSimpleName() : null) + ")");
        mProxy = proxy;
    }

    @Override
    public void game_plugin_set_option(String key, String value) {
        Log.d(TAG, "game_plugin_set_option(" + key + ", " + value + ")");
        mOptions.put(key, value);
    }

    @Override
    public void game_plugin_init(int threadMode) {
        Log.d(TAG, "game_plugin_init(" + threadMode + ") options=" + mOptions);
        // No game runs: unlike LayaAir's engine, which starts its runtime and renders the game
        // into its view, this is only a plain colored View.
        mView = new View(mContext);
        mView.setBackgroundColor(SURFACE_COLOR);
    }

    @Override
    public View game_plugin_get_view() {
        Log.d(TAG, "game_plugin_get_view() -> " + (null != mView ? "View" : null));
        return mView;
    }

    @Override
    public void game_plugin_onPause() {
        Log.d(TAG, "game_plugin_onPause()");
    }

    @Override
    public void game_plugin_onResume() {
        Log.d(TAG, "game_plugin_onResume()");
    }

    @Override
    public void game_plugin_onDestory() {
        Log.d(TAG, "game_plugin_onDestory()");
    }
}
