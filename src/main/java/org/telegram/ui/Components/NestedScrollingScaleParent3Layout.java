/*
 * Has only the XML constructor, so it can be inflated but not built in code; all its behaviour
 * comes from NestedScrollingScaleParent2Layout.
 */
package org.telegram.ui.Components;

import android.content.Context;
import android.util.AttributeSet;

/** The folding header layout of the social info page; it folds like {@link NestedScrollingScaleParent2Layout}. */
public class NestedScrollingScaleParent3Layout extends NestedScrollingScaleParent2Layout {

    public NestedScrollingScaleParent3Layout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
