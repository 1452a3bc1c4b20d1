/*
 * Contract for a text span that can show a pressed state and handle taps.
 */
package org.telegram.ui.Components.touchspan;

import android.view.View;

public interface ITouchableSpan {
    void setPressed(boolean pressed);

    void onClick(View widget);
}
