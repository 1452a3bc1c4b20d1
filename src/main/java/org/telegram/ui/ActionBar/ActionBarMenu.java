/*
 * Builds the items of an action bar's menu with colours read from the bar, finds them again by
 * their id tag, and pushes later colour changes to them. It also coordinates search: when an
 * item's search field opens, every other visible child is hidden and remembered. When it closes,
 * the same children are shown again, and the bar is told in both cases.
 */
package org.telegram.ui.ActionBar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import org.telegram.messenger.AndroidUtilities;

/**
 * The row of items on the right of an {@link ActionBar} (or its action mode). Each item carries
 * its id as tag; a tap on an item reaches the bar's ActionBarMenuOnItemClick with that id.
 */
public class ActionBarMenu extends LinearLayout {

    protected ActionBar parentActionBar;
    boolean isActionMode;
    /**
     * Children hidden when a search field opened. Only these are made visible again on close, so
     * items that were already GONE before the search stay hidden.
     */
    private final ArrayList<View> hiddenBySearch = new ArrayList<>();

    public ActionBarMenu(Context context, ActionBar actionBar) {
        super(context);
        setOrientation(LinearLayout.HORIZONTAL);
        parentActionBar = actionBar;
    }

    /**
     * Colours are read from the bar once, for the current isActionMode. Later colour changes reach
     * existing items only through setItemsColor and setItemsBackgroundColor. The id stored as an
     * Integer tag is what getItem looks up and what a tap reports.
     */
    private ActionBarMenuItem createItem(int id, int width) {
        ActionBarMenuItem item = new ActionBarMenuItem(getContext(), this,
                parentActionBar.getItemsBackgroundColor(isActionMode), parentActionBar.getItemsColor(isActionMode));
        item.setTag(id);
        addView(item, new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
        return item;
    }

    public ActionBarMenuItem addItem(int id, int icon) {
        return addItemWithWidth(id, icon, AndroidUtilities.dp(48));
    }

    public ActionBarMenuItem addItem(int id, Drawable drawable) {
        ActionBarMenuItem item = createItem(id, AndroidUtilities.dp(48));
        item.getIconView().setImageDrawable(drawable);
        return item;
    }

    /** An item that shows a text instead of an icon. */
    public ActionBarMenuItem addItem(int id, CharSequence text) {
        ActionBarMenuItem item = createItem(id, ViewGroup.LayoutParams.WRAP_CONTENT);
        item.setText(text);
        return item;
    }

    public ActionBarMenuItem addItemWithWidth(int id, int icon, int width) {
        ActionBarMenuItem item = createItem(id, width);
        // An icon of 0 leaves the item without an icon view until setIcon or getIconView creates
        // one.
        if (icon != 0) {
            item.setIcon(icon);
        }
        return item;
    }

    /**
     * A text button at the right (e.g. "Done"). The text view is returned; its parent item takes
     * the taps, so disabling the parent stops them.
     */
    public TextView addRightText(int id, String text) {
        return addItem(id, text).getTextView();
    }

    public ActionBarMenuItem getItem(int id) {
        // Tags are boxed Integers, so the lookup matches the id by equals. Sub-items live in their
        // item's popup rather than under this layout, so their ids are not found here.
        View view = findViewWithTag(id);
        return view instanceof ActionBarMenuItem ? (ActionBarMenuItem) view : null;
    }

    void onItemClick(int id) {
        parentActionBar.onMenuItemClick(id);
    }

    void setItemsColor(int color) {
        for (int a = 0; a < getChildCount(); a++) {
            View view = getChildAt(a);
            // The search container is a plain LinearLayout, so it is skipped here.
            if (view instanceof ActionBarMenuItem) {
                ((ActionBarMenuItem) view).setIconColor(color);
            }
        }
    }

    void setItemsBackgroundColor(int color) {
        for (int a = 0; a < getChildCount(); a++) {
            View view = getChildAt(a);
            if (view instanceof ActionBarMenuItem) {
                view.setBackground(Theme.createSimpleSelectorRoundRectDrawable(0, 0, color));
            }
        }
    }

    /** While one item's search field is open, the other items step aside. */
    void onSearchFieldVisibilityChanged(View searchItem, boolean visible) {
        if (visible) {
            for (int a = 0; a < getChildCount(); a++) {
                View view = getChildAt(a);
                // The exempted view is the search container the item passes in. The search item
                // itself is not exempt, so if visible it is hidden and recorded like the rest.
                if (view != searchItem && view.getVisibility() != GONE) {
                    view.setVisibility(GONE);
                    hiddenBySearch.add(view);
                }
            }
        } else {
            for (View view : hiddenBySearch) {
                view.setVisibility(VISIBLE);
            }
            hiddenBySearch.clear();
        }
        parentActionBar.onSearchFieldVisibilityChanged(visible);
    }

    void closeSearchField() {
        // Closes every open search field; each close also runs the restore path of
        // onSearchFieldVisibilityChanged.
        for (int a = 0; a < getChildCount(); a++) {
            View view = getChildAt(a);
            if (view instanceof ActionBarMenuItem && ((ActionBarMenuItem) view).isSearchFieldOpen()) {
                ((ActionBarMenuItem) view).closeSearch();
            }
        }
    }
}
