/*
 * Immutable holder for an ad's pixel position and size, fixed at construction and only read back
 * through getters.
 */
package com.synono.sdk.openapi.base.open.bean;

import android.content.Context;

/**
 * 广告位置与尺寸（像素），x 与 y 为容器的边距
 */
public class ADSize {
    private final int x;
    private final int y;
    private final int width;
    private final int height;

    /**
     * Stores all four values exactly as passed, with no range checks or unit conversion.
     */
    public ADSize(Context context, int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
