/*
 * Static helpers that animate a pull-to-refresh header. One eases a header view's layout height
 * back to a target height. The other moves and spins a refresh indicator in proportion to the pull
 * distance. Both return at once when given a null view.
 */
package org.telegram.ui.Components.flexiblerefresh.util;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

/**
 * 下拉刷新头部动画
 *
 */
public class PullAnimatorUtil {

    /**
     * 复原动画
     *
     * @param headerView
     * @param headerHeight
     * @param headerWidth
     * @param topMargin
     */
    public static void resetAnimator(final View headerView, final int headerHeight, int headerWidth, int topMargin) {
        if (headerView == null) return;
        // The animation starts from the height the view has right now, so a reset that begins
        // mid-pull carries on smoothly from where the finger let go.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(headerView.getHeight(), headerHeight);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int height = (int) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = headerView.getLayoutParams();
                // Each frame writes the new height into the existing layout params and then
                // requests layout, which is what actually resizes the view.
                layoutParams.height = height;
                headerView.requestLayout();
            }
        });

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new FastOutSlowInInterpolator());
        animatorSet.setDuration(400L);
        animatorSet.play(valueAnimator);
        animatorSet.start();
    }

    /**
     * 下拉动画
     *
     * @param refreshView
     * @param offsetY
     * @param refreshViewHeight
     * @param maxRefreshPullHeight
     */
    public static void pullRefreshAnimator(View refreshView, int offsetY, int refreshViewHeight, int maxRefreshPullHeight) {
        if (refreshView == null) return;
        // Raising the offset to the power 1.3 makes the indicator move faster than the finger; for
        // example, a 100 px pull becomes about 398 px.
        offsetY = (int) Math.pow(offsetY, 1.3);
        // The indicator starts fully hidden above its rest spot by its own height and slides down
        // by the boosted offset, capped at maxRefreshPullHeight; the rotation on the next line has
        // no cap.
        refreshView.setTranslationY(-refreshViewHeight + Math.min(maxRefreshPullHeight, offsetY));//偏移
        refreshView.setRotation(-offsetY);//旋转
        refreshView.requestLayout();
    }
}
