/*
 * Draws a switch whose look follows a progress value from 0 to 1. setChecked updates the state,
 * animates or jumps progress toward the target, and notifies the listener. onDraw blends the theme
 * colours by progress for the track and thumb, and places the thumb and optional icon along the
 * width. Colours are looked up by theme key on every draw, so theme changes show on the next
 * invalidate.
 */
package org.telegram.ui.Components;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;

import org.telegram.ui.ActionBar.Theme;

/**
 * An on/off switch: a rounded track with a round thumb that slides right when checked. It does
 * not toggle itself on a tap; the owner calls {@link #setChecked(boolean, boolean)}.
 */
public class Switch extends View {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(Switch view, boolean isChecked);
    }

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    /**
     * Theme keys, not colours; Theme.getColor resolves them in onDraw.
     */
    private String trackKey = "switchTrack";
    private String trackCheckedKey = "switchTrackChecked";
    private String thumbKey = "windowBackgroundWhite";
    private String thumbCheckedKey = "windowBackgroundWhite";
    private boolean checked;
    /**
     * Thumb position and colour mix: 0 is fully off, 1 fully on, and values between appear while
     * animating.
     */
    private float progress;
    private ValueAnimator animator;
    private Drawable icon;
    private OnCheckedChangeListener onCheckedChangeListener;

    public Switch(Context context) {
        super(context);
    }

    public void setColors(String track, String trackChecked, String thumb, String thumbChecked) {
        trackKey = track;
        trackCheckedKey = trackChecked;
        thumbKey = thumb;
        thumbCheckedKey = thumbChecked;
        invalidate();
    }

    /** A drawable resource shown inside the thumb; 0 removes it. */
    public void setIcon(int resId) {
        icon = resId == 0 ? null : ContextCompat.getDrawable(getContext(), resId);
        invalidate();
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        onCheckedChangeListener = listener;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean value, boolean animated) {
        if (value == checked) {
            // Setting the current state again does nothing and does not call the listener.
            return;
        }
        checked = value;
        if (animator != null) {
            // A running animation is dropped, and the new one starts from the current progress, so
            // reversing mid-way continues from where the thumb is.
            animator.cancel();
            animator = null;
        }
        float target = value ? 1f : 0f;
        // A detached view gets the final progress at once because an animation would not be
        // visible.
        if (animated && isAttachedToWindow()) {
            animator = ValueAnimator.ofFloat(progress, target);
            animator.setDuration(200);
            animator.addUpdateListener(a -> {
                progress = (float) a.getAnimatedValue();
                invalidate();
            });
            animator.start();
        } else {
            progress = target;
            invalidate();
        }
        if (onCheckedChangeListener != null) {
            // The listener is called right away, before any animation finishes.
            onCheckedChangeListener.onCheckedChanged(this, value);
        }
    }

    private static int blend(int from, int to, float t) {
        // Each channel is mixed linearly and truncated. Halfway between 0xff000000 and 0xffffffff
        // gives 0xff7f7f7f, because 127.5 becomes 127. The unsigned shift keeps alpha in 0 to 255.
        int a = (int) (((from >>> 24) & 0xff) * (1 - t) + ((to >>> 24) & 0xff) * t);
        int r = (int) (((from >> 16) & 0xff) * (1 - t) + ((to >> 16) & 0xff) * t);
        int g = (int) (((from >> 8) & 0xff) * (1 - t) + ((to >> 8) & 0xff) * t);
        int b = (int) ((from & 0xff) * (1 - t) + (to & 0xff) * t);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float height = getHeight(), width = getWidth();
        // The track takes 60% of the height, centred, with fully round ends.
        float trackHeight = height * 0.6f;
        rect.set(0, (height - trackHeight) / 2, width, (height + trackHeight) / 2);
        trackPaint.setColor(blend(Theme.getColor(trackKey), Theme.getColor(trackCheckedKey), progress));
        canvas.drawRoundRect(rect, trackHeight / 2, trackHeight / 2, trackPaint);
        float radius = height / 2 - 1;
        // The thumb's centre runs from radius + 1 to width - radius - 1. For a 40 by 20 switch the
        // radius is 9, so the centre moves from 10 to 30 and sits at 20 at progress 0.5.
        float cx = radius + 1 + (width - 2 * radius - 2) * progress;
        thumbPaint.setColor(blend(Theme.getColor(thumbKey), Theme.getColor(thumbCheckedKey), progress));
        thumbPaint.setShadowLayer(2, 0, 1, 0x33000000);
        canvas.drawCircle(cx, height / 2, radius, thumbPaint);
        if (icon != null) {
            // The icon is a square of 1.2 times the radius, centred on the thumb.
            int half = (int) (radius * 0.6f);
            icon.setBounds((int) cx - half, (int) (height / 2) - half, (int) cx + half, (int) (height / 2) + half);
            icon.draw(canvas);
        }
    }
}
