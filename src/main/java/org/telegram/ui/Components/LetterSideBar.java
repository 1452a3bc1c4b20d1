/*
 * Keeps two indexes into the letter array. selected is drawn with a circle and is set both by
 * touches and by updateSelectLetter. touched only suppresses repeated delegate calls while the
 * finger stays on one letter. Geometry is computed on the fly from the view height, so drawing and
 * hit testing share itemHeight() and top() and always agree.
 */
package org.telegram.ui.Components;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The index letters at the side of a list, in a centred column. Touching or dragging over a
 * letter asks the delegate to scroll the list to it; the list reports the letter at its top
 * through {@link #updateSelectLetter(String)}, which is then highlighted.
 */
public class LetterSideBar extends View {

    public interface LetterSideBarDelegate {
        void scrollToLetter(String letter);
    }

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float maxItemHeight;
    private String[] letters = new String[0];
    private int selected = -1;
    /**
     * touched is -1 outside a gesture and is reset on up or cancel, so touching the same letter
     * again scrolls once more.
     */
    private int touched = -1;
    private LetterSideBarDelegate delegate;

    public LetterSideBar(Context context) {
        this(context, null);
    }

    public LetterSideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        maxItemHeight = 18 * density;
        textPaint.setTextSize(11 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(0xff666666);
        selectPaint.setColor(0xff4a90e2);
    }

    public void setDelegate(LetterSideBarDelegate delegate) {
        this.delegate = delegate;
    }

    public void setLetters(String[] letters) {
        // A null array becomes empty, so the loops and length checks never see null; the old
        // highlight is dropped because its index may point to a different letter.
        this.letters = letters == null ? new String[0] : letters;
        selected = -1;
        invalidate();
    }

    /** Highlights the given letter; an unknown letter clears the highlight. */
    public void updateSelectLetter(String letter) {
        int index = -1;
        for (int i = 0; i < letters.length; i++) {
            // Entries must be non-null for this call; a null argument simply matches nothing and
            // clears the highlight.
            if (letters[i].equals(letter)) {
                index = i;
                break;
            }
        }
        if (index != selected) {
            selected = index;
            invalidate();
        }
    }

    private float itemHeight() {
        // Rows shrink to fit when the height is short but never exceed 18 dp: 26 letters in 390 px
        // give 15 px each, while at density 3 the cap is 54 px.
        return letters.length == 0 ? 0 : Math.min(maxItemHeight, getHeight() / (float) letters.length);
    }

    private float top() {
        // Centres the column vertically: 10 letters of 54 px in a 900 px view start at (900 - 540)
        // / 2 = 180.
        return (getHeight() - itemHeight() * letters.length) / 2;
    }

    /** The letter index under a y position, clamped to the column; -1 without letters. */
    private int indexAt(float y) {
        if (letters.length == 0) {
            return -1;
        }
        // Touches above or below the column clamp to the first or last letter, so dragging past
        // either end keeps the edge letter selected.
        int index = (int) Math.floor((y - top()) / itemHeight());
        return Math.max(0, Math.min(letters.length - 1, index));
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                int index = indexAt(event.getY());
                // The delegate is called only when the finger enters a new letter, not on every
                // move event.
                if (index >= 0 && index != touched) {
                    touched = index;
                    selected = index;
                    invalidate();
                    if (delegate != null) {
                        delegate.scrollToLetter(letters[index]);
                    }
                }
                if (getParent() != null) {
                    // Stops a scrolling parent from taking over the gesture once a drag has
                    // started here.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // selected is left as it is, so the last touched letter stays highlighted until
                // the list reports another one.
                touched = -1;
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = itemHeight(), top = top(), cx = getWidth() / 2f;
        for (int i = 0; i < letters.length; i++) {
            float cy = top + h * i + h / 2;
            if (i == selected) {
                canvas.drawCircle(cx, cy, h / 2, selectPaint);
                textPaint.setColor(0xffffffff);
            } else {
                textPaint.setColor(0xff666666);
            }
            // Subtracting half of ascent plus descent centres the glyphs vertically on cy. The
            // colour is set again on every pass because the selected row turns it white.
            canvas.drawText(letters[i], cx, cy - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
        }
    }
}
