/*
 * Shows a dialog anchored to the bottom of the screen. Its content is one vertical container with
 * a slot for a custom view above a list of rows. The container tracks vertical drags itself:
 * trackSwipe records where a touch starts, takes the gesture from children once it moves 10dp
 * down, and closes the sheet on release after 80dp. Padding, width and dimming are read once in
 * onCreate, so they must be set before the first show. The Builder makes one BottomSheetCell per
 * item, wires each tap to close the sheet and report its index, and can add a Cancel row.
 */
package org.telegram.ui.ActionBar;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.telegram.messenger.AndroidUtilities;

/**
 * A dialog that rises from the bottom of the screen, holding a custom view or a list of items
 * (with an optional Cancel row). A downward swipe closes it unless canDismissWithSwipe() says no.
 */
public class BottomSheet extends Dialog {

    /**
     * The root content view. Its overridden touch methods make the whole sheet a surface for
     * swipe-to-close.
     */
    protected final LinearLayout containerView;
    private final FrameLayout customViewContainer;
    private final LinearLayout itemsContainer;
    protected boolean applyTopPadding = true;
    protected boolean applyBottomPadding = true;
    private boolean allowNestedScroll;
    private boolean dimBehind = true;
    private boolean useFullWidth = true;
    /**
     * Raw Y of the current gesture's down event, or -1 while no gesture is being tracked.
     */
    private float touchStartY = -1;

