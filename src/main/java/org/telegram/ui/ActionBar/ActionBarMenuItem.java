/*
 * Implements one action-bar menu item as a frame holding a lazily created icon and/or text, plus
 * two optional modes set up by the caller. Adding sub-items builds a PopupLayout card that is
 * shown in a fresh PopupWindow anchored under the item; a sub-item tap dismisses it and reports
 * its id through the parent menu. Calling setIsSearchField inserts a search container at the front
 * of the parent menu. Opening it hides this item and, through the menu, the others; closing
 * restores them and the item's earlier visibility.
 */
package org.telegram.ui.ActionBar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.telegram.messenger.AndroidUtilities;

/**
 * An item of an {@link ActionBarMenu}: an icon or a text. A tap reports the item's id, opens its
 * drop-down menu when it has sub-items, or opens its search field when it is a search item. The
 * search field, once open, takes the room of the title and of the other items.
 */
public class ActionBarMenuItem extends FrameLayout {

    /**
     * Callbacks with empty defaults, so a subclass overrides only what it needs. onTextChanged
     * also fires for the clearing done by closeSearch and by the clear button.
     */
    public static class ActionBarMenuItemSearchListener {
        public void onSearchExpand() {
        }

        public void onSearchCollapse() {
        }

        public void onTextChanged(EditText editText) {
        }

        public void onSearchPressed(EditText editText) {
        }
    }

    private final ActionBarMenu parentMenu;
    private ImageView iconView;
    private TextView textView;
    /**
     * Kept so that views created lazily later (icon, text, clear button) get the current colour.
     */
    private int iconColor;

    private boolean isSearchField;
    private boolean searchFieldOpen;
    /**
     * Visibility to return to after the search closes, saved before the menu hides this item.
     */
    private int visibilityBeforeSearch;
    private LinearLayout searchContainer;
    private ImageView searchImageView;
    private TextView searchFieldCaption;
    private EditText searchField;
    private ImageView clearButton;
    private ActionBarMenuItemSearchListener listener;

    private PopupLayout popupLayout;
    /**
     * Rebuilt on every opening; null before the first opening and after closeSubMenu.
     */
    private PopupWindow popupWindow;
    private boolean popHasTail;
    private boolean popItemHasDivider;
    private int popItemHeight = AndroidUtilities.dp(48);
    private int popItemGravity = Gravity.CENTER_VERTICAL;
    private int popPaddingLeft = 18;
    private int popDrawablePadding = 12;
    private int popPaddingRight = 18;

    public ActionBarMenuItem(Context context, ActionBarMenu menu, int backgroundColor, int iconColor) {
        super(context);
        parentMenu = menu;
        this.iconColor = iconColor;
        if (backgroundColor != 0) {
            setBackground(Theme.createSimpleSelectorRoundRectDrawable(0, 0, backgroundColor));
        }
        setOnClickListener(v -> onItemClick());
    }

    private int getItemId() {
        // Items without an Integer tag report id 0.
        return getTag() instanceof Integer ? (Integer) getTag() : 0;
    }

    private void onItemClick() {
        // A sub-menu wins over a search field, and either one means the tap's own id is not
        // reported to the menu.
        if (popupLayout != null) {
            toggleSubMenu();
        } else if (isSearchField) {
            toggleSearch(true);
        } else if (parentMenu != null) {
            parentMenu.onItemClick(getItemId());
        }
    }

    // ---- icon and text ----

    public ImageView getIconView() {
        if (iconView == null) {
            iconView = new ImageView(getContext());
            iconView.setScaleType(ImageView.ScaleType.CENTER);
            // MULTIPLY tints the icon's pixels with iconColor.
            iconView.setColorFilter(new PorterDuffColorFilter(iconColor, PorterDuff.Mode.MULTIPLY));
            addView(iconView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return iconView;
    }

    public void setIcon(int resId) {
        getIconView().setImageResource(resId);
    }

    public void setIconColor(int color) {
        iconColor = color;
        if (iconView != null) {
            iconView.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY));
        }
        if (textView != null) {
            textView.setTextColor(color);
        }
    }

