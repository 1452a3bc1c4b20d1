/*
 * Wraps the framework picker with two changes: its inner text field cannot take focus, so tapping
 * it opens no soft keyboard, and setValue clamps rather than wraps.
 */
package org.telegram.ui.Components;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The wheel picker of the settings dialogs: a range of values from {@link #setMinValue} to
 * {@link #setMaxValue}, shown through a {@link Formatter}; out-of-range values are clamped.
 */
public class NumberPicker extends android.widget.NumberPicker {

    public NumberPicker(Context context) {
        super(context);
        // Blocking focus for descendants keeps the inner EditText from ever getting focus; both
        // constructors do the same.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    }

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    }

    /** A value outside the range is clamped to its nearer end (the framework would wrap it round). */
    @Override
    public void setValue(int value) {
        // With the range 1 to 10, setValue(15) gives 10 and setValue(-3) gives 1.
        super.setValue(Math.max(getMinValue(), Math.min(getMaxValue(), value)));
    }
}
