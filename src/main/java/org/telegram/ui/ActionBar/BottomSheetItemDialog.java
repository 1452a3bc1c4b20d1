/*
 * Builds a bottom sheet of tappable rows. The Builder creates the dialog up front, so the
 * sheet-level setters (background, padding, width, dim) act on it at once. Text colour, cell
 * background and items are only stored, and become cells when create() runs, so they must be set
 * before create(). Each item row, and an optional cancel row after them, is added 48dp tall with
 * 16dp side margins. Every tap dismisses the sheet before the listener, if there is one, receives
 * the item's action.
 */
package org.telegram.ui.ActionBar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.util.ArrayList;

import org.telegram.messenger.AndroidUtilities;
import org.telegram.ui.Components.dialog.adapter.BottomListAdapter;

/**
 * A bottom sheet whose rows are button-like cells built from {@link BottomListAdapter.Item}s; a
 * tap gives the listener the item's action and closes the sheet.
 */
public class BottomSheetItemDialog extends BottomSheet {

    public BottomSheetItemDialog(Context context, boolean needFocus) {
        super(context, needFocus);
    }

    public static class Builder {

        /**
         * Created in the constructor, so every setter below either changes it directly or is read
         * later by create().
         */
        private final BottomSheetItemDialog dialog;
        private ArrayList<BottomListAdapter.Item> items;
        private OnClickListener onClickListener;
        private boolean needCancelButton;
        /**
         * Null until set, so create() can tell an unset colour from any real one and leave the
         * cell's own colour alone.
         */
        private Integer cellTextColor;
        private Drawable cellBackground;

        public Builder(Context context, boolean needFocus, boolean fullWidth) {
            dialog = new BottomSheetItemDialog(context, needFocus);
            dialog.setUseFullWidth(fullWidth);
        }

        public Builder setContainerViewColor(int color) {
            dialog.containerView.setBackgroundColor(color);
            return this;
        }

        public Builder setApplyTopPadding(boolean value) {
            dialog.applyTopPadding = value;
            return this;
        }

        public Builder setApplyBottomPadding(boolean value) {
            dialog.applyBottomPadding = value;
            return this;
        }

        public Builder setCellTextColor(int color) {
            cellTextColor = color;
            return this;
        }

        public Builder needCancelBtn(boolean value) {
            needCancelButton = value;
            return this;
        }

        public Builder setUseFullWidth(boolean value) {
            dialog.setUseFullWidth(value);
            return this;
        }

        public Builder setDimBehind(boolean value) {
            dialog.setDimBehind(value);
            return this;
        }

        /** Background of each item cell (each gets its own copy). */
        public void setCellBackGround(Drawable drawable) {
            cellBackground = drawable;
        }

        public void setItems(ArrayList<BottomListAdapter.Item> items, OnClickListener listener) {
            this.items = items;
            onClickListener = listener;
        }

        public BottomSheetItemDialog create() {
            Context context = dialog.getContext();
            int margin = AndroidUtilities.dp(8);
            if (items != null) {
                for (BottomListAdapter.Item item : items) {
                    BottomSheetCell cell = new BottomSheetCell(context, 1);
                    cell.setTextAndIcon(item.content, item.icon);
                    // An item's own colour wins, and 0 means it has none. Without one the builder
                    // colour applies, and without that the cell keeps its default.
                    if (item.textColor != 0) {
                        cell.setTextColor(item.textColor);
                    } else if (cellTextColor != null) {
                        cell.setTextColor(cellTextColor);
                    }
                    // Each cell gets a new drawable from the shared constant state, mutated so one
                    // row's pressed state does not show on the others. A drawable without a
                    // constant state leaves the cells with no background set.
                    if (cellBackground != null && cellBackground.getConstantState() != null) {
                        cell.setBackground(cellBackground.getConstantState().newDrawable().mutate());
                    }
                    // Copied into a final local so the click lambda carries this item's action
                    // rather than a later one.
                    final int action = item.action;
                    cell.setOnClickListener(v -> {
                        // Dismissed first, so the sheet is already closed before the listener
                        // runs, whatever the listener then does.
                        dialog.dismiss();
                        if (onClickListener != null) {
                            onClickListener.onClick(dialog, action);
                        }
                    });
                    addCell(cell, margin);
                }
            }
            if (needCancelButton) {
                BottomSheetCell cancel = new BottomSheetCell(context, 1);
                cancel.setTextAndIcon(context.getString(android.R.string.cancel), 0);
                // A 6dp rounded background in the dialog background colour, switching to the fixed
                // pressed colour while pressed or selected.
                cancel.setBackground(Theme.createSimpleSelectorRoundRectDrawable(AndroidUtilities.dp(6), Theme.getColor("dialogBackground"), 0xffe0e0e0));
                cancel.setOnClickListener(v -> dialog.dismiss());
                addCell(cancel, margin);
            }
            return dialog;
        }

        /**
         * The casts take the layout params that addItemView gave the cell to be LinearLayout ones.
         * margin goes to addItemView, and the side margins are then set to twice margin, which is
         * 16dp.
         */
        private void addCell(View cell, int margin) {
            dialog.addItemView(cell, AndroidUtilities.dp(48), margin);
            ((android.widget.LinearLayout.LayoutParams) cell.getLayoutParams()).leftMargin = margin * 2;
            ((android.widget.LinearLayout.LayoutParams) cell.getLayoutParams()).rightMargin = margin * 2;
        }
    }
}
