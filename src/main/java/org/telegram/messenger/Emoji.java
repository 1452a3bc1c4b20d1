/*
 * Gives back a text that can carry spans, copying only when needed; fontMetrics and size are not
 * used.
 */
package org.telegram.messenger;

import android.graphics.Paint;
import android.text.SpannableString;
import android.text.Spannable;

/**
 * Emoji in texts. The platform's emoji font draws them at the text's size, so replacing only
 * hands back a text that can take spans.
 */
public class Emoji {
    public static CharSequence replaceEmoji(CharSequence cs, Paint.FontMetricsInt fontMetrics, int size, boolean createNew) {
        if (cs == null || cs.length() == 0) {
            return cs;
        }
        // A Spannable is returned as it is unless createNew forces a fresh copy.
        if (!createNew && cs instanceof Spannable) {
            return cs;
        }
        return new SpannableString(cs);
    }
}
