/*
 * Draws a stepped size slider and turns touches into a step index. It keeps that index in position
 * and reports it through the listener only when it changes.
 */
package org.telegram.ui.mvp.setting;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import org.telegram.messenger.AndroidUtilities;

/**
 * A slider of eight text-size steps: a line with a mark per step, a small "A" at the left end, a
 * large one at the right, and a round thumb on the chosen step. Touching or dragging picks the
 * nearest step and tells the listener its position (0-7).
 */
public class FontSizeView extends View {

    public interface OnChangeCallbackListener {
        void onChangeListener(int position);
    }

    /**
     * Step count; positions run from 0 to STEPS - 1.
     */
    private static final int STEPS = 8;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Starts at step 1 until setDefaultPosition or a touch changes it.
     */
    private int position = 1;
    private OnChangeCallbackListener listener;

    public FontSizeView(Context context) {
        this(context, null);
    }

    public FontSizeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setColor(0xff999999);
        linePaint.setStrokeWidth(AndroidUtilities.dp(1));
        thumbPaint.setColor(0xff07c160);
        textPaint.setColor(0xff191919);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setChangeCallbackListener(OnChangeCallbackListener listener) {
        this.listener = listener;
    }

    public void setDefaultPosition(int position) {
        // Clamps without calling the listener; for example, 9 becomes 7 and -2 becomes 0.
        this.position = Math.max(0, Math.min(STEPS - 1, position));
        invalidate();
    }

    public int getPosition() {
        return position;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is always 80dp; width follows the parent's spec.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), AndroidUtilities.dp(80));
    }

    private float left() {
        return AndroidUtilities.dp(40);
    }

    private float stepWidth() {
        // Distance between marks: with a width of 1080px and a 120px margin, (1080 - 240) / 7 =
        // 120px. It is zero or negative before layout or when the view is narrower than the two
        // margins.
        return (getWidth() - 2 * left()) / (STEPS - 1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The line sits at 60% of the height, leaving room above it for the letters.
        float y = getHeight() * 0.6f;
        float left = left();
        float step = stepWidth();
        canvas.drawLine(left, y, left + step * (STEPS - 1), y, linePaint);
        for (int i = 0; i < STEPS; i++) {
            float x = left + step * i;
            canvas.drawLine(x, y - AndroidUtilities.dp(5), x, y + AndroidUtilities.dp(5), linePaint);
        }
        textPaint.setTextSize(AndroidUtilities.dp(14));
        canvas.drawText("A", left, y - AndroidUtilities.dp(14), textPaint);
        textPaint.setTextSize(AndroidUtilities.dp(24));
        canvas.drawText("A", left + step * (STEPS - 1), y - AndroidUtilities.dp(14), textPaint);
        canvas.drawCircle(left + step * position, y, AndroidUtilities.dp(10), thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
            float step = stepWidth();
            // Snaps to the nearest mark: x = 400 with a 120px margin and 120px steps gives
            // round(2.33) = 2. A non-positive step keeps the current position.
            int newPosition = step <= 0 ? position : Math.round((event.getX() - left()) / step);
            // Touches past either end clamp to the first or last step.
            newPosition = Math.max(0, Math.min(STEPS - 1, newPosition));
            // Drags within one step do not call the listener again.
            if (newPosition != position) {
                position = newPosition;
                invalidate();
                if (listener != null) {
                    listener.onChangeListener(position);
                }
            }
            // Consuming the down event is what keeps move and up events coming to this view.
            return true;
        }
        return super.onTouchEvent(event);
    }
}
