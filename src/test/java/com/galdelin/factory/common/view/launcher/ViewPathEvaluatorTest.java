/*
 * Checks ViewPathEvaluator.evaluate(t, start, end), which picks its formula from end.operation. A
 * line interpolates to (x, y). A quadratic uses (x, y) as its control and ends at (x1, y1). A
 * cubic uses (x, y) and (x1, y1) as controls and ends at (x2, y2), and an operation of 0 returns
 * end's (x, y) at any t. The curve starts where the start point's own path ended: (x1, y1) for a
 * quadratic, (x2, y2) for a cubic, otherwise its (x, y).
 */
package com.galdelin.factory.common.view.launcher;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ViewPathEvaluatorTest {

    private final ViewPathEvaluator evaluator = new ViewPathEvaluator();

    @Test
    public void lineRunsFromEndOfPreviousPathOtherOperationJumps() {
        ViewPoint end = point(ViewPoint.OPERATION_LINE, 10, 20, 0, 0, 0, 0);
        assertPoint(5, 10, evaluator.evaluate(0.5f, new ViewPoint(0, 0), end));
        assertPoint(4, 8, evaluator.evaluate(0f, point(ViewPoint.OPERATION_QUAD, 1, 1, 4, 8, 0, 0), end));
        // The line runs from the cubic start's end (6, 8) to (10, 20), so at t = 0.5 it gives (8,
        // 14).
        assertPoint(8, 14, evaluator.evaluate(0.5f, point(ViewPoint.OPERATION_CUBIC, 1, 1, 2, 2, 6, 8), end));
        assertPoint(7, 9, evaluator.evaluate(0.5f, new ViewPoint(0, 0), point(0, 7, 9, 1, 1, 1, 1)));
    }

    @Test
    public void quadraticUsesControlPointAndEndsAtX1Y1() {
        ViewPoint end = point(ViewPoint.OPERATION_QUAD, 10, 10, 0, 20, 0, 0);
        // From (0, 0) through control (10, 10) to (0, 20) at t = 0.5: x = 0.5*10 = 5, y = 0.5*10 +
        // 0.25*20 = 10.
        assertPoint(5, 10, evaluator.evaluate(0.5f, new ViewPoint(0, 0), end));
        assertPoint(0, 20, evaluator.evaluate(1f, new ViewPoint(0, 0), end));
        assertPoint(6, 8, evaluator.evaluate(0f, point(ViewPoint.OPERATION_CUBIC, 1, 1, 2, 2, 6, 8), end));
        assertPoint(4, 8, evaluator.evaluate(0f, point(ViewPoint.OPERATION_QUAD, 1, 1, 4, 8, 0, 0), end));
    }

    @Test
    public void cubicUsesTwoControlPointsAndEndsAtX2Y2() {
        ViewPoint end = point(ViewPoint.OPERATION_CUBIC, 10, 0, 20, 0, 30, 30);
        // At t = 0.5 the weights are 1/8, 3/8, 3/8, 1/8: x = 3.75 + 7.5 + 3.75 = 15, y = 30/8 =
        // 3.75.
        assertPoint(15, 3.75f, evaluator.evaluate(0.5f, new ViewPoint(0, 0), end));
        assertPoint(30, 30, evaluator.evaluate(1f, new ViewPoint(0, 0), end));
        assertPoint(4, 8, evaluator.evaluate(0f, point(ViewPoint.OPERATION_QUAD, 1, 1, 4, 8, 0, 0), end));
        assertPoint(30, 0, evaluator.evaluate(0f, point(ViewPoint.OPERATION_CUBIC, 0, 10, 0, 20, 30, 0), end));
    }

    private static ViewPoint point(int operation, float x, float y, float x1, float y1, float x2, float y2) {
        ViewPoint p = new ViewPoint(x, y);
        p.x1 = x1;
        p.y1 = y1;
        p.x2 = x2;
        p.y2 = y2;
        p.operation = operation;
        return p;
    }

    /**
     * Compares both coordinates with a 1e-4 tolerance to absorb float rounding.
     */
    private static void assertPoint(float x, float y, ViewPoint p) {
        assertEquals(x, p.x, 1e-4f);
        assertEquals(y, p.y, 1e-4f);
    }
}
