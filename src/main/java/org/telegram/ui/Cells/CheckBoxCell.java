/*
 * Places a check box, a title and an optional right-aligned value in a FrameLayout and draws its
 * own divider line. setText fills all of them at once and sets the check without animation, while
 * setChecked lets the caller choose whether to animate. Insets are in dp and are converted to
 * pixels only where the divider is drawn.
 */
package org.telegram.ui.Cells;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.telegram.ui.Components.CheckBox2;
import org.telegram.ui.Components.LayoutHelper;

/**
 * A list row with a round check box, a title and (type 4) a value on the right, such as a cache
 * category and its size; a thin divider under it.
 */
public class CheckBoxCell extends FrameLayout {

    private final TextView textView;
    private final TextView valueTextView;
    private final CheckBox2 checkBox;
    private final Paint dividerPaint = new Paint();
    /**
     * Left inset in dp. It is used for the check box and, plus 34, for the text column and the
     * start of the divider.
     */
    private final int padding;
    private boolean needDivider;

    /** type 4 shows the value text; padding is the left inset in dp. */
    public CheckBoxCell(Context context, int type, int padding) {
        super(context);
        this.padding = padding;
        // Without this, FrameLayout skips onDraw and the divider would never appear.
        setWillNotDraw(false);
        dividerPaint.setColor(0xffe6e6e6);
        checkBox = new CheckBox2(context, 21);
        checkBox.setDrawUnchecked(true);
        addView(checkBox, LayoutHelper.createFrame(22, 22, Gravity.LEFT | Gravity.CENTER_VERTICAL, padding, 0, 0, 0));
        textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        textView.setSingleLine(true);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        // The text starts 34dp past the check box's inset (a 22dp box plus a 12dp gap). For type 4
        // it stops 90dp from the right to leave room for the value; otherwise it mirrors the left
        // padding.
        addView(textView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT, Gravity.LEFT | Gravity.TOP, padding + 34, 0, type == 4 ? 90 : padding, 0));
        valueTextView = new TextView(context);
        valueTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        valueTextView.setTextColor(0xff8a8a8a);
        valueTextView.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        // Other types use GONE, so the value view takes no space even when setText gives it text.
        valueTextView.setVisibility(type == 4 ? VISIBLE : GONE);
        addView(valueTextView, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.MATCH_PARENT, Gravity.RIGHT | Gravity.TOP, 0, 0, padding, 0));
    }

    public void setText(CharSequence text, String value, boolean checked, boolean divider) {
        textView.setText(text);
        valueTextView.setText(value);
        // No animation here, so a rebound row shows its state at once.
        checkBox.setChecked(checked, false);
        setNeedDivider(divider);
    }

    public void setTextColor(int color) {
        textView.setTextColor(color);
    }

    /** Theme keys of the check box: checked fill, unchecked ring, check mark. */
    public void setCheckBoxColor(String background, String border, String check) {
        checkBox.setColor(background, border, check);
    }

    public void setChecked(boolean checked, boolean animated) {
        checkBox.setChecked(checked, animated);
    }

    public boolean isChecked() {
        return checkBox.isChecked();
    }

    public View getCheckBoxView() {
        return checkBox;
    }

    public void setNeedDivider(boolean value) {
        needDivider = value;
        // Redrawn at once, so the divider appears or disappears without waiting for another layout
        // pass.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (needDivider) {
            // dp converted to pixels: padding 21 at density 2 starts the line at (21 + 34) × 2 =
            // 110 px, under the title.
            float left = (padding + 34) * getResources().getDisplayMetrics().density;
            // Drawn at height - 1 so the line stays inside the view's bounds.
            canvas.drawLine(left, getHeight() - 1, getWidth(), getHeight() - 1, dividerPaint);
        }
    }
}
