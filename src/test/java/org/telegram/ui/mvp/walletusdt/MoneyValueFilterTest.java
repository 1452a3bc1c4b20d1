/*
 * Checks MoneyValueFilter on a real EditText. Keys are fed one at a time through the editable, so
 * the filter sees each insertion separately, as it would during typing. setDigits sets how many
 * digits may follow the point.
 */
package org.telegram.ui.mvp.walletusdt;

import static org.junit.Assert.assertEquals;

import android.text.SpannableStringBuilder;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.text.InputFilter;

@RunWith(RobolectricTestRunner.class)
public class MoneyValueFilterTest {

    private EditText field(int digits) {
        EditText text = new EditText(RuntimeEnvironment.getApplication());
        text.setFilters(new InputFilter[]{new MoneyValueFilter().setDigits(digits)});
        return text;
    }

    private String type(EditText text, String keys) {
        // Each character is inserted at the end on its own, so a refused key is dropped and the
        // keys after it still go in.
        for (char c : keys.toCharArray()) {
            text.getText().insert(text.getText().length(), String.valueOf(c));
        }
        return text.getText().toString();
    }

    @Test
    public void amountKeepsDigitsAndOnePointWithinTheFraction() {
        // With 2 digits, "12.345" stops at "12.34", ".5" gets a leading 0, and "07" refuses a
        // digit after a lone leading zero. Letters and "-" are dropped, and a second point is
        // refused.
        assertEquals("12.34", type(field(2), "12.345"));
        assertEquals("0.5", type(field(2), ".5"));
        assertEquals("0", type(field(2), "07"));
        assertEquals("3.1", type(field(6), "3a.-1"));
        assertEquals("1.2", type(field(2), "1.2."));
    }

    @Test
    public void pointInsertedBeforeLongTailIsRefused() {
        EditText text = field(2);
        text.setText(new SpannableStringBuilder("1234"));
        // A point after the "1" would leave "234", three fraction digits, so it is refused; a
        // point after "12" leaves two and is accepted.
        text.getText().insert(1, ".");
        assertEquals("1234", text.getText().toString());
        text.getText().insert(2, ".");
        assertEquals("12.34", text.getText().toString());
    }
}
