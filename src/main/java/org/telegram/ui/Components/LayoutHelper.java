/*
 * Static factories that turn dp numbers into FrameLayout and LinearLayout params at the system
 * display density. Every size goes through size(), which keeps the negative constants as they are,
 * and every margin goes through dp(). Views in this package, such as LinkActionView, build their
 * children with these factories.
 */
package org.telegram.ui.Components;

import android.content.res.Resources;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * Builds layout params for views made in code. Sizes and margins are given in dp;
 * {@link #MATCH_PARENT} and {@link #WRAP_CONTENT} pass through unchanged.
 */
public class LayoutHelper {

    public static final int MATCH_PARENT = -1;
    public static final int WRAP_CONTENT = -2;

    private static int size(float dp) {
        // Any negative value is cast through unchanged, so -1 and -2 become MATCH_PARENT and
        // WRAP_CONTENT; positive sizes go through dp().
        return dp < 0 ? (int) dp : dp(dp);
    }

    private static int dp(float value) {
        if (value == 0) {
            return 0;
        }
        // The result is rounded up, so a small positive dp never collapses to 0 px: 0.3 dp at
        // density 2 gives ceil(0.6) = 1. Resources.getSystem() supplies the system density, not a
        // per-context one.
        return (int) Math.ceil(Resources.getSystem().getDisplayMetrics().density * value);
    }

    public static FrameLayout.LayoutParams createFrame(int width, float height, int gravity, float leftMargin, float topMargin, float rightMargin, float bottomMargin) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size(width), size(height), gravity);
        // Margins call dp() directly rather than size(), so a negative margin is scaled by the
        // density instead of being passed through: -4 at density 2 gives -8.
        params.setMargins(dp(leftMargin), dp(topMargin), dp(rightMargin), dp(bottomMargin));
        return params;
    }

    public static FrameLayout.LayoutParams createFrame(int width, int height, int gravity) {
        return new FrameLayout.LayoutParams(size(width), size(height), gravity);
    }

    public static FrameLayout.LayoutParams createFrame(int width, float height) {
        return new FrameLayout.LayoutParams(size(width), size(height));
    }

    public static LinearLayout.LayoutParams createLinear(int width, int height) {
        return new LinearLayout.LayoutParams(size(width), size(height));
    }

    public static LinearLayout.LayoutParams createLinear(int width, int height, int gravity, int leftMargin, int topMargin, int rightMargin, int bottomMargin) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size(width), size(height));
        params.gravity = gravity;
        params.setMargins(dp(leftMargin), dp(topMargin), dp(rightMargin), dp(bottomMargin));
        return params;
    }

    public static LinearLayout.LayoutParams createLinear(int width, int height, float weight, int leftMargin, int topMargin, int rightMargin, int bottomMargin) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size(width), size(height), weight);
        params.setMargins(dp(leftMargin), dp(topMargin), dp(rightMargin), dp(bottomMargin));
        return params;
    }

    /** Margin params for a {@link FlowLayout} child; width and height are raw pixel values or MATCH/WRAP. */
    public static FlowLayout.MarginLayoutParams createMargin(int width, int height) {
        return new FlowLayout.MarginLayoutParams(width, height);
    }
}
