/*
 * A TextView set to one line and vertical centring in its only constructor; it holds no count
 * logic, so the caller sets the text.
 */
package org.telegram.ui.Components;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/** One line of text for a count, such as the number of selected chats, centred vertically. */
public class NumberTextView extends TextView {

    public NumberTextView(Context context) {
        super(context);
        setSingleLine(true);
        setGravity(Gravity.CENTER_VERTICAL);
    }
}
