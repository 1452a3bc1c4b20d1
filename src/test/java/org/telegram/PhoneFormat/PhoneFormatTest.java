/*
 * Checks PhoneFormat.format on full, partial, overlong and unknown-code numbers, and checks that
 * stripExceptNumbers keeps only digits.
 */
package org.telegram.PhoneFormat;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Numbers are grouped by the pattern of their country code; others are left as digits. */
@RunWith(RobolectricTestRunner.class)
public class PhoneFormatTest {

    @Test
    public void formatsByCountryCode() {
        PhoneFormat format = PhoneFormat.getInstance();
        assertEquals("+86 138 1234 5678", format.format("+8613812345678"));
        assertEquals("+1 202 555 0123", format.format("+12025550123"));
        assertEquals("+852 9123 4567", format.format("+85291234567"));
        // A partial number is grouped as far as it goes, an overlong one keeps only the code
        // split, and an unknown code stays unformatted. Stripping drops the plus as well.
        assertEquals("+86 138 12", format.format("+8613812"));
        assertEquals("+86 13812345678999", format.format("+8613812345678999"));
        assertEquals("+99912345", format.format("+99912345"));
        assertEquals("8613812", PhoneFormat.stripExceptNumbers("+86 (138)-12"));
    }
}
