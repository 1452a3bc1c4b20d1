/*
 * Lets a span switch colours with its press state. The helper calls setPressed, and the next
 * redraw applies the matching text and background colours through updateDrawState.
 */
package org.telegram.ui.Components.touchspan;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * A clickable span with its own text and background colours for the normal and the pressed
 * state (set by {@link QMUILinkTouchDecorHelper} while a finger is on it).
 */
public abstract class QMUITouchableSpan extends ClickableSpan implements ITouchableSpan {

    private final int normalTextColor;
    private final int pressedTextColor;
    private final int normalBackgroundColor;
    private final int pressedBackgroundColor;
    private boolean pressed;

    public QMUITouchableSpan(int normalTextColor, int pressedTextColor, int normalBackgroundColor, int pressedBackgroundColor) {
        this.normalTextColor = normalTextColor;
        this.pressedTextColor = pressedTextColor;
        this.normalBackgroundColor = normalBackgroundColor;
        this.pressedBackgroundColor = pressedBackgroundColor;
    }

    public abstract void onSpanClick(View widget);

    /**
     * Final, so subclasses put their click handling in onSpanClick.
     */
    @Override
    public final void onClick(View widget) {
        onSpanClick(widget);
    }

    @Override
    public void setPressed(boolean pressed) {
        this.pressed = pressed;
    }

    public boolean isPressed() {
        return pressed;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(pressed ? pressedTextColor : normalTextColor);
        // bgColor paints behind the span's text; a value of 0 leaves the background transparent.
        ds.bgColor = pressed ? pressedBackgroundColor : normalBackgroundColor;
        // The underline that ClickableSpan draws by default is turned off in both states.
        ds.setUnderlineText(false);
    }
}
