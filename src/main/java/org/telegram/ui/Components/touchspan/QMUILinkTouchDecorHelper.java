/*
 * Tracks a press on a touchable span inside a TextView across one gesture. On down it finds the
 * span under the finger, marks it pressed and selects its range. On move it drops the span if the
 * finger leaves it, on up it fires the span's click, and any other action clears the pressed
 * state. mPressedSpan carries the span between these calls, and the return value tells the caller
 * whether a span owns the gesture.
 */
package org.telegram.ui.Components.touchspan;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.view.MotionEvent;
import android.widget.TextView;

public class QMUILinkTouchDecorHelper {
    private ITouchableSpan mPressedSpan;

    public QMUILinkTouchDecorHelper() {
    }

    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        // Action 0 is ACTION_DOWN; a new gesture always replaces any span held from before.
        if (event.getAction() == 0) {
            this.mPressedSpan = this.getPressedSpan(widget, buffer, event);
            if (this.mPressedSpan != null) {
                this.mPressedSpan.setPressed(true);
                Selection.setSelection(buffer, buffer.getSpanStart(this.mPressedSpan), buffer.getSpanEnd(this.mPressedSpan));
            }

            // Tells the hosting text view whether a span was hit, so it can hold back its own
            // pressed look and click.
            if (widget instanceof QMUISpanTouchFixTextView) {
                ((QMUISpanTouchFixTextView)widget).setTouchSpanHint(this.mPressedSpan != null);
            }

            return this.mPressedSpan != null;
        } else {
            // Action 2 is ACTION_MOVE; once the span is dropped here, it is not picked up again if
            // the finger slides back onto it.
            if (event.getAction() == 2) {
                ITouchableSpan touchedSpan = this.getPressedSpan(widget, buffer, event);
                if (this.mPressedSpan != null && touchedSpan != this.mPressedSpan) {
                    this.mPressedSpan.setPressed(false);
                    this.mPressedSpan = null;
                    Selection.removeSelection(buffer);
                }

                return this.mPressedSpan != null;
            } else {
                boolean needConsume;
                // Action 1 is ACTION_UP; the click fires only when the press survived every move
                // event.
                if (event.getAction() == 1) {
                    needConsume = this.mPressedSpan != null;
                    if (needConsume) {
                        this.mPressedSpan.setPressed(false);
                        this.mPressedSpan.onClick(widget);
                    }

                    this.mPressedSpan = null;
                    Selection.removeSelection(buffer);
                    return needConsume;
                } else {
                    // Cancel and any other action unpress the span but leave mPressedSpan set
                    // until the next down replaces it.
                    if (this.mPressedSpan != null) {
                        this.mPressedSpan.setPressed(false);
                    }

                    Selection.removeSelection(buffer);
                    return false;
                }
            }
        }
    }

    public ITouchableSpan getPressedSpan(TextView widget, Spannable spannable, MotionEvent event) {
        int x = (int)event.getX();
        int y = (int)event.getY();
        // Maps touch coordinates into layout space by removing padding and adding scroll; for
        // example, x = 50 with 10 px left padding and 5 px scroll gives 45.
        x -= widget.getTotalPaddingLeft();
        y -= widget.getTotalPaddingTop();
        x += widget.getScrollX();
        y += widget.getScrollY();
        Layout layout = widget.getLayout();
        int line = layout.getLineForVertical(y);
        int off = layout.getOffsetForHorizontal(line, (float)x);
        // When several spans cover the offset, only the first one returned is used.
        ITouchableSpan[] touchedSpans = spannable.getSpans(off, off, ITouchableSpan.class);
        ITouchableSpan touchedSpan = null;
        if (touchedSpans.length > 0) {
            touchedSpan = touchedSpans[0];
        }

        return touchedSpan;
    }
}
