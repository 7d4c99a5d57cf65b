package com.galdelin.factory.common.view.launcher;

import android.animation.TypeEvaluator;

public class ViewPathEvaluator implements TypeEvaluator<ViewPoint> {
	@Override
	public ViewPoint evaluate(float t, ViewPoint startValue, ViewPoint endValue) {
		float x;
		float y;
		// A quadratic start ends at x1/y1 and a cubic one at x2/y2, so the next segment begins
		// from that point.
		float sx = startValue.x, sy = startValue.y;
		if(startValue.operation == ViewPoint.OPERATION_QUAD) {
			sx = startValue.x1;
			sy = startValue.y1;
		}
		if(startValue.operation == ViewPoint.OPERATION_CUBIC) {
			sx = startValue.x2;
			sy = startValue.y2;
		}
		// a line, a cubic or a quadratic curve; any other operation jumps to the end point
		if(endValue.operation == ViewPoint.OPERATION_LINE) {
			x = sx + t * (endValue.x - sx);
			y = sy + t * (endValue.y - sy);
		} else if(endValue.operation == ViewPoint.OPERATION_CUBIC) {
			// Cubic: endValue.x/y and x1/y1 act as control points, and t=1 lands on x2/y2.
			x = sx*(1-t)*(1-t)*(1-t) + 3*endValue.x*(1-t)*(1-t)*t + 3*endValue.x1*(1-t)*t*t + endValue.x2*t*t*t;
			y = sy*(1-t)*(1-t)*(1-t) + 3*endValue.y*(1-t)*(1-t)*t + 3*endValue.y1*(1-t)*t*t + endValue.y2*t*t*t;
		} else if(endValue.operation == ViewPoint.OPERATION_QUAD) {
			// endValue.x/y is the control point and x1/y1 the end; start 0, control 10, end 0 at
			// t=0.5 gives x=5.
			x = sx * (1 - t) * (1 - t) + 2 * endValue.x * (1 - t) * t + endValue.x1 * t * t;
			y = sy * (1 - t) * (1 - t) + 2 * endValue.y * (1 - t) * t + endValue.y1 * t * t;
		} else {
			x = endValue.x;
			y = endValue.y;
		}
		return new ViewPoint(x, y);
	}
}
