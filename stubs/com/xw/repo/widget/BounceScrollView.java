// Stand-in for BounceScrollView (served by no registry): a ScrollView whose content follows a drag
// past its top or bottom edge at half the distance (moved by translationY) and springs back on
// release, telling the listener the edge and the distance on each step.
package com.xw.repo.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class BounceScrollView extends ScrollView {

    private OnOverScrollListener listener;
    private float lastY;
    private boolean overScrolling;

    public BounceScrollView(Context context) {
        super(context);
    }

    public BounceScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnOverScrollListener(OnOverScrollListener listener) {
        this.listener = listener;
    }

    private View content() {
        return getChildCount() == 0 ? null : getChildAt(0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        View content = content();
        if (content == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE: {
                float dy = event.getY() - lastY;
                lastY = event.getY();
                boolean atTop = !canScrollVertically(-1);
                boolean atBottom = !canScrollVertically(1);
                float translation = content.getTranslationY();
                if (overScrolling || (atTop && dy > 0) || (atBottom && dy < 0)) {
                    float next = translation + dy / 2;
                    // the content does not cross back over its resting place
                    if ((translation > 0 && next < 0) || (translation < 0 && next > 0)) {
                        next = 0;
                    }
                    overScrolling = next != 0;
                    content.setTranslationY(next);
                    notifyListener(next);
                    if (overScrolling) {
                        return true;
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (overScrolling) {
                    overScrolling = false;
                    springBack(content);
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    private void springBack(View content) {
        ValueAnimator animator = ValueAnimator.ofFloat(content.getTranslationY(), 0f).setDuration(250);
        animator.addUpdateListener(a -> {
            float value = (float) a.getAnimatedValue();
            content.setTranslationY(value);
            notifyListener(value);
        });
        animator.start();
    }

    private void notifyListener(float translation) {
        if (listener != null) {
            listener.onOverScrolling(translation > 0, (int) Math.abs(translation));
        }
    }

    public interface OnOverScrollListener {
        /** fromTop: pulled down past the top (else up past the bottom); distance in pixels. */
        void onOverScrolling(boolean fromTop, int distance);
    }
}
