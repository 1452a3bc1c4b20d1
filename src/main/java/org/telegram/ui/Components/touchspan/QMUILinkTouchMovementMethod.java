/*
 * Gives text views a movement method that lets the decor helper handle span presses first. Touches
 * the helper does not take fall through to plain text scrolling.
 */
package org.telegram.ui.Components.touchspan;

import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.method.Touch;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Hands the touches on a text to {@link QMUILinkTouchDecorHelper}, so touchable spans show their
 * pressed state and get their clicks; other touches go on as with a LinkMovementMethod.
 */
public class QMUILinkTouchMovementMethod extends LinkMovementMethod {

    private static QMUILinkTouchMovementMethod instance;

    private final QMUILinkTouchDecorHelper helper = new QMUILinkTouchDecorHelper();

    /**
     * Created lazily and without synchronization; every text view that uses it shares the one
     * helper.
     */
    public static MovementMethod getInstance() {
        if (instance == null) {
            instance = new QMUILinkTouchMovementMethod();
        }
        return instance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        // super is not called, so LinkMovementMethod's own link handling never runs. Clicks come
        // only through the helper, and Touch.onTouchEvent just scrolls.
        return helper.onTouchEvent(widget, buffer, event) || Touch.onTouchEvent(widget, buffer, event);
    }
}
