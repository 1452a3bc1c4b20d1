/*
 * Builds a static hint bulletin: a rounded, dark, slightly translucent background holding one
 * white 14sp text line that fills the width and is centred vertically.
 */
package org.telegram.ui.Components;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/** The bulletin that explains how to reorder a list by dragging: the hint on a dark strip. */
public class ReorderingBulletinLayout extends FrameLayout {

    public ReorderingBulletinLayout(Context context, String text) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xf0333333);
        // The corner radius is 6 in dp units, turned into pixels by the screen density.
        background.setCornerRadius(6 * density);
        setBackground(background);
        TextView textView = new TextView(context);
        textView.setTextColor(0xffffffff);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        textView.setText(text);
        addView(textView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER_VERTICAL, 16, 12, 16, 12));
    }
}
