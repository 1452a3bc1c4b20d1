/*
 * Checks ParseUtil's lenient conversions: ints and texts to booleans, texts and booleans to ints
 * with 0 for anything that doesn't parse, and a balance in fen to yuan.
 */
package org.telegram.myUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ParseUtilTest {

    /** Server flags are 0/1 (follow state 2 counts as on); the call adapter passes "true"/"false". */
    @Test
    public void flagsAndTextsBecomeBooleans() {
        assertTrue(ParseUtil.toBoolean(1));
        assertTrue(ParseUtil.toBoolean(2));
        assertFalse(ParseUtil.toBoolean(0));
        assertTrue(ParseUtil.toBoolean("true"));
        // Surrounding spaces are ignored, and "1" counts as true.
        assertTrue(ParseUtil.toBoolean(" 1 "));
        assertFalse(ParseUtil.toBoolean("false"));
        assertFalse(ParseUtil.toBoolean((String) null));
    }

    /** A card-number prefix or QR id that is not a number gives 0 instead of throwing. */
    @Test
    public void textsAndBooleansBecomeInts() {
        assertEquals(622848, ParseUtil.toInt("622848"));
        // A letter anywhere makes the whole text unparsable, giving 0 rather than the leading
        // digits.
        assertEquals(0, ParseUtil.toInt("62a848"));
        assertEquals(0, ParseUtil.toInt((String) null));
        assertEquals(1, ParseUtil.toInt(true));
        assertEquals(0, ParseUtil.toInt(false));
    }

    @Test
    public void balanceInFenIsShownInYuan() {
        // Divides by 100: 12345 fen is 123.45 yuan, and -5 fen keeps its sign as -0.05.
        assertEquals("123.45", String.format("%.2f", ParseUtil.toBalance(12345)));
        assertEquals("-0.05", String.format("%.2f", ParseUtil.toBalance(-5)));
    }
}
