/*
 * Builds mEtNumber EditText boxes as its only children, so child index equals box index and getBox
 * relies on that. Every edit goes through one watcher per box into onBoxChanged. That method
 * spreads pasted digits, moves focus and notifies the listener. mFilling is raised around rewrites
 * made here so those setText calls don't re-enter onBoxChanged. Delete on an empty box clears and
 * focuses the box before it through the key listener.
 */
package org.telegram.ui.mvp.launch.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.blankj.utilcode.util.SizeUtils;
import com.guoliao.im.R;

/**
 * A row of one-digit boxes for a verification code (app:vcvNumber boxes, 5 by default). Typing
 * moves on to the next box, delete on an empty box goes back, and a pasted code fills the boxes
 * from the one it lands in. The listener hears every change and, once all boxes are filled, the
 * whole code.
 */
public class VerificationCodeView extends LinearLayout {

    /**
     * onTextChange gets the whole current code after every change. onComplete gets it additionally
     * whenever that code reaches mEtNumber characters, so later edits that keep it full report it
     * again.
     */
    public interface OnCodeFinishListener {
        void onTextChange(View view, String content);

        void onComplete(View view, String content);
    }

    /**
     * Fixed at construction. It is both the box count and the length of a complete code.
     */
    private final int mEtNumber;
    private OnCodeFinishListener mListener;
    /**
     * Set while the boxes are rewritten here, so their watchers don't report each step.
     */
    private boolean mFilling;

    public VerificationCodeView(Context context) {
        this(context, null);
    }

    public VerificationCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VerificationCodeView);
        // Without app:vcvNumber the row has 5 boxes.
        mEtNumber = a.getInt(R.styleable.VerificationCodeView_vcvNumber, 5);
        a.recycle();
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        for (int i = 0; i < mEtNumber; i++) {
            addView(createBox(i));
        }
    }

    private EditText createBox(int index) {
        EditText box = new EditText(getContext());
        LayoutParams params = new LayoutParams(SizeUtils.dp2px(40), SizeUtils.dp2px(48));
        params.leftMargin = params.rightMargin = SizeUtils.dp2px(4);
        box.setLayoutParams(params);
        box.setGravity(Gravity.CENTER);
        box.setTextSize(22);
        box.setTextColor(Color.BLACK);
        box.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Room for a pasted code; afterTextChanged spreads it over the boxes.
        box.setFilters(new InputFilter[]{new InputFilter.LengthFilter(mEtNumber)});
        box.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!mFilling) {
                    // index is captured per box, so each watcher reports which box changed.
                    onBoxChanged(index, s.toString());
                }
            }
        });
        box.setOnKeyListener((v, keyCode, event) -> {
            // Only ACTION_DOWN is handled, so one press steps back once and not again on key up.
            // Clearing the previous box runs its watcher, which notifies the listener and
            // refocuses.
            if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN
                    && box.length() == 0 && index > 0) {
                EditText previous = getBox(index - 1);
                previous.setText("");
                previous.requestFocus();
                return true;
            }
            return false;
        });
        return box;
    }

    private EditText getBox(int index) {
        return (EditText) getChildAt(index);
    }

    private void onBoxChanged(int index, String text) {
        // Only digits are kept. Text "1a" becomes "1".
        String digits = text.replaceAll("[^0-9]", "");
        mFilling = true;
        // A single typed digit, or a deletion that left the box empty, is kept as it is. Anything
        // else is rewritten. Example: pasting "12345" into box 1 of 5 puts 1, 2, 3, 4 into boxes 1
        // to 4 and drops the 5.
        if (digits.length() > 1 || !digits.equals(text)) {
            // A pasted code (or a stray character): one digit per box from this one on.
            for (int i = 0; i < digits.length() && index + i < mEtNumber; i++) {
                getBox(index + i).setText(digits.substring(i, i + 1));
            }
            // Text with no digits at all, such as "a", is replaced by an empty box.
            if (digits.isEmpty()) {
                getBox(index).setText("");
            }
        }
        // mFilling is lowered before focus and the listener, so the listener's own edits are
        // reported normally.
        mFilling = false;
        focus();
        String result = getResult();
        if (mListener != null) {
            mListener.onTextChange(this, result);
            if (result.length() == mEtNumber) {
                mListener.onComplete(this, result);
            }
        }
    }

    /**
     * Puts the cursor in the first empty box (the last one when all are filled).
     */
    public void focus() {
        for (int i = 0; i < mEtNumber; i++) {
            // The last box is chosen when every earlier box is filled, even if it is full itself.
            if (getBox(i).length() == 0 || i == mEtNumber - 1) {
                getBox(i).requestFocus();
                // The cursor goes after any digit, so the next key replaces nothing by accident.
                getBox(i).setSelection(getBox(i).length());
                return;
            }
        }
    }

    /**
     * The digits typed so far, box by box.
     */
    public String getResult() {
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < mEtNumber; i++) {
            // Empty boxes add nothing. Boxes "1", "", "3" give "13", one short of a full code of
            // three.
            result.append(getBox(i).getText());
        }
        return result.toString();
    }

    /**
     * Empties every box and goes back to the first.
     */
    public void setEmpty() {
        // All boxes are cleared without per-box callbacks, and the listener then hears a single
        // "". onComplete is never called here.
        mFilling = true;
        for (int i = 0; i < mEtNumber; i++) {
            getBox(i).setText("");
        }
        mFilling = false;
        focus();
        if (mListener != null) {
            mListener.onTextChange(this, "");
        }
    }

    /**
     * The number of boxes, i.e. the length of a whole code.
     */
    public int getmEtNumber() {
        return mEtNumber;
    }

    public void setOnCodeFinishListener(OnCodeFinishListener listener) {
        mListener = listener;
    }
}
