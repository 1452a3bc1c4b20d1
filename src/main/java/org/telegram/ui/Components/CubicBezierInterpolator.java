/*
 * Maps an animation's time fraction to an eased fraction along a cubic Bezier curve. It first
 * bisects for the curve parameter whose x equals the input, then returns y at that parameter. The
 * single static curve helper serves both axes, and the four control values are fixed at
 * construction.
 */
package org.telegram.ui.Components;

import android.view.animation.Interpolator;

/**
 * A timing curve given by a cubic Bezier through (0,0), (x1,y1), (x2,y2) and (1,1), as in CSS.
 */
public class CubicBezierInterpolator implements Interpolator {

    /**
     * Control points (0.23, 1) and (0.32, 1) make a fast start and a long, flat finish: at t =
     * 0.5, x is 0.33125 and y is 0.875.
     */
    public static final CubicBezierInterpolator EASE_OUT_QUINT = new CubicBezierInterpolator(0.23, 1, 0.32, 1);

    private final double x1, y1, x2, y2;

    public CubicBezierInterpolator(double x1, double y1, double x2, double y2) {
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
    }

    /**
     * Returns one coordinate of the Bezier at t, with the end coordinates fixed at 0 and 1. For t
     * = 0.5, p1 = 0.23, p2 = 0.32 it gives 0.08625 + 0.12 + 0.125 = 0.33125.
     */
    private static double curve(double t, double p1, double p2) {
        double u = 1 - t;
        return 3 * u * u * t * p1 + 3 * u * t * t * p2 + t * t * t;
    }

    @Override
    public float getInterpolation(float input) {
        if (input <= 0) {
            return 0;
        }
        if (input >= 1) {
            return 1;
        }
        // find t whose x is the input by bisection; x(t) rises monotonically for 0 <= x1, x2 <= 1
        double lo = 0, hi = 1, t = input;
        // Thirty halvings narrow the interval to about 9.3e-10, far below float precision.
        for (int i = 0; i < 30; i++) {
            t = (lo + hi) / 2;
            if (curve(t, x1, x2) < input) {
                lo = t;
            } else {
                hi = t;
            }
        }
        return (float) curve(t, y1, y2);
    }
}
