package com.synono.sdk.openapi.base.open.notch.base;

import android.app.Activity;
import android.graphics.Rect;

import java.util.List;

/**
 * 厂商的刘海屏相关功能需要实现的基本接口类
 */

public interface INotchScreen {

    /**
     * 是否存在刘海
     */
    boolean hasNotch(Activity activity);

    /**
     * 该方法内获取刘海尺寸
     */
    List<Rect> getNotchRect(Activity activity);

    /**
     * 设置应用窗口在刘海屏区域显示
     */
    void setDisplayInNotch(Activity activity);

}
