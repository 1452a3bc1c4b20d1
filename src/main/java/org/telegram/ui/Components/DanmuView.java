/*
 * Draws scrolling comment text with no timer of its own: each onDraw derives every comment's x
 * from the time since startTime and then schedules the next frame. Comments are dealt round-robin
 * into three lanes and placed back to back with a fixed gap. When the longest lane has fully
 * passed, the clock resets so the whole set replays. setDanmuBeans replaces the set and restarts
 * the clock.
 */
package org.telegram.ui.Components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Comments ("danmu") that fly from the right edge to the left over a video, in a few lanes, one
 * after another and again from the start when all have passed. The user's own comments get a
 * framed bubble.
 */
public class DanmuView extends View {

    public static class DanmuBean {
        public final String text;
        public final boolean isSelf;

        public DanmuBean(String text, boolean isSelf) {
            // Null text becomes empty, so measureText and drawText never receive null.
            this.text = text == null ? "" : text;
            this.isSelf = isSelf;
        }
    }

    private static final int LANES = 3;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final List<DanmuBean> beans = new ArrayList<>();
    private long startTime;
    /**
     * Scales with density; at density 2 that is 0.16 px/ms, i.e. 160 px per second.
     */
    private final float speed; // px per ms
    private final float gap;

    public DanmuView(Context context) {
        this(context, null);
    }

    public DanmuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        textPaint.setColor(0xffffffff);
        textPaint.setTextSize(14 * density);
        textPaint.setShadowLayer(density, 0, 0, 0x99000000);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(density);
        framePaint.setColor(0xffffd54f);
        speed = 0.08f * density;
        gap = 24 * density;
    }

    public void setDanmuBeans(List<DanmuBean> list) {
        beans.clear();
        if (list != null) {
            beans.addAll(list);
        }
        // Restarts the clock so the new set enters from the right edge rather than mid-flight.
        startTime = SystemClock.uptimeMillis();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (beans.isEmpty() || getWidth() == 0) {
            return;
        }
        // Distance in pixels every comment has moved left since startTime.
        float elapsed = (SystemClock.uptimeMillis() - startTime) * speed;
        float laneHeight = textPaint.getTextSize() * 2;
        // each lane holds every LANES-th comment, one behind the other
        float[] laneStart = new float[LANES];
        float longestLane = 0;
        for (int i = 0; i < beans.size(); i++) {
            int lane = i % LANES;
            DanmuBean bean = beans.get(i);
            float width = textPaint.measureText(bean.text);
            // The comment starts off-screen at the right edge plus the length of the lane ahead of
            // it. Example: width 1000, first lane-0 comment 200 px wide, gap 48; the next lane-0
            // comment sits at 1248 - elapsed and enters after about 1550 ms at 0.16 px/ms.
            float x = getWidth() + laneStart[lane] - elapsed;
            // laneStart must grow even for skipped comments, or the comments behind them would
            // shift.
            laneStart[lane] += width + gap;
            longestLane = Math.max(longestLane, laneStart[lane]);
            // Skips drawing only; the lane bookkeeping above has already counted this comment.
            if (x > getWidth() || x + width < 0) {
                continue;
            }
            float baseline = laneHeight * (lane + 1);
            canvas.drawText(bean.text, x, baseline, textPaint);
            if (bean.isSelf) {
                // The frame pads the text by 6 px sideways and 4 px beyond ascent and descent;
                // with radius at half its height, the ends are round.
                rect.set(x - 6, baseline + textPaint.ascent() - 4, x + width + 6, baseline + textPaint.descent() + 4);
                canvas.drawRoundRect(rect, rect.height() / 2, rect.height() / 2, framePaint);
            }
        }
        // The last comment of the longest lane is then off the left edge by at least one gap, so
        // the replay starts with the screen empty.
        if (elapsed > getWidth() + longestLane) {
            startTime = SystemClock.uptimeMillis();
        }
        // The redraw loop keeps itself going only while the view is visible.
        if (getVisibility() == VISIBLE) {
            postInvalidateOnAnimation();
        }
    }
}
