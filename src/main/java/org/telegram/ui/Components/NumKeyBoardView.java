/*
 * Keeps NumPayKeyBoardView's drawing and key handling and swaps the keys after the parent
 * constructor runs, replacing any keyboard the parent set.
 */
package org.telegram.ui.Components;

import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.util.AttributeSet;

import com.guoliao.im.R;

/**
 * Number pad of a payment password (keyboardnum_password: digits and delete), drawn like
 * {@link NumPayKeyBoardView}.
 */
public class NumKeyBoardView extends NumPayKeyBoardView {

    public NumKeyBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setKeyboard(new Keyboard(context, R.xml.keyboardnum_password));
    }
}
