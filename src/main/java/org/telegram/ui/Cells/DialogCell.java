/*
 * Redraws a chat-list row on update by invalidating the row and each of its direct children, so
 * all of them draw again on the next frame.
 */
package org.telegram.ui.Cells;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * A row of a chat list; {@link #update(int)} redraws it after the parts named in the update
 * mask (names, avatars, statuses...) have changed.
 */
public class DialogCell extends FrameLayout {

    public DialogCell(Context context) {
        super(context);
    }

    public void update(int mask) {
        invalidate();
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).invalidate();
        }
    }
}
