/*
 * Reuses ZoomOriginLayout's pinch, pan and double-tap zoom without changes, under its own class
 * name.
 */
package org.telegram.ui.Components;

import android.content.Context;
import android.util.AttributeSet;

/** The zoomable frame of the full-screen moment pages. */
public class ZoomLayout extends ZoomOriginLayout {

    public ZoomLayout(Context context) {
        super(context);
    }

    public ZoomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
