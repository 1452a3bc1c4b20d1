/*
 * A FrameLayout that lets the user drag its second child sideways over the first. When the drag
 * ends, the child either springs back or slides fully off to the left. The children are taken once
 * on attach, onTouchEvent moves the top child by translationX, and a drag released past half the
 * screen width animates out and then calls the SwipeDelegate. setSwipe(false) hands touches back
 * to the normal FrameLayout handling.
 */
package org.telegram.ui.Components;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.blankj.utilcode.util.ScreenUtils;

import org.telegram.messenger.FileLog;

public class SlideRightContainer extends FrameLayout {
    Context context;
    private boolean canSwipe=true;
    private View downView, topView;

    public SlideRightContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public void setSwipe(boolean canSwipe) {
        this.canSwipe = canSwipe;
    }

    /**
     * Needs at least two children at attach time. Children added later are not picked up, and with
     * no second child topView stays null.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        downView = getChildAt(0);
        topView = getChildAt(1);
    }

    private float downX, downY;
    private boolean isSwipe;

    public void setSwipeDelegate(SwipeDelegate swipeDelegate) {
        this.swipeDelegate = swipeDelegate;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        FileLog.d("滑动删除 dispatchTouchEvent");
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        FileLog.d("滑动删除 onTouchEvent");
        if(canSwipe){
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getX();
                    downY = event.getY();
                    FileLog.d("滑动删除 onTouchEvent down");
                    // Consuming DOWN makes this view the touch target, so the later MOVE, UP and
                    // CANCEL events reach it even though those branches return false.
                    return true;
                case MotionEvent.ACTION_MOVE:
                    FileLog.d("滑动删除 onTouchEvent move");
                    float currentX = event.getX();
                     // The top child follows the finger, with translation equal to currentX minus
                     // downX. For example, down at 300 and move to 100 gives dx 200 and
                     // translationX -200. A drag to the right gives a positive translation.
                     int dx = (int) (downX - currentX);
                    topView.setTranslationX(-dx);
                    isSwipe = true;
                    break;
                case MotionEvent.ACTION_CANCEL:
                    if (isSwipe) {
                        animateBack();
                    }
                    isSwipe = false;
                    break;
                case MotionEvent.ACTION_UP:
                    if (isSwipe) {
                        // The threshold is half the screen width. On a 1080-pixel screen,
                        // translations above -540 (including any rightward drag) spring back, and
                        // -540 or further slides out.
                        if (topView.getTranslationX() > -ScreenUtils.getScreenWidth() / 2) {
                            animateBack();
                        } else {
                            animateOut();
                        }
                    }
                    isSwipe = false;
                    break;
                default:
                    break;
            }
            return false;
        }else {
            return super.onTouchEvent(event);
        }
    }


    public interface SwipeDelegate {
        public void swipeOut();
    }

    public SwipeDelegate swipeDelegate;

    /**
     * Slides the top child to minus the full screen width over 250 ms and notifies the delegate
     * only when the animation ends. Nothing here resets the child afterwards.
     */
    private void animateOut() {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(topView, "translationX", topView.getTranslationX(), -ScreenUtils.getScreenWidth());
        objectAnimator.setDuration(250);
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (swipeDelegate != null) {
                    swipeDelegate.swipeOut();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        objectAnimator.start();
    }

    /**
     * Returns the top child to its resting position over 400 ms, with no callback.
     */
    private void animateBack() {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(topView, "translationX", topView.getTranslationX(), 0);
        objectAnimator.setDuration(400);
        objectAnimator.start();
    }
}
