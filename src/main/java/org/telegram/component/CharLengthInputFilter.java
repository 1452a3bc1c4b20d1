/*
 * Accepts or trims each edit so that the field's resulting text stays within a maximum count
 * measured by StringUtil.getCharCount. It returns null to accept the edit unchanged.
 */
package org.telegram.component;

import android.text.InputFilter;
import android.text.Spanned;

import org.telegram.myUtil.StringUtil;

public class CharLengthInputFilter implements InputFilter {

    private int mMaxCharLength;

    public CharLengthInputFilter(int length) {
        this.mMaxCharLength = length;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String str = dest.subSequence(0, dstart).toString() + source + dest.subSequence(dend, dest.length());
        CharSequence fill = null;
        int charCount = StringUtil.getCharCount(str);

        if(charCount > mMaxCharLength) {
            // Drops characters from the end of source until the count fits, keeping 0..i-1.
            // Example, where each char counts 1: max 10, dest counts 8, source "abc" gives 11.
            // Removing 'c' at i=2 gives 10, so the result is "ab".
            int i = source.length() - 1;
            for (; i >= 0; i--) {
                char b = source.charAt(i);
                charCount -= StringUtil.getCharCount(b);
                if (charCount <= mMaxCharLength) break;
            }

            if (i <= 0) {
                fill = "";
            } else {
                fill = source.subSequence(0, i);
            }
        }
        return fill;
    }
}