    public TextView getTextView() {
        if (textView == null) {
            textView = new TextView(getContext());
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            textView.setTextColor(iconColor);
            textView.setGravity(Gravity.CENTER);
            textView.setPadding(AndroidUtilities.dp(12), 0, AndroidUtilities.dp(12), 0);
            // Lets the text show the item's pressed state.
            textView.setDuplicateParentStateEnabled(true);
            addView(textView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        return textView;
    }

    public void setText(CharSequence text) {
        getTextView().setText(text);
    }

    // ---- drop-down menu ----

    public ActionBarMenuSubItem addSubItem(int id, int icon, CharSequence text) {
        ActionBarMenuSubItem cell = new ActionBarMenuSubItem(getContext());
        cell.setTextAndIcon(text, icon);
        // popItemHeight is passed on as pixels, unlike the paddings, which are converted from dp
        // here.
        cell.setPadding(AndroidUtilities.dp(popPaddingLeft), 0, AndroidUtilities.dp(popPaddingRight), 0);
        cell.setParams(popItemGravity, AndroidUtilities.dp(popDrawablePadding));
        addSubView(id, cell, ViewGroup.LayoutParams.MATCH_PARENT, popItemHeight);
        return cell;
    }

    public void addSubItem(int id, View view, int width, int height) {
        addSubView(id, view, width, height);
    }

    private void addSubView(int id, View view, int width, int height) {
        if (popupLayout == null) {
            popupLayout = new PopupLayout(getContext());
        }
        // Dividers count as children too, so each item after the first gets one above it: three
        // items become item, divider, item, divider, item. Changing popItemHasDivider affects only
        // later additions.
        if (popItemHasDivider && popupLayout.items.getChildCount() > 0) {
            View divider = new View(getContext());
            divider.setBackgroundColor(Theme.getColor("divider"));
            popupLayout.items.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        view.setTag(id);
        view.setOnClickListener(v -> {
            // The popup closes before the id is reported, so the handler runs with the drop-down
            // already gone. Sub-item ids go through the same menu path as top-level items.
            closeSubMenu();
            if (parentMenu != null) {
                parentMenu.onItemClick(id);
            }
        });
        popupLayout.items.addView(view, new LinearLayout.LayoutParams(width, height));
    }

    public void setPopHasTail(boolean value) {
        popHasTail = value;
    }

    public void setPopItemHasDivider(boolean value) {
        popItemHasDivider = value;
    }

    /** Sub-items added after this: row height (px), content gravity, and left padding, icon gap and right padding (dp). */
    public void setPopParams(int itemHeight, int itemGravity, int paddingLeft, int drawablePadding, int paddingRight) {
        popItemHeight = itemHeight;
        popItemGravity = itemGravity;
        popPaddingLeft = paddingLeft;
        popDrawablePadding = drawablePadding;
        popPaddingRight = paddingRight;
    }

    public boolean hasSubMenu() {
        return popupLayout != null;
    }

    public boolean isSubMenuShowing() {
        // A popup dismissed by an outside tap is still referenced but no longer showing, hence
        // both checks.
        return popupWindow != null && popupWindow.isShowing();
    }

    public void toggleSubMenu() {
        if (popupLayout == null) {
            return;
        }
        if (isSubMenuShowing()) {
            closeSubMenu();
            return;
        }
        popupLayout.setTail(popHasTail);
        // The layout is kept between openings, but a view can have only one parent. It is
        // therefore detached from the previous window before being handed to a new one.
        if (popupLayout.getParent() != null) {
            ((ViewGroup) popupLayout.getParent()).removeView(popupLayout);
        }
        // Focusable, so the popup takes key input such as back while it is open.
        popupWindow = new PopupWindow(popupLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A transparent background together with outside touches lets a tap outside the popup
        // dismiss it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(true);
        // END gravity lines the popup's right edge up with the item's, which is why the tail is
        // drawn near the popup's right side.
        popupWindow.showAsDropDown(this, 0, 0, Gravity.END);
    }

    public void closeSubMenu() {
        if (popupWindow != null) {
            popupWindow.dismiss();
            // Clearing the reference makes the next toggle build a new window.
            popupWindow = null;
        }
    }

    /** The drop-down's frame: a white rounded card, with a small tail pointing at the item when asked. */
    private static class PopupLayout extends FrameLayout {
        final LinearLayout items;
        private final Paint tailPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path tailPath = new Path();
        private boolean tail;

        PopupLayout(Context context) {
            super(context);
            // FrameLayout skips onDraw by default, and the tail is drawn there.
            setWillNotDraw(false);
            tailPaint.setColor(Theme.getColor("dialogBackground"));
            items = new LinearLayout(context);
            items.setOrientation(LinearLayout.VERTICAL);
            items.setMinimumWidth(AndroidUtilities.dp(160));
            GradientDrawable background = new GradientDrawable();
            background.setColor(Theme.getColor("dialogBackground"));
            background.setCornerRadius(AndroidUtilities.dp(6));
            background.setStroke(1, Theme.getColor("divider"));
            items.setBackground(background);
            addView(items, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        void setTail(boolean value) {
            tail = value;
            ((LayoutParams) items.getLayoutParams()).topMargin = value ? AndroidUtilities.dp(8) : 0;
            requestLayout();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (tail) {
                int size = AndroidUtilities.dp(8);
                // Triangle with its apex on the top edge and an 8dp-high base that touches the
                // card. With a density of 1 and a 200px width, x is 176, giving points (168,8),
                // (176,0) and (184,8). It is painted in the card's colour, so the two read as one
                // shape.
                int x = getWidth() - AndroidUtilities.dp(24);
                tailPath.reset();
                tailPath.moveTo(x - size, size);
                tailPath.lineTo(x, 0);
                tailPath.lineTo(x + size, size);
                tailPath.close();
                canvas.drawPath(tailPath, tailPaint);
            }
        }
    }

    // ---- search field ----

    /** Makes this a search item; needClearButton adds a button that empties the field. */
    public ActionBarMenuItem setIsSearchField(boolean value, boolean needClearButton) {
        isSearchField = value;
        // The container is built once and only when a parent menu exists. Passing false just
        // clears the flag and leaves any built container in place.
        if (!value || searchContainer != null || parentMenu == null) {
            return this;
        }
        Context context = getContext();
        searchContainer = new LinearLayout(context);
        searchContainer.setOrientation(LinearLayout.HORIZONTAL);
        searchContainer.setGravity(Gravity.CENTER_VERTICAL);
        searchContainer.setVisibility(GONE);

        searchImageView = new ImageView(context);
        searchImageView.setScaleType(ImageView.ScaleType.CENTER);
        // The image and caption stay hidden until setSearchImageViewDrawble or
        // setSearchFieldCaption gives them content.
        searchImageView.setVisibility(GONE);
        searchContainer.addView(searchImageView, new LinearLayout.LayoutParams(AndroidUtilities.dp(36), ViewGroup.LayoutParams.MATCH_PARENT));

        searchFieldCaption = new TextView(context);
        searchFieldCaption.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        searchFieldCaption.setTextColor(Theme.getColor("actionBarDefaultSearch"));
        searchFieldCaption.setSingleLine(true);
        searchFieldCaption.setVisibility(GONE);
        searchContainer.addView(searchFieldCaption, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        searchField = new EditText(context);
        searchField.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        searchField.setTextColor(Theme.getColor("actionBarDefaultSearch"));
        searchField.setHintTextColor(Theme.getColor("actionBarDefaultSearchPlaceholder"));
        searchField.setBackground(null);
        searchField.setPadding(AndroidUtilities.dp(8), 0, AndroidUtilities.dp(8), 0);
        searchField.setSingleLine(true);
        searchField.setInputType(InputType.TYPE_CLASS_TEXT);
        searchField.setImeOptions(EditorInfo.IME_ACTION_SEARCH | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        searchField.setOnEditorActionListener((v, actionId, event) -> {
            // Both the IME search action and a hardware Enter key hide the keyboard and notify the
            // listener. Returning false leaves the event to the default handling.
            if (actionId == EditorInfo.IME_ACTION_SEARCH || event != null && event.getKeyCode() == android.view.KeyEvent.KEYCODE_ENTER) {
                AndroidUtilities.hideKeyboard(searchField);
                if (listener != null) {
                    listener.onSearchPressed(searchField);
                }
            }
            return false;
        });
        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (clearButton != null) {
                    // INVISIBLE rather than GONE keeps the button's 48dp slot, so the field's
                    // width does not change as text appears.
                    clearButton.setVisibility(TextUtils.isEmpty(s) ? INVISIBLE : VISIBLE);
                }
                if (listener != null) {
                    listener.onTextChanged(searchField);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        searchContainer.addView(searchField, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));

        if (needClearButton) {
            clearButton = new ImageView(context);
            clearButton.setScaleType(ImageView.ScaleType.CENTER);
            clearButton.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
            clearButton.setColorFilter(new PorterDuffColorFilter(iconColor, PorterDuff.Mode.MULTIPLY));
            clearButton.setVisibility(INVISIBLE);
            clearButton.setOnClickListener(v -> {
                // Emptying the text runs the watcher, which hides this button and notifies the
                // listener. Focus and the keyboard are then restored so typing can continue.
                searchField.setText("");
                searchField.requestFocus();
                AndroidUtilities.showKeyboard(searchField);
            });
            searchContainer.addView(clearButton, new LinearLayout.LayoutParams(AndroidUtilities.dp(48), ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // Inserted first in the menu with zero width and weight 1, so when shown it takes all the
        // room the fixed-width items leave.
        parentMenu.addView(searchContainer, 0, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        return this;
    }

    public ActionBarMenuItem setActionBarMenuItemSearchListener(ActionBarMenuItemSearchListener value) {
        listener = value;
        return this;
    }

    public boolean isSearchFieldOpen() {
        return searchFieldOpen;
    }

    /** Opens the search field if it is closed (and shows the keyboard when asked). */
    public void openSearch(boolean openKeyboard) {
        // Guarded by isSearchField, unlike toggleSearch, which depends only on the container
        // existing.
        if (isSearchField && !searchFieldOpen) {
            toggleSearch(openKeyboard);
        }
    }

    /** Opens a closed search field, closes an open one; returns whether it is now open. */
    public boolean toggleSearch(boolean openKeyboard) {
        if (searchContainer == null) {
            return false;
        }
        if (searchFieldOpen) {
            closeSearch();
            return false;
        }
        searchFieldOpen = true;
        // Saved before the menu call. The menu sets this item GONE along with the others, so
        // saving afterwards would record GONE.
        visibilityBeforeSearch = getVisibility();
        // The container is passed as the view to exempt, so it is the only child the menu leaves
        // alone.
        parentMenu.onSearchFieldVisibilityChanged(searchContainer, true);
        setVisibility(GONE);
        searchContainer.setVisibility(VISIBLE);
        if (listener != null) {
            listener.onSearchExpand();
        }
        searchField.requestFocus();
        if (openKeyboard) {
            AndroidUtilities.showKeyboard(searchField);
        }
        return true;
    }

    /** Closes the field: its text is emptied first (listeners see the change), then onSearchCollapse. */
    public void closeSearch() {
        if (!searchFieldOpen) {
            return;
        }
        // The flag is cleared first, so a listener reacting to the emptied text already sees
        // isSearchFieldOpen as false, and a second call returns early.
        searchFieldOpen = false;
        searchField.setText("");
        searchField.clearFocus();
        AndroidUtilities.hideKeyboard(searchField);
        searchContainer.setVisibility(GONE);
        // The menu makes the views it hid VISIBLE again, possibly including this item. The next
        // line then puts back this item's saved visibility.
        parentMenu.onSearchFieldVisibilityChanged(searchContainer, false);
        setVisibility(visibilityBeforeSearch);
        if (listener != null) {
            listener.onSearchCollapse();
        }
    }

    public EditText getSearchField() {
        return searchField;
    }

    public LinearLayout getSearchContainer() {
        return searchContainer;
    }

    public void setSearchFieldHint(String hint) {
        if (searchField != null) {
            searchField.setHint(hint);
        }
    }

    public void setSearchFieldText(String text, boolean animated) {
        if (searchField != null) {
            searchField.setText(text);
            // Moves the cursor to the end of the new text.
            searchField.setSelection(searchField.length());
        }
    }

    /** A fixed text before the field (e.g. the chat being searched); empty hides it. */
    public void setSearchFieldCaption(String caption) {
        if (searchFieldCaption != null) {
            searchFieldCaption.setText(caption);
            // Visibility follows the text, so null or an empty string hides the caption. Before
            // setIsSearchField this setter and the icon setter below do nothing.
            searchFieldCaption.setVisibility(TextUtils.isEmpty(caption) ? GONE : VISIBLE);
        }
    }

    /** An icon at the start of the search field (what kind of thing is searched). */
    public void setSearchImageViewDrawble(int resId) {
        if (searchImageView != null) {
            searchImageView.setImageResource(resId);
            // A resource id of 0 hides the icon.
            searchImageView.setVisibility(resId == 0 ? GONE : VISIBLE);
        }
    }
}
