/*
 * Draws a circular check box whose checked state is animated through a progress value from 0 to 1.
 * The ring disappears only at full progress, while the fill grows with progress and the mark fades
 * in with it. setChecked either jumps progress to its target or runs a 200 ms animator from the
 * current value. onDraw reads theme colours by key on every frame, so changed keys or theme
 * colours show on the next draw.
 */
package org.telegram.ui.Components;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import org.telegram.ui.ActionBar.Theme;

/**
 * A round check box: an outlined circle when unchecked (if drawn at all), a filled circle with a
 * check mark when checked. Colours come from theme keys.
 */
public class CheckBox2 extends View {

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint checkPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path checkPath = new Path();
    private final int size;
    private String backgroundKey = "checkbox";
    private String borderKey = "windowBackgroundWhiteGrayIcon";
    private String checkKey = "checkboxCheck";
    private boolean checked;
    private boolean drawUnchecked = true;
    private int backgroundType;
    private float progress;
    private ValueAnimator animator;

    public CheckBox2(Context context, int sizeDp) {
        super(context);
        // The pixel size is converted from dp and rounded up: 21 dp at density 2.75 gives 57.75,
        // so 58.
        size = (int) Math.ceil(sizeDp * getResources().getDisplayMetrics().density);
        float density = getResources().getDisplayMetrics().density;
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(1.5f * density);
        checkPaint.setStyle(Paint.Style.STROKE);
        checkPaint.setStrokeWidth(2 * density);
        checkPaint.setStrokeCap(Paint.Cap.ROUND);
        checkPaint.setStrokeJoin(Paint.Join.ROUND);
    }

    public CheckBox2(Context context, AttributeSet attrs) {
        this(context, 21);
        // A layout's box: its id, by which the screens bind it.
        setId(attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "id", NO_ID));
    }

    /** Theme keys of the checked fill (null keeps the default), the unchecked ring and the mark. */
    public void setColor(String background, String border, String check) {
        if (background != null) {
            backgroundKey = background;
        }
        if (border != null) {
            borderKey = border;
        }
        if (check != null) {
            checkKey = check;
        }
        invalidate();
    }

    public void setDrawUnchecked(boolean value) {
        drawUnchecked = value;
        invalidate();
    }

    /** 0: plain circle; other values draw the unchecked ring as an open arc. */
    public void setDrawBackgroundAsArc(int type) {
        backgroundType = type;
        invalidate();
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean value, boolean animated) {
        // An unchanged value is ignored unless an animation is running and an animated call
        // arrives. An unanimated call with the same value lets a running animation finish.
        if (value == checked && (animator == null || !animated)) {
            return;
        }
        checked = value;
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        float target = value ? 1f : 0f;
        // A detached view skips the animator and takes the end state at once.
        if (animated && isAttachedToWindow()) {
            // The animation starts from the current progress, so reversing midway continues from
            // where the circle is instead of jumping.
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
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        setAlpha(enabled ? 1f : 0.5f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Uses the computed size unless the parent's measure spec demands otherwise.
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        // The radius is inset by the border stroke so the ring is not clipped at the view's edges.
        float radius = Math.min(getWidth(), getHeight()) / 2f - borderPaint.getStrokeWidth();
        // The ring is drawn until progress reaches 1, so it stays visible under the growing fill
        // during the animation.
        if (drawUnchecked && progress < 1f) {
            borderPaint.setColor(Theme.getColor(borderKey));
            if (backgroundType == 0) {
                canvas.drawCircle(cx, cy, radius, borderPaint);
            } else {
                // An arc that starts at the top (-90°) and sweeps 300°, leaving a 60° gap.
                canvas.drawArc(cx - radius, cy - radius, cx + radius, cy + radius, -90, 300, false, borderPaint);
            }
        }
        if (progress > 0f) {
            fillPaint.setColor(Theme.getColor(backgroundKey));
            canvas.drawCircle(cx, cy, radius * progress, fillPaint);
            checkPaint.setColor(Theme.getColor(checkKey));
            // Set after setColor, so the mark's alpha follows progress: at 0.5 it is 127.
            checkPaint.setAlpha((int) (255 * progress));
            checkPath.reset();
            checkPath.moveTo(cx - radius * 0.45f, cy);
            checkPath.lineTo(cx - radius * 0.1f, cy + radius * 0.35f);
            checkPath.lineTo(cx + radius * 0.45f, cy - radius * 0.3f);
            canvas.drawPath(checkPath, checkPaint);
        }
    }
}
