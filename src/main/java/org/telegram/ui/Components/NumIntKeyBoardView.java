/*
 * Keeps NumSureKeyBoardView's drawing and key handling and swaps the keys after the parent
 * constructor runs, so any keyboard the parent set is replaced.
 */
package org.telegram.ui.Components;

import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.util.AttributeSet;

import com.guoliao.im.R;

/**
 * Number pad of a whole count (keyboardnum_int: digits, delete and confirm, no point), drawn like
 * {@link NumSureKeyBoardView}.
 */
public class NumIntKeyBoardView extends NumSureKeyBoardView {

    public NumIntKeyBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setKeyboard(new Keyboard(context, R.xml.keyboardnum_int));
    }
}
