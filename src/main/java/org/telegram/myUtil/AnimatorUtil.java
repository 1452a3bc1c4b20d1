/*
 * Gives two View animation helpers. scale drives scaleX and scaleY together through the same
 * keyframes. transitionAnimate moves a view's x/y position and resizes its layout size from start
 * values to end values over a duration, then optionally calls an AnimateEnd callback.
 */
package org.telegram.myUtil;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

public class AnimatorUtil {

    /**
     * Uses linear timing with no listener.
     */
    public static void scale(View view, int time, float... values) {
        scale(view, time, null, null, values);
    }

    public static void scale(View view, int time, TimeInterpolator timeInterpolator, Animator.AnimatorListener listener, float... values) {
        view.clearAnimation();
        // Both axes get the same values, for example 1f, 1.2f, 1f, so the view grows and shrinks
        // evenly from its pivot.
        ObjectAnimator animX = ObjectAnimator.ofFloat(view, "scaleX", values);
        ObjectAnimator animY = ObjectAnimator.ofFloat(view, "scaleY", values);
        AnimatorSet set = new AnimatorSet();
        if (listener != null) {
            set.addListener(listener);
        }
        set.setDuration(time);
        // A null interpolator falls back to linear timing.
        set.setInterpolator(timeInterpolator == null ? new LinearInterpolator() : timeInterpolator);
        // play().with() starts both axes together under the set's shared duration and
        // interpolator.
        set.play(animX).with(animY);
        set.start();
    }

    public static void transitionAnimate(View view, long timeMill, int startX, int startY, int startW, int startH, int endX, int endY, int endW, int endH) {
        transitionAnimate(view, timeMill, startX, startY, startW, startH, endX, endY, endW, endH, null);
    }

    public static void transitionAnimate(View view, long timeMill, int startX, int startY, int startW, int startH, int endX, int endY, int endW, int endH, AnimateEnd animateEnd) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // The animator runs a fraction from 0 to 1. Each field is interpolated from that fraction,
        // which lets position and size share one timeline.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1).setDuration(timeMill);

        valueAnimator.addUpdateListener(animation -> {
            float fraction = (float) animation.getAnimatedValue();
            // The delta is truncated toward zero before it is added. For example, startW 100, endW
            // 300 and fraction 0.5 give 100 + (int) 100.0 = 200.
            params.width = startW + (int) ((endW - startW) * fraction);
            params.height = startH + (int) ((endH - startH) * fraction);
            // The params object is changed in place, so it has to be set again for the view to lay
            // out at the new size.
            view.setLayoutParams(params);
            view.setX(startX + (int) ((endX - startX) * fraction));
            view.setY(startY + (int) ((endY - startY) * fraction));
        });
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Android also calls onAnimationEnd after a cancel, so the callback runs in that
                // case too.
                if (animateEnd != null) {
                    animateEnd.animateEnd();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        valueAnimator.start();
    }

    /**
     * Lets callers act once transitionAnimate's animator ends.
     */
    public interface AnimateEnd {
        void animateEnd();
    }

}
