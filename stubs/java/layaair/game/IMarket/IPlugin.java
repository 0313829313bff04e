package layaair.game.IMarket;

import android.view.View;

/**
 * 桩代码（stand-in）：替代 LayaAir 游戏引擎的插件接口，仅含 demo.MainActivity 调用的方法。
 */
public interface IPlugin {

    void game_plugin_set_runtime_proxy(IPluginRuntimeProxy proxy);

    void game_plugin_set_option(String key, String value);

    void game_plugin_init(int threadMode);

    View game_plugin_get_view();

    void game_plugin_onPause();

    void game_plugin_onResume();

    void game_plugin_onDestory();
}
