/*
 * Keeps typed amounts to unsigned decimals with at most digits places after the point, six unless
 * setDigits changes it. DigitsKeyListener(false, true) first strips the input to digits and a
 * point, then filter applies its own rules; returning "" refuses the edit.
 */
package org.telegram.ui.mvp.walletusdt;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.DigitsKeyListener;

/**
 * 金额输入筛选
 */
public class MoneyValueFilter extends DigitsKeyListener {

    private int digits = 6;

    public MoneyValueFilter() {
        super(false, true);
    }

    public MoneyValueFilter setDigits(int digits) {
        this.digits = digits;
        return this;
    }

    @Override
    public CharSequence filter(CharSequence source,
                               int start, int end, Spanned dest, int dstart, int dend) {
        CharSequence out = super.filter(source, start, end, dest, dstart, dend);
        if (out != null) {
            source = out;
            start = 0;
            end = out.length();
        }
        int len = end - start;
        if (len == 0) return source;
        // A point typed at the very start becomes "0."; while the field holds exactly "0", any
        // other insert is refused.
        if (source.toString().equals(".") && dstart == 0) {
            return "0.";
        } else if (!source.toString().equals(".") && dest.toString().equals("0")) return "";
        int dlen = dest.length();
        for (int i = 0; i < dstart; i++) {
            if (dest.charAt(i) == '.') {
                // The point sits before the cursor, so the places after the edit are the
                // characters after it plus the insert: with digits 6, dest "1.23456" gives 7-2 =
                // 5, plus one digit makes 6, kept.
                return ((dlen - (i + 1)) + len) <= digits ? new SpannableStringBuilder(source, start, end) : "";
            }
        }
        for (int i = start; i < end; ++i) {
            if (source.charAt(i) == '.') {
                if ((dlen - dend) + (end - (i + 1)) > digits)
                    return "";
                else break;
            }
        }
        return new SpannableStringBuilder(source, start, end);
    }
}
