package com.galdelin.factory.common.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

/**
 * Sizes for the screen at hand. setViewSize takes sizes from a 750 px wide design and scales them
 * to the screen's width.
 */
public class ScreenUtil {

    private static final float DESIGN_WIDTH = 750f;

    private final int screenWidth;
    private final float density;

    public ScreenUtil(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        density = metrics.density;
    }

    public int dp2px(float dp) {
        return (int) (dp * density + 0.5f);
    }

    /**
     * Sets view's width and height from design pixels; the view must already have layout params
     * (it is in a layout).
     */
    public void setViewSize(View view, double designWidth, double designHeight) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = scale(designWidth);
        params.height = scale(designHeight);
        view.setLayoutParams(params);
    }

    private int scale(double designPx) {
        return (int) (designPx * screenWidth / DESIGN_WIDTH + 0.5);
    }
}
