/*
 * Draws a round capture button and turns touch gestures into calls on its delegate. A press
 * schedules a long-press callback after 800 ms. Lifting the finger calls shutterReleased unless
 * that callback returned false or a move cancelled recording. Moving outside the button reports
 * offsets the delegate can use to cancel. While pressed in RECORDING, onDraw grows the grey ring,
 * shrinks the white centre and, when a maximum duration is given, sweeps a green arc for elapsed
 * time, invalidating itself each frame; setState switches the states and restarts the timing that
 * onDraw reads.
 */
package org.telegram.ui.Components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.animation.DecelerateInterpolator;

import com.guoliao.im.R;

import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.LocaleController;

public class ShutterButton1 extends View {

    public interface ShutterButtonDelegate {
        boolean onTranslationChanged(float xOffset, float yOffset);
        void shutterCancel();
        void shutterReleased();
        boolean shutterLongPressed();

        /**
         * A value of 0 or less, as by default, hides the progress arc; a positive value is read as
         * seconds.
         */
        default int getMaxDuration() {
            return -1;
        }
    }

    public enum State {
        DEFAULT,
        RECORDING
    }

    private Paint greenStrokePaint;
    private Paint blackPaint;
    private Paint whitePaint;

    private DecelerateInterpolator interpolator = new DecelerateInterpolator();
    private State state;
    private boolean pressed;
    private float progress;
    private long lastUpdateTime;
    private long totalTime;
    private boolean processRelease;
    /**
     * Posted by ACTION_DOWN; a false answer from the delegate clears processRelease so that
     * lifting the finger does not call shutterReleased.
     */
    private Runnable longPressed = new Runnable() {
        @Override
        public void run() {
            if (delegate != null) {
                if (!delegate.shutterLongPressed()) {
                    processRelease = false;
                }
            }
        }
    };
    private ShutterButtonDelegate delegate;

    public ShutterButton1(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    private void init(Context context) {
        whitePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        whitePaint.setStyle(Paint.Style.FILL);
        whitePaint.setColor(0xffffffff);

        blackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        blackPaint.setStyle(Paint.Style.FILL);
        blackPaint.setColor(0xff666666);

        greenStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        greenStrokePaint.setStyle(Paint.Style.STROKE);
        greenStrokePaint.setAntiAlias(true);
        greenStrokePaint.setColor(0xff57be67);
        greenStrokePaint.setStrokeWidth(AndroidUtilities.dp(4));

        state = State.DEFAULT;
    }

    public void setDelegate(ShutterButtonDelegate shutterButtonDelegate) {
        delegate = shutterButtonDelegate;
    }

    public ShutterButtonDelegate getDelegate() {
        return delegate;
    }

    public State getState() {
        return state;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int cx = getMeasuredWidth() / 2;
        int cy = getMeasuredHeight() / 2;

        canvas.drawCircle(cx, cy, AndroidUtilities.dp(40), blackPaint);
        canvas.drawCircle(cx, cy, AndroidUtilities.dp(29), whitePaint);

        // lastUpdateTime is set only in setState, so dt is the time since the state change, capped
        // at 17 ms. After the first 17 ms, every frame adds 17, and totalTime reaches its 120 ms
        // limit in about eight frames. DecelerateInterpolator's default curve is 1 − (1 − t)², so
        // totalTime 60 gives t 0.5 and progress 0.75.
        if (pressed && state == State.RECORDING) {
            if (progress != 1.0F) {
                long newTime = System.currentTimeMillis();
                long dt = Math.abs(newTime - lastUpdateTime);
                if (dt > 17) {
                    dt = 17;
                }
                totalTime += dt;
                if (totalTime > 120) {
                    totalTime = 120;
                }
                progress = interpolator.getInterpolation(totalTime / 120.0f);
            }

            // At progress 1, the grey circle has grown by 10dp to 50dp and the white one has
            // shrunk by 14dp to 15dp.
            canvas.drawCircle(cx, cy, AndroidUtilities.dp(40) + AndroidUtilities.dp(10) * progress, blackPaint);
            canvas.drawCircle(cx, cy, AndroidUtilities.dp(29) - AndroidUtilities.dp(14) * progress, whitePaint);

            if (delegate != null && delegate.getMaxDuration() > 0) {
                // Elapsed milliseconds divided by the maximum in milliseconds; for example, 2500
                // ms against 10 seconds gives 0.25, a 90° sweep clockwise from the top (−90°).
                float diff = Math.abs(System.currentTimeMillis() - lastUpdateTime) / (float) (1000 * delegate.getMaxDuration());
                canvas.drawArc(new RectF(cx - AndroidUtilities.dp(48), cy - AndroidUtilities.dp(48), cx + AndroidUtilities.dp(48), cy + AndroidUtilities.dp(48)),
                        -90, (360) * diff, false, greenStrokePaint);
            }

            // Keeps redrawing while pressed in RECORDING, which is what advances the animation and
            // the arc.
            invalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                AndroidUtilities.runOnUIThread(longPressed, 800);
                pressed = true;
                processRelease = true;
                break;
            case MotionEvent.ACTION_UP:
                AndroidUtilities.cancelRunOnUIThread(longPressed);
                if (processRelease) {
                    delegate.shutterReleased();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                AndroidUtilities.cancelRunOnUIThread(longPressed);
                pressed = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // only offsets outside the button's bounds are reported
                if (x >= 0 && x <= getMeasuredWidth()) {
                    x = 0;
                }
                if (y >= 0 && y <= getMeasuredHeight()) {
                    y = 0;
                }

                // A true answer cancels the pending long press. If recording, processRelease is
                // cleared first so the later ACTION_UP does not also report a release; then the
                // delegate is told to cancel and the button animates back to DEFAULT.
                if (delegate.onTranslationChanged(x, y)) {
                    AndroidUtilities.cancelRunOnUIThread(longPressed);
                    if (state == State.RECORDING) {
                        processRelease = false;
                        delegate.shutterCancel();
                        setState(State.DEFAULT, true);
                    }
                }
                break;
        }
        // Returning true for every event keeps this view receiving the rest of the gesture.
        return true;
    }

    /**
     * With animation, the clock restarts for onDraw: leaving RECORDING drops progress to 0 at
     * once, while entering it lets onDraw rebuild progress over 120 ms from totalTime 0. Without
     * animation, progress jumps straight to 1 or 0.
     */
    public void setState(State value, boolean animated) {
        if (state != value) {
            state = value;
            if (animated) {
                lastUpdateTime = System.currentTimeMillis();
                totalTime = 0;
                if (state != State.RECORDING) {
                    progress = 0.0f;
                }
            } else {
                if (value == State.RECORDING) {
                    progress = 1.0f;
                } else {
                    progress = 0.0f;
                }
            }
            invalidate();
        }
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        info.setClassName("android.widget.Button");
        info.setClickable(true);
        info.setLongClickable(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            info.addAction(new AccessibilityNodeInfo.AccessibilityAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK.getId(), LocaleController.getString("AccActionTakePicture", R.string.AccActionTakePicture)));
            info.addAction(new AccessibilityNodeInfo.AccessibilityAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_LONG_CLICK.getId(), LocaleController.getString("AccActionRecordVideo", R.string.AccActionRecordVideo)));
        }
    }
}
