/*
 * Lays out a horizontal row with an optional icon before single-line text, on the theme's
 * press-highlight background with 18dp side padding. setTextAndIcon fills the row and decides
 * whether the icon shows. setParams then sets the alignment and the gap between icon and text, so
 * it must run after setTextAndIcon for the gap to count.
 */
package org.telegram.ui.ActionBar;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.telegram.messenger.AndroidUtilities;

/** One row (icon and text) of an {@link ActionBarMenuItem}'s drop-down menu. */
public class ActionBarMenuSubItem extends LinearLayout {

    private final ImageView imageView;
    private final TextView textView;

    public ActionBarMenuSubItem(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setPadding(AndroidUtilities.dp(18), 0, AndroidUtilities.dp(18), 0);
        setBackground(Theme.getSelectorDrawable(false));

        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER);
        // Hidden until setTextAndIcon gets a non-zero icon, so a text-only row has no empty slot
        // before the text.
        imageView.setVisibility(GONE);
        addView(imageView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        textView.setTextColor(Theme.getColor("dialogTextBlack"));
        textView.setSingleLine(true);
        addView(textView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setTextAndIcon(CharSequence text, int icon) {
        textView.setText(text);
        // Icon 0 means none: the image is hidden, and the old drawable stays set but is not drawn.
        imageView.setVisibility(icon == 0 ? GONE : VISIBLE);
        if (icon != 0) {
            imageView.setImageResource(icon);
        }
    }

    /** Gravity of the row's content, and the gap between icon and text. */
    void setParams(int gravity, int drawablePadding) {
        // The margin below is given only when the icon is visible. For example, drawablePadding 12
        // with no icon still gives a margin of 0. The existing LayoutParams object is edited, so
        // the change shows at the next layout pass.
        setGravity(gravity);
        ((LayoutParams) textView.getLayoutParams()).leftMargin = imageView.getVisibility() == VISIBLE ? drawablePadding : 0;
    }

    public void setTextColor(int color) {
        textView.setTextColor(color);
    }

    public TextView getTextView() {
        return textView;
    }

    public ImageView getImageView() {
        return imageView;
    }
}
