package layaair.game.IMarket;

/**
 * 桩代码（stand-in）：替代 LayaAir 游戏引擎的运行时代理接口。
 * 引擎替身不回调代理的任何方法，所以接口为空；demo.RuntimeProxy 实现它并交给 IPlugin。
 */
public interface IPluginRuntimeProxy {
}