    public BottomSheet(Context context, boolean needFocus) {
        super(context);
        containerView = new LinearLayout(context) {
            @Override
            public boolean onInterceptTouchEvent(MotionEvent ev) {
                // When nested scroll is allowed, trackSwipe is skipped here, so drags that start
                // on a child stay with that child. Otherwise a downward move past 10dp takes the
                // gesture from the child.
                return !allowNestedScroll && trackSwipe(ev) || super.onInterceptTouchEvent(ev);
            }

            @Override
            public boolean onTouchEvent(MotionEvent event) {
                trackSwipe(event);
                // Claims every touch that reaches it, so the container keeps getting the rest of
                // the gesture, including the up event that may close the sheet.
                return true;
            }
        };
        containerView.setOrientation(LinearLayout.VERTICAL);
        containerView.setBackgroundColor(Theme.getColor("dialogBackground"));
        customViewContainer = new FrameLayout(context);
        containerView.addView(customViewContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        itemsContainer = new LinearLayout(context);
        itemsContainer.setOrientation(LinearLayout.VERTICAL);
        containerView.addView(itemsContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (!needFocus) {
            Window window = getWindow();
            if (window != null) {
                // Sheets that need no text input set FLAG_ALT_FOCUSABLE_IM so the sheet's window
                // does not interact with the soft keyboard.
                window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            }
        }
    }

    /** Follows a drag; a drag of 80dp downwards closes the sheet. Returns whether a drag is under way. */
    private boolean trackSwipe(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchStartY = event.getRawY();
                return false;
            case MotionEvent.ACTION_MOVE:
                // Returns true once the finger is more than 10dp below the start; upward or short
                // moves never take the gesture. For example, at density 2 with a down at 500px, a
                // move to 515px stays with the child and a move to 525px is taken.
                return touchStartY >= 0 && event.getRawY() - touchStartY > AndroidUtilities.dp(10);
            case MotionEvent.ACTION_UP:
                // Closing needs more than 80dp downward at release (160px at density 2), and
                // canDismissWithSwipe() may veto it. The tracked start is cleared either way.
                if (touchStartY >= 0 && event.getRawY() - touchStartY > AndroidUtilities.dp(80) && canDismissWithSwipe()) {
                    dismiss();
                }
                touchStartY = -1;
                return false;
            default:
                // Any other action, such as a cancel or a second finger, abandons the drag, so a
                // later up event cannot close the sheet.
                touchStartY = -1;
                return false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The padding flags are read here, so setApplyTopPadding and setApplyBottomPadding must be
        // called before the first show.
        containerView.setPadding(0, applyTopPadding ? AndroidUtilities.dp(8) : 0, 0, applyBottomPadding ? AndroidUtilities.dp(8) : 0);
        setContentView(containerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // A tap on the area outside the sheet closes it.
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        if (window != null) {
            // A transparent window background with bottom gravity makes the sheet sit on the
            // bottom edge of the screen. Its width is either full or a fixed 360dp.
            window.setBackgroundDrawable(new ColorDrawable(0));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(useFullWidth ? ViewGroup.LayoutParams.MATCH_PARENT : AndroidUtilities.dp(360), ViewGroup.LayoutParams.WRAP_CONTENT);
            // Dimming is only ever cleared here, never added.
            if (!dimBehind) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
        }
    }

    protected boolean canDismissWithSwipe() {
        return true;
    }

    /** true: an inner scrolling view gets the drags (no swipe to close from inside it). */
    public void setAllowNestedScroll(boolean value) {
        allowNestedScroll = value;
    }

    public void setApplyTopPadding(boolean value) {
        applyTopPadding = value;
    }

    public void setApplyBottomPadding(boolean value) {
        applyBottomPadding = value;
    }

    public void setCustomView(View view) {
        // Replaces any previous custom view; null just empties the slot.
        customViewContainer.removeAllViews();
        if (view != null) {
            customViewContainer.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    public LinearLayout getContainerView() {
        return containerView;
    }

    /** Adds a tappable row to the sheet's list. */
    protected void addItemView(View view, int height, int topMargin) {
        // The row height is exact, and the top margin separates the row from the one above, as the
        // Cancel row's 8dp does.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        params.topMargin = topMargin;
        itemsContainer.addView(view, params);
    }

    public LinearLayout getItemsContainer() {
        return itemsContainer;
    }

    void setDimBehind(boolean value) {
        dimBehind = value;
    }

    void setUseFullWidth(boolean value) {
        useFullWidth = value;
    }

    /** A row of a sheet: icon and text (type 0), or a centred button-like text (types 1 and 2). */
    public static class BottomSheetCell extends FrameLayout {

        private final TextView textView;
        private final ImageView imageView;
        private final int currentType;

        public BottomSheetCell(Context context, int type) {
            super(context);
            currentType = type;
            setBackground(Theme.getSelectorDrawable(false));
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER);
            imageView.setVisibility(GONE);
            // The icon column is 56dp wide at the start; setTextAndIcon moves the text to 72dp so
            // it clears the column.
            addView(imageView, new LayoutParams(AndroidUtilities.dp(56), ViewGroup.LayoutParams.MATCH_PARENT, Gravity.START));

            textView = new TextView(context);
            textView.setSingleLine(true);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            if (type == 0) {
                textView.setTextColor(Theme.getColor("dialogTextBlack"));
                textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
                textView.setPadding(AndroidUtilities.dp(21), 0, AndroidUtilities.dp(21), 0);
                addView(textView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            } else {
                // Type 2 draws white text on a rounded 4dp button filled with the dialogButton
                // colour, inset 16dp at the sides and 4dp at top and bottom. Type 1 is plain
                // centred text.
                textView.setTextColor(type == 2 ? Color.WHITE : Theme.getColor("dialogTextBlack"));
                textView.setGravity(Gravity.CENTER);
                if (type == 2) {
                    textView.setBackground(Theme.createSimpleSelectorRoundRectDrawable(AndroidUtilities.dp(4), Theme.getColor("dialogButton"), 0xff00995a));
                }
                LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                if (type == 2) {
                    params.leftMargin = params.rightMargin = AndroidUtilities.dp(16);
                    params.topMargin = params.bottomMargin = AndroidUtilities.dp(4);
                }
                addView(textView, params);
            }
        }

        public void setTextAndIcon(CharSequence text, int icon) {
            textView.setText(text);
            // Icons show only in type 0 cells; a centred cell ignores the icon and keeps it
            // hidden.
            if (icon != 0 && currentType == 0) {
                imageView.setImageResource(icon);
                imageView.setVisibility(VISIBLE);
                textView.setPadding(AndroidUtilities.dp(72), 0, AndroidUtilities.dp(21), 0);
            } else {
                imageView.setVisibility(GONE);
            }
        }

        public void setIconColor(int color) {
            // MULTIPLY combines the icon's own pixels with the colour, so a white icon takes
            // exactly that colour.
            imageView.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY));
        }

        public void setTextColor(int color) {
            textView.setTextColor(color);
        }

        public TextView getTextView() {
            return textView;
        }
    }

    public static class Builder {

        private final BottomSheet bottomSheet;
        private CharSequence[] items;
        private int[] icons;
        private OnClickListener onClickListener;
        private boolean needCancelButton;
        /**
         * On by default, so every icon is tinted with the dialogTextGray colour.
         */
        private boolean iconAddColorFilter = true;

        public Builder(Context context) {
            this(context, false);
        }

        public Builder(Context context, boolean needFocus) {
            bottomSheet = new BottomSheet(context, needFocus);
        }

        /** The rows; a tap gives the listener the row's index and closes the sheet. icons may hold 0 for none. */
        public Builder setItems(CharSequence[] items, int[] icons, OnClickListener onClickListener) {
            this.items = items;
            this.icons = icons;
            this.onClickListener = onClickListener;
            return this;
        }

        public Builder setApplyBottomPadding(boolean value) {
            bottomSheet.applyBottomPadding = value;
            return this;
        }

        public Builder setApplyTopPadding(boolean value) {
            bottomSheet.applyTopPadding = value;
            return this;
        }

        public Builder needCancelBtn(boolean value) {
            needCancelButton = value;
            return this;
        }

        /** false: the icons keep their own colours. */
        public Builder setIconAddColorFilter(boolean value) {
            iconAddColorFilter = value;
            return this;
        }

        public BottomSheet create() {
            Context context = bottomSheet.getContext();
            if (items != null) {
                for (int a = 0; a < items.length; a++) {
                    BottomSheetCell cell = new BottomSheetCell(context, 0);
                    // A missing or shorter icons array leaves the extra rows without an icon. For
                    // example, with 3 items and an icons array of length 2, row 2 gets 0.
                    cell.setTextAndIcon(items[a], icons != null && a < icons.length ? icons[a] : 0);
                    if (iconAddColorFilter) {
                        cell.setIconColor(Theme.getColor("dialogTextGray"));
                    }
                    // A copy of the loop index for the lambda, which can only capture effectively
                    // final values.
                    final int index = a;
                    cell.setOnClickListener(v -> {
                        // The sheet's dismiss is requested before the listener runs, so anything
                        // the listener opens comes after the sheet starts closing.
                        bottomSheet.dismiss();
                        if (onClickListener != null) {
                            onClickListener.onClick(bottomSheet, index);
                        }
                    });
                    bottomSheet.addItemView(cell, AndroidUtilities.dp(48), 0);
                }
            }
            if (needCancelButton) {
                BottomSheetCell cancel = new BottomSheetCell(context, 1);
                // Uses the platform's own localised Cancel string, so no app resource is needed.
                cancel.setTextAndIcon(context.getString(android.R.string.cancel), 0);
                cancel.setOnClickListener(v -> bottomSheet.dismiss());
                bottomSheet.addItemView(cancel, AndroidUtilities.dp(48), AndroidUtilities.dp(8));
            }
            return bottomSheet;
        }

        public BottomSheet show() {
            // show() builds the rows through create() before showing the sheet.
            BottomSheet sheet = create();
            sheet.show();
            return sheet;
        }
    }
}
