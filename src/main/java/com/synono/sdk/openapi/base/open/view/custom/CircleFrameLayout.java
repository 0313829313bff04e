/*
 * A FrameLayout whose background is one solid oval drawable. setColor recolours that same
 * drawable, so the change shows without replacing the background.
 */
package com.synono.sdk.openapi.base.open.view.custom;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.widget.FrameLayout;

/**
 * 圆形背景的FrameLayout，背景为纯色椭圆，宽高相等时为圆
 */
public class CircleFrameLayout extends FrameLayout {
    /**
     * The view and setColor share this one instance, and the view sizes it to its own bounds.
     */
    private final GradientDrawable background = new GradientDrawable();

    public CircleFrameLayout(Context context) {
        super(context);
        background.setShape(GradientDrawable.OVAL);
        setBackground(background);
    }

    /**
     * 设置背景颜色
     */
    public void setColor(int color) {
        background.setColor(color);
    }
}
