/*
 * A NestedScrollView with one added public call that stops its current fling. Everything else,
 * including construction from code or XML, is the base class's behaviour.
 */
package org.telegram.ui.Components;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.widget.NestedScrollView;

/** A NestedScrollView whose running fling can be stopped by its nested-scrolling parent. */
public class CustomNestedScrollView extends NestedScrollView {

    public CustomNestedScrollView(Context context) {
        super(context);
    }

    public CustomNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void cancleFling() {
        // a zero-length scroll replaces the fling that is running
        smoothScrollBy(0, 0);
    }
}
