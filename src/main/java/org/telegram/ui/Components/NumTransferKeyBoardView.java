/*
 * Builds a numeric keypad from an XML keyboard definition, then repaints chosen keys after the
 * stock KeyboardView has painted the whole board. onDraw runs the base drawing, scans every key
 * and sends matching codes to drawSpecialKey. The delete key gets a fixed-size icon centered in
 * its rectangle, and the mode-change key gets the background from specialKeyBgResId plus a white
 * label. Label size comes from the base view's private text size, and the context saved at
 * construction resolves each drawable and the screen density.
 */
package org.telegram.ui.Components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.Keyboard.Key;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import com.guoliao.im.R;

import java.lang.reflect.Field;
import java.util.List;

public class NumTransferKeyBoardView extends KeyboardView {

    private Context mContext;
    /**
     * Background for the mode-change key; the setter swaps it and invalidates the view.
     */
    private int specialKeyBgResId = R.drawable.keyboard_special;

    /**
     * Being the only constructor, this one serves layout inflation and attaches the keyboard
     * immediately.
     */
    public NumTransferKeyBoardView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void setSpecialKeyBgResId(int specialKeyBgResId) {
        this.specialKeyBgResId = specialKeyBgResId;
        invalidate();
    }

    private void init(Context context) {
        mContext = context;
        // The XML keyboard resource defines which keys getKeys later returns and where they sit.
        Keyboard mKeyboard = new Keyboard(context, R.xml.keyboardnum_transfer);
        setKeyboard(mKeyboard);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Base drawing must come first, since the custom painting below relies on overwriting it.
        super.onDraw(canvas);
        // Exceptions in the overlay, including a null keyboard, are printed and the base drawing
        // remains on screen.
        try {
            List<Key> mKeylist = getKeyboard().getKeys();
            for (Key key : mKeylist) {
                // drawSpecialKey handles only delete and mode-change, so the other codes listed
                // here reach it but draw nothing.
                if (key.codes[0] == Keyboard.KEYCODE_DELETE || key.codes[0] == Keyboard.KEYCODE_MODE_CHANGE || key.codes[0] == 100860 || key.codes[0] == Keyboard.KEYCODE_SHIFT) {
                    drawSpecialKey(canvas, key);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    private void drawSpecialKey(Canvas canvas, Key key) {
        if (key.codes[0] == Keyboard.KEYCODE_DELETE) {
            // Delete is given an icon only; its background stays as the base pass drew it.
            drawTextAndIcon(canvas, key, ContextCompat.getDrawable(mContext, R.drawable.btn_keyboard_delete), Color.WHITE);
        } else if (key.codes[0] == Keyboard.KEYCODE_MODE_CHANGE) {
            drawKeyBackground(specialKeyBgResId, canvas, key);
            drawTextAndIcon(canvas, key, null, Color.WHITE);
        }
    }

    private void drawKeyBackground(int keyBackgroundId, Canvas canvas, Key key) {
        // A new drawable is obtained on each draw, so state applied below never leaks into the
        // next frame.
        Drawable npd = mContext.getResources().getDrawable(keyBackgroundId);
        int[] drawableState = key.getCurrentDrawableState();
        // Applies the key's pressed or normal state so a state-list background reflects touches;
        // skipped when the code is zero.
        if (key.codes[0] != 0) {
            npd.setState(drawableState);
        }
        // Covers the whole key rectangle, hiding the base label before the white one is drawn over
        // it.
        npd.setBounds(key.x, key.y, key.x + key.width, key.y + key.height);
        npd.draw(canvas);

    }

    private void drawTextAndIcon(Canvas canvas, Key key, Drawable icon, int color) {
        try {
            Rect bounds = new Rect();
            Paint paint = new Paint();
            paint.setTextAlign(Align.CENTER);
            paint.setAntiAlias(true);
            paint.setColor(color);

            if (key.label != null) {
                // Multi-character labels on single-code keys use bold text at the base label size;
                // other labels use regular text 10 pixels larger.
                if (key.label.toString().length() > 1 && key.codes.length < 2) {
                    int labelTextSize = 0;
                    // KeyboardView keeps its label text size in a private field
                    try {
                        Field field = KeyboardView.class.getDeclaredField("mLabelTextSize");
                        field.setAccessible(true);
                        Object value = field.get(this);
                        if (value != null) {
                            labelTextSize = (int) value;
                        }
                    } catch (NoSuchFieldException | IllegalAccessException e) {
                        // On failure, the size falls back to 0, or 10 in the other branch, and the
                        // error is only logged.
                        e.printStackTrace();
                    }
                    paint.setTextSize(labelTextSize);
                    paint.setTypeface(Typeface.DEFAULT_BOLD);
                } else {
                    int keyTextSize = 0;
                    try {
                        Field field = KeyboardView.class.getDeclaredField("mLabelTextSize");
                        field.setAccessible(true);
                        Object value = field.get(this);
                        if (value != null) {
                            keyTextSize = (int) value;
                        }
                    } catch (NoSuchFieldException | IllegalAccessException e) {
                        e.printStackTrace();
                    }
                    paint.setTextSize(keyTextSize + 10);
                    paint.setTypeface(Typeface.DEFAULT);
                }
                paint.getTextBounds(key.label.toString(), 0, key.label.toString().length(), bounds);
                // Vertical placement adds half the text height to the key's middle, so y 100,
                // height 80 and text height 30 give a baseline at 155.
                canvas.drawText(key.label.toString(), key.x + (key.width * 1.0f / 2), key.y + (key.height * 1.0f / 2) + (bounds.height() * 1.0f / 2), paint);
            }
            // Without an icon, drawing ends after the label, which is the mode-change path.
            if (icon == null) {
                return;
            }
            key.icon = icon;
            px2dip(mContext, key.icon.getIntrinsicHeight());
            px2dip(mContext, key.icon.getIntrinsicWidth());
            setIconSize(canvas, key, 54, 45);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void setIconSize(Canvas canvas, Key key, int drawable_width, int drawable_height) {
        // Integer math centers the box; a key at 0,0 sized 200 by 100 with a 54 by 45 box yields
        // 73,27 to 127,72.
        int xLeft = key.x + (key.width - drawable_width) / 2;
        int yTop = key.y + (key.height - drawable_height) / 2;
        int xRight = key.x + (key.width + drawable_width) / 2;
        int yBottom = key.y + (key.height + drawable_height) / 2;
        key.icon.setBounds(xLeft, yTop, xRight, yBottom);
        key.icon.draw(canvas);
        // Clearing the field keeps the base KeyboardView from redrawing the icon at its intrinsic
        // size.
        key.icon = null;
    }

    /**
     * Divides pixels by display density and rounds by adding 0.5 before truncation; for example,
     * 95 px at density 2.0 gives 48.
     */
    public static int px2dip(Context context, float px) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (px / scale + 0.5f);
    }
}
