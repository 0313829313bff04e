/*
 * Holds whether a notch exists and, if so, its rects.
 */
package com.synono.sdk.openapi.base.open.notch.model;

import android.graphics.Rect;

import java.util.List;

/**
 * 刘海屏信息实体类
 */

public class NotchScreenInfo {

    public boolean hasNotch;

    public List<Rect> notchRects;

}
