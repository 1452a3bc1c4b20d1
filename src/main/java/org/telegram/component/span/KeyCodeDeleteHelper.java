/*
 * Handles a delete key-down next to a user mention span. If the selection starts exactly at the
 * first mention's end, the whole mention is selected instead of one character being removed.
 */
package org.telegram.component.span;

import android.text.Selection;
import android.text.Spannable;

import org.telegram.ui.Components.URLSpanUserMention;

public class KeyCodeDeleteHelper {

    public static Boolean onDelDown(Spannable content){
        int selStart = Selection.getSelectionStart(content);
        int selEnd = Selection.getSelectionEnd(content);
        URLSpanUserMention[] urlSpanUserMentions = content.getSpans(selStart, selEnd, URLSpanUserMention.class);
        if (urlSpanUserMentions.length == 0) {
            return false;
        }

        if (content.getSpanEnd(urlSpanUserMentions[0]) == selStart) {
            // Select the whole mention so the next delete removes it at once
            Selection.setSelection(content, content.getSpanStart(urlSpanUserMentions[0]), content.getSpanEnd(urlSpanUserMentions[0]));
            // A collapsed cursor returns true, which consumes this press. With a range selected it
            // returns false, so the same press deletes the new selection.
            return selStart == selEnd;
        }else {
            return false;
        }
    }

}
