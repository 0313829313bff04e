package com.ec.union.ecu.spg.intface;

/**
 * 桩代码（stand-in）：替代小K渠道SDK的退出结果回调，仅按调用方（APIPlugin）的用法编写。
 */
public interface IECQuitResultListener {

    /** 玩家确认退出 */
    void onQuit();

    /** 玩家取消退出 */
    void onCancel();
}
