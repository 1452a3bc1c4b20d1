/*
 * Paints a shimmer under its children by borrowing another FlickerLoadingView's drawPlaceholder in
 * its own onDraw, which runs before the children are drawn. It keeps invalidating itself while the
 * receiver has no bitmap, and stops once the bitmap is there or when no gradient view is set.
 */
package org.telegram.ui.Components;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import org.telegram.messenger.ImageReceiver;

/**
 * A media cell's frame that shows the shared shimmer placeholder ({@link FlickerLoadingView})
 * under its content until the image receiver of the cell has its picture.
 */
public class GradientFrameLayout extends FrameLayout {

    private FlickerLoadingView gradientView;
    private ImageReceiver imageReceiver;

    public GradientFrameLayout(Context context) {
        this(context, null);
    }

    public GradientFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // FrameLayout skips onDraw by default; without this call the placeholder would never
        // paint.
        setWillNotDraw(false);
    }

    public void setGradientView(FlickerLoadingView view) {
        gradientView = view;
        invalidate();
    }

    public void setImageReceiver(ImageReceiver receiver) {
        imageReceiver = receiver;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (gradientView != null && (imageReceiver == null || !imageReceiver.hasBitmapImage())) {
            canvas.save();
            canvas.clipRect(0, 0, getWidth(), getHeight());
            gradientView.drawPlaceholder(canvas, getWidth(), getHeight());
            canvas.restore();
            // Invalidating from onDraw repeats the frame so the band keeps moving; once
            // hasBitmapImage is true this branch is skipped and the repeated redraws stop.
            invalidate();
        }
    }
}
