/*
 * Predicts how many lines a TextView's current text would wrap to at a given width. It builds a
 * StaticLayout with the view's paint, line spacing and font-padding setting, so the view does not
 * need to be laid out first.
 */
package org.telegram.myUtil;

import android.text.Layout;
import android.text.StaticLayout;
import android.widget.TextView;

public class TextUtil {

    /**
     * Number of lines the view's text takes when laid out at the given width in px, with the
     * view's paint and line spacing.
     */
    public static int getTextViewLines(TextView textView, int width) {
        // The compound paddings include drawable space. For example, width 300 with 16 px on each
        // side lays out at 268, and no room at all gives 0.
        int available = width - textView.getCompoundPaddingLeft() - textView.getCompoundPaddingRight();
        if (available <= 0) {
            return 0;
        }
        CharSequence text = textView.getText();
        StaticLayout layout = StaticLayout.Builder.obtain(text, 0, text.length(), textView.getPaint(), available)
                .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                .setLineSpacing(textView.getLineSpacingExtra(), textView.getLineSpacingMultiplier())
                .setIncludePad(textView.getIncludeFontPadding())
                .build();
        return layout.getLineCount();
    }
}
