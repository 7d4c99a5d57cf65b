package com.galdelin.factory.common.view.launcher;

/**
 * A point of an animated path, read by ViewPathEvaluator. operation tells how the path reaches this
 * point from the one before: OPERATION_LINE straight to x/y; OPERATION_QUAD a quadratic curve with
 * control point x/y ending at x1/y1; OPERATION_CUBIC a cubic curve with control points x/y and
 * x1/y1 ending at x2/y2; any other value jumps to x/y.
 */
public class ViewPoint {

    public static final int OPERATION_LINE = 1;
    public static final int OPERATION_QUAD = 2;
    public static final int OPERATION_CUBIC = 3;

    public float x, y;
    public float x1, y1;
    public float x2, y2;
    public int operation;

    public ViewPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
